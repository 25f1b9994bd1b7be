package com.gallavio.sapi.models.blog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class is a wrapper object used by Gson to parse a Blog Post Search API call result.
 */
public class BlogPostsWrapper {

    /**
     * Null when the response has no "blogposts" key; callers should check before iterating.
     */
    @SerializedName("blogposts")
    private List<BlogPost> blogposts;

    /**
     * Gets the list of blog posts included in a Service call response
     */
    public List<BlogPost> getBlogPosts() {
        return blogposts;
    }

    public void setBlogposts(List<BlogPost> blogposts) {
        this.blogposts = blogposts;
    }
}
