/*
 * Bundles a blog, its author profile and a page of its posts, any of which may be null. The
 * constructor is private, so instances are built through create and offer getters only.
 */
package com.gallavio.domain.blog.entity;

import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogAuthorProfile;
import com.gallavio.sapi.models.blog.BlogPostCursorList;

public class BlogEntity {

    /**
     * Shared instance in which all three parts are null, standing for the case where there is no
     * blog to show.
     */
    public static BlogEntity blogNotPresent = BlogEntity.create(null, null , null);

    @Nullable
    private Blog blog;

    @Nullable
    private BlogAuthorProfile authorProfile;

    @Nullable
    private BlogPostCursorList blogPost;

    public static BlogEntity create(Blog blog, BlogAuthorProfile authorProfile, BlogPostCursorList blogPost){
        return new BlogEntity(blog, authorProfile, blogPost);
    }

    private BlogEntity(@Nullable Blog blog, @Nullable BlogAuthorProfile authorProfile, @Nullable BlogPostCursorList blogPost) {
        this.blog = blog;
        this.authorProfile = authorProfile;
        this.blogPost = blogPost;
    }

    @Nullable
    public Blog getBlog() {
        return blog;
    }

    @Nullable
    public BlogAuthorProfile getAuthorProfile() {
        return authorProfile;
    }

    @Nullable
    public BlogPostCursorList getBlogPost() {
        return blogPost;
    }

}
