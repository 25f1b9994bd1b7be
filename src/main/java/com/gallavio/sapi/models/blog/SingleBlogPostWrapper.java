package com.gallavio.sapi.models.blog;

import com.google.gson.annotations.SerializedName;

/**
 * Class used by Gson to parse a Blog Post Service API call result where the expected result can be wrapped
 */
public class SingleBlogPostWrapper {

    @SerializedName("blogpost")
    private BlogPost blogpost;

    /**
     * Returns a Blog Post contained in a Service API Call result
     */
    public BlogPost getBlogPost(){
        return blogpost;
    }

    /**
     * Despite the plural name, this replaces the single wrapped post.
     */
    public void setBlogposts(BlogPost blogposts) {
        this.blogpost = blogposts;
    }
}
