/*
 * Declares blog data operations: saving a blog or a post, deleting posts by id, reading blog info,
 * reading post lists with or without a cursor, and listing the media items of one post.
 */
package com.gallavio.dal;

import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.blog.BlogPostCursorList;
import com.gallavio.sapi.models.blog.BlogWrapper;
import com.gallavio.sapi.models.media.Item;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

public interface IBlogRepository {
    Observable<BlogPost> saveBlogPost(BlogPost blogPost);
    Observable<Blog> saveBlog(Blog item);
    Observable<List<Long>> deleteBlogPosts(List<Long> param);
    Maybe<BlogWrapper> getBlogInfo();
    Observable<BlogPostCursorList> getBlogPost();
    Observable<BlogPostCursorList> getBlogPost(String cursor);
    Observable<List<Item>> getBlogPostItems(Long blogPostId);
}
