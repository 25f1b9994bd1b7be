/*
 * Retrofit interface for reading, saving and deleting blog posts and the blog itself, with every
 * request and response body wrapped in BaseApiWrapper. Each method returns a Call that runs only
 * when executed or enqueued.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.blog.BlogPostIDsWrapper;
import com.gallavio.sapi.models.blog.BlogPostPostItemsWrapper;
import com.gallavio.sapi.models.blog.BlogPostsWrapper;
import com.gallavio.sapi.models.blog.BlogWrapper;
import com.gallavio.sapi.models.blog.SingleBlogPostWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BlogSapi {

  /**
   * Every path here starts with a slash, so Retrofit resolves it from the server root and drops
   * any path in the base URL.
   */
  @GET("/sapi/blog/post?action=get")
  Call<BaseApiWrapper<BlogPostsWrapper>> getBlogPost();

  /**
   * Adds a cursor query parameter, which Retrofit leaves out when the cursor is null.
   */
  @GET("/sapi/blog/post?action=get")
  Call<BaseApiWrapper<BlogPostsWrapper>> getBlogPost(@Query("cursor") String cursor);

  @POST("/sapi/blog/post?action=save")
  Call<BaseApiWrapper<SingleBlogPostWrapper>> saveBlogPost(@Body BaseApiWrapper<SingleBlogPostWrapper> singleBlogPostWrapperBaseApiWrapper);

  @GET("/sapi/blog/post/items?action=get")
  Call<BaseApiWrapper<BlogPostPostItemsWrapper>> getBlogPostItems(@Query("postid") Long postid);

  @POST("/sapi/blog/post?action=delete")
  Call<BaseApiWrapper<String>> deleteBlogPost(@Body BaseApiWrapper<BlogPostIDsWrapper> blogPostIDsWrapperWrapper);

  @POST("/sapi/blog?action=save")
  Call<BaseApiWrapper<BlogWrapper>> saveBlog(@Body BaseApiWrapper<BlogWrapper> blog);

  @GET("/sapi/blog?action=get")
  Call<BaseApiWrapper<BlogWrapper>> getBlog();
}
