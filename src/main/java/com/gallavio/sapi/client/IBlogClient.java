/*
 * Blocking contract for blog operations: each method returns a BaseApiWrapper carrying either data
 * or an error, and declares IOException and SAPIException.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.blog.BlogWrapper;
import com.gallavio.sapi.models.media.Item;

import java.io.IOException;
import java.util.List;

public interface IBlogClient {
    BaseApiWrapper<List<Long>> deleteBlogPosts(final List<Long> blogPostToBeDeleted) throws IOException, SAPIException;
    BaseApiWrapper<BlogWrapper> getBlogInfo() throws IOException, SAPIException;
    BaseApiWrapper<List<BlogPost>> getBlogPost() throws IOException, SAPIException;
    /**
     * Takes a cursor as returned on an earlier getBlogPost result, where the no-argument overload
     * needs none.
     */
    BaseApiWrapper<List<BlogPost>> getBlogPost(final String cursor) throws IOException, SAPIException;
    BaseApiWrapper<List<Item>> getBlogPostItems(final Long id) throws IOException, SAPIException;
    BaseApiWrapper<Blog> saveBlog(final Blog blogInfo) throws IOException, SAPIException;
    BaseApiWrapper<BlogPost> saveBlogPost(final BlogPost blogPost) throws IOException, SAPIException;

}
