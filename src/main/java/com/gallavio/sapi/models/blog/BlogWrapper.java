/*
 * Pairs a blog with its author profile under the JSON keys "blog" and "profile"; create builds one
 * directly, while Gson fills the same fields by key.
 */
package com.gallavio.sapi.models.blog;

import com.google.gson.annotations.SerializedName;

public class BlogWrapper {

    @SerializedName("blog")
    private Blog blog;

    @SerializedName("profile")
    private BlogAuthorProfile authorProfile;

    public static BlogWrapper create(Blog blog, BlogAuthorProfile authorProfile) {
        BlogWrapper instance = new BlogWrapper();
        instance.blog = blog;
        instance.authorProfile = authorProfile;
        return instance;
    }

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public BlogAuthorProfile getAuthorProfile() {
        return authorProfile;
    }

}
