/*
 * Puts blog rules on top of the blog repository. Reading the URL first makes a private blog
 * public, and saving a post first creates a blog if none is stored. Saving a blog merges its
 * non-null fields into the stored one, and loading the blog pairs its info with the first page of
 * posts. Several methods defer work in fromCallable and block on repository streams inside it, so
 * that work runs on the subscriber's thread when the stream is subscribed.
 */
package com.gallavio.domain.blog;

import com.gallavio.dal.IBlogRepository;
import com.gallavio.domain.blog.entity.BlogEntity;
import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.blog.BlogPostCursorList;
import com.gallavio.sapi.models.blog.BlogWrapper;
import com.gallavio.sapi.models.media.Item;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlogDomain {
    private IBlogRepository blogRepository;

    public BlogDomain(IBlogRepository blogRepository) {
        this.blogRepository = blogRepository;
    }

    /**
     * Calls getBlogInfo twice, once to test for emptiness and once for the value, and signals an
     * error when no blog exists. A private blog is switched to public and saved, and the URL comes
     * from the saved response.
     */
    public Observable<String> getBlogUrl(){
        return Observable.fromCallable(() -> {
            BlogWrapper wrapper;
            if(blogRepository.getBlogInfo().isEmpty().blockingGet()){
                throw new Exception("Cannot get blog url because Blog does not exist");
            }

            wrapper = blogRepository.getBlogInfo().blockingGet();
            Blog blog = wrapper.getBlog();
            if(blog.isPublic()){
                return blog.getUrl();
            }
            else{
                blog.setPublic(true);
                Blog response = blogRepository.saveBlog(blog).blockingSingle();
                return response.getUrl();
            }

        });
    }

    /**
     * Collects the ids in input order and blocks until the repository delete completes, then emits
     * the list it was given.
     */
    public Observable<List<BlogPost>> deleteBlogPosts(List<BlogPost> blogPosts){
        return Observable.fromCallable(() -> {
            ArrayList<Long> postsId = new ArrayList<>();
            for(BlogPost post : blogPosts){
                postsId.add(post.getId());
            }
            List<Long> deleletedPostsId = blogRepository.deleteBlogPosts(postsId).blockingSingle();
            return blogPosts;

        });
    }

    public Observable<BlogPostCursorList> getBlogPost(){
        return blogRepository.getBlogPost();
    }

    public Observable<BlogPostCursorList> getBlogPost(String cursor){
        return blogRepository.getBlogPost(cursor);
    }

    public Observable<BlogPost> saveBlogPost(BlogPost post){
        // This check and any blog creation run at call time, not at subscription, and block the
        // caller's thread. Creation goes through saveBlog, which saves the new blog unchanged when
        // none is stored.
        if(blogRepository.getBlogInfo().isEmpty().blockingGet()){
            Blog blog = Blog.createNewBlog();
            saveBlog(blog).blockingSingle();
        }
        return blogRepository.saveBlogPost(post);
    }

    public Maybe<BlogEntity> getBlog() {

        // An empty page with a null cursor replaces any failure to fetch posts, so a posts error
        // never stops the blog from loading.
        BlogPostCursorList defaultPost = new BlogPostCursorList(Collections.emptyList(), null);
        Maybe<BlogPostCursorList> BlogPostSingle = Maybe.fromCallable(() -> {
            BlogPostCursorList posts = defaultPost;
            try {
                posts = blogRepository.getBlogPost().blockingSingle();
            } catch (Exception e){
                // Do nothing, continue with default post
            }
            return posts;
        });

        // Because this zips Maybes, an empty getBlogInfo makes the result complete empty with no
        // BlogEntity. Both sources are subscribed on the io scheduler.
        return Maybe.zip(blogRepository.getBlogInfo(), BlogPostSingle, (blogAndProfile, posts) -> {
            return BlogEntity.create(blogAndProfile.getBlog(), blogAndProfile.getAuthorProfile(), posts);
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<Item>> getBlogPostItems(Long id){
        return blogRepository.getBlogPostItems(id);
    }

    /**
     * When no blog is stored, the given blog is saved as is. Otherwise each non-null field
     * overwrites the stored value, so null means leave unchanged; for example, a blog with only a
     * name set renames the blog and keeps its tagline, cover and visibility.
     */
    public Observable<Blog> saveBlog(Blog blog){
        return Observable.fromCallable(() -> {
            Blog response;
            Maybe<BlogWrapper> blogRecovered = blogRepository.getBlogInfo();
            if(blogRecovered.isEmpty().blockingGet()){
                response = blogRepository.saveBlog(blog).blockingSingle();
                return response;
            }
            response  = blogRecovered.blockingGet().getBlog();
            if(blog.getName() != null){
                response.setName(blog.getName());
            }
            if(blog.getTagline() != null){
                response.setTagLine(blog.getTagline());
            }
            if(blog.getCoverid() != null){
                response.setCoverid(blog.getCoverid());
            }
            if(blog.isPublic() != null){
                response.setPublic(blog.isPublic());
            }
            response = blogRepository.saveBlog(response).blockingSingle();
            return response;
        });
    }


}
