/*
 * Adapts the blocking calls of an IBlogClient into RxJava streams for blog info, saving blogs and
 * posts, deleting posts, and paging posts and their items. Each public method delegates to a
 * private builder that wraps one client call in a cold fromCallable subscribed on the io
 * scheduler, so no request runs until subscription. Every builder unwraps BaseApiWrapper the same
 * way: it emits data when there is no error and data is present, and otherwise it fails with a
 * SAPIException carrying the server's code and message.
 */
package com.gallavio.dal;

import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.client.IBlogClient;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.blog.BlogPostCursorList;
import com.gallavio.sapi.models.blog.BlogWrapper;
import com.gallavio.sapi.models.media.Item;
import com.gallavio.util.Log;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BlogRepository implements IBlogRepository{

    protected IBlogClient blogClient;
    private static final  String TAG_LOG = BlogRepository.class.getSimpleName();

    /**
     * Server error code that getBlogInfo treats as "no blog yet" instead of as a failure.
     */
    private static final String BLOG_DOES_NOT_EXIST_API_ERROR = "BLG-1001";
    public BlogRepository(IBlogClient blogClient){
        this.blogClient = blogClient;
    }

    @Override
    public Maybe<BlogWrapper> getBlogInfo() {
        return getBlogInfoFromServer();
    }

    @Override
    public Observable<Blog> saveBlog(Blog blog) {
        return saveBlogFromServer(blog);
    }

    @Override
    public Observable<BlogPost> saveBlogPost(BlogPost blogPost) {
        return saveBlogPostFromServer(blogPost);
    }

    @Override
    public Observable<List<Long>> deleteBlogPosts(List<Long> ids) {
        return deleteBlogPostsFromServer(ids);
    }

    /**
     * Uses Maybe so that a missing blog becomes an empty completion rather than an error.
     * Returning null from Maybe.fromCallable completes without a value.
     */
    private Maybe<BlogWrapper> getBlogInfoFromServer(){
        return Maybe.fromCallable(()->{
            Log.debug(TAG_LOG, ()-> "getting blog from server");
            BaseApiWrapper<BlogWrapper> response = blogClient.getBlogInfo();
            if(response.getError()==null && response.getData() != null){
                return response.getData();
            } else {
                // Only this code is mapped to empty. Any other error code fails the Maybe with
                // SAPIException.
                if(response.getError().getCode().equals(BLOG_DOES_NOT_EXIST_API_ERROR))
                    return null;
                throw  new SAPIException(response.getError().getCode(), response.getError().getMessage());
            }
        }).subscribeOn(Schedulers.io());

    }

    private Observable<Blog> saveBlogFromServer(Blog blog){
        return  Observable.fromCallable(()->{
           Log.debug(TAG_LOG, ()-> "save blog from server");
            BaseApiWrapper<Blog> response = blogClient.saveBlog(blog);
            if(response.getError()==null && response.getData() != null) {
                return  response.getData();
            } else
                throw  new SAPIException(response.getError().getCode(), response.getError().getMessage());
        }).subscribeOn(Schedulers.io());

    }

    private Observable<BlogPost> saveBlogPostFromServer(BlogPost blogPost){
        return Observable.fromCallable(()->{
            Log.debug(TAG_LOG, ()-> "save blog from server");
            BaseApiWrapper<BlogPost> response = blogClient.saveBlogPost(blogPost);
            if(response.getError()==null && response.getData() != null) {
                return  response.getData();
            } else
                throw  new SAPIException(response.getError().getCode(), response.getError().getMessage());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the list of ids the server reports back, which is not necessarily the list passed in.
     */
    private Observable<List<Long>> deleteBlogPostsFromServer(List<Long> ids){
        return Observable.fromCallable(()->{
            Log.debug(TAG_LOG, ()-> "save blog from server");
            BaseApiWrapper<List<Long>> response = blogClient.deleteBlogPosts(ids);
            if(response.getError()==null && response.getData() != null) {
                return  response.getData();
            } else
                throw  new SAPIException(response.getError().getCode(), response.getError().getMessage());
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BlogPostCursorList> getBlogPost() {
        return getBlogPostFromServer();
    }

    @Override
    public Observable<BlogPostCursorList> getBlogPost(String cursor){
        return getBlogPostFromServer(cursor);
    }

    @Override
    public Observable<List<Item>> getBlogPostItems(Long blogPostId) {
        return getBlogPostItemsFromServer(blogPostId);
    }
    /**
     * First page of posts. The cursor returned by the server is packed with the data so the caller
     * can request the next page through getBlogPost(String).
     */
    private Observable<BlogPostCursorList> getBlogPostFromServer(){
       return Observable.fromCallable(()->{
            Log.debug(TAG_LOG, ()-> "getting blogpost from server");
            BaseApiWrapper<List<BlogPost>> blogPosts = blogClient.getBlogPost();
            if(blogPosts.getError()==null && blogPosts.getData() != null) {
                return new BlogPostCursorList(blogPosts.getData(), blogPosts.getCursor());
            } else
                throw  new SAPIException(blogPosts.getError().getCode(), blogPosts.getError().getMessage());
        }).subscribeOn(Schedulers.io());
    }
    /**
     * Requests the page after the given paging cursor and returns the new cursor for the page that
     * follows.
     */
    private Observable<BlogPostCursorList> getBlogPostFromServer(String cursor){
        return Observable.fromCallable(()->{
            Log.debug(TAG_LOG, ()-> "getting blogpost from server");
            BaseApiWrapper<List<BlogPost>> blogPosts = blogClient.getBlogPost(cursor);
            if(blogPosts.getError()==null && blogPosts.getData() != null) {
                return new BlogPostCursorList(blogPosts.getData(), blogPosts.getCursor());
            } else
                throw  new SAPIException(blogPosts.getError().getCode(), blogPosts.getError().getMessage());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Public as well as behind getBlogPostItems, so it can be called directly with the same io
     * scheduling and error mapping.
     */
    public Observable<List<Item>> getBlogPostItemsFromServer(Long blogPostId){
        return Observable.fromCallable(()->{
            Log.debug(TAG_LOG, ()-> "getting blogpostitems from server");
            BaseApiWrapper<List<Item>> blogPostItems = blogClient.getBlogPostItems(blogPostId);
            if(blogPostItems.getError()==null && blogPostItems.getData() != null)
                return blogPostItems.getData();
            else
                throw  new SAPIException(blogPostItems.getError().getCode(), blogPostItems.getError().getMessage());
        }).subscribeOn(Schedulers.io());
    }

}
