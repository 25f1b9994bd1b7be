package com.gallavio.sapi.models.blog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Class used by Gson to parse a Blog Post Service API call result whre the expected result can be wrapped
 */
public class BlogPostIDsWrapper {

    /**
     * Null when the response has no "blogposts" key, not an empty list.
     */
    @SerializedName("blogposts")
    private List<Long> blogposts;

    /**
     * Returns the list of blog post IDs
     */
    public List<Long> getBlogPosts() {
        return blogposts;
    }

    public void setBlogposts(List<Long> blogposts) {
        this.blogposts = blogposts;
    }
}
