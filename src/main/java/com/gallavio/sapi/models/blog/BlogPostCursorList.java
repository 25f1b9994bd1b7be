package com.gallavio.sapi.models.blog;

import java.util.List;

/**
 * This class models a BlogPostCursorList object received from a Blog Post Service call
 */
public class BlogPostCursorList {
    private final List<BlogPost> blogPosts;
    private final String cursor;

    /**
     * Stores the list and cursor as given, without copying or null checks.
     */
    public BlogPostCursorList(List<BlogPost> blogPosts, String cursor) {
        this.blogPosts = blogPosts;
        this.cursor =cursor;
    }

    /**
     * Returns the list of blog posts
     */
    public List<BlogPost> getBlogPosts() {
        return blogPosts;
    }

    /**
     * Returns the cursor to be used for the next call
     */
    public String getCursor() {
        return cursor;
    }
}
