package com.gallavio.sapi.models.blog;

import com.google.gson.annotations.SerializedName;

/**
 * This class models an Blog object received from Blog resource
 */
public class Blog {
    /**
     * Boxed fields stay null when absent from the JSON, unlike the int limit below.
     */
    @SerializedName("id")
    private Long id = null;

    @SerializedName("name")
    private String name;

    @SerializedName("coverid")
    private Long coverid = null;

    @SerializedName("tagline")
    private String tagline;

    @SerializedName("public")
    private Boolean publicBlog = null;

    @SerializedName("url")
    private String url;


    /**
     * Defaults to 20000 only when Gson leaves the field alone; an explicit value in the JSON
     * replaces it.
     */
    @SerializedName("blogpostclientdescriptionlimit")
    private int blogpostclientdescriptionlimit = 20000;

    /**
     * Returns a unique ID of the blog
     */
    public Long getId() {
        return id;
    }

    /**
     * Returns a name of the blog
     */
    public String getName() {
        return name;
    }

    /**
     * Returns an cover id of the blog
     */
    public Long getCoverid() {
        return coverid;
    }

    /**
     * Returns a tagline of the blog
     */
    public String getTagline() {
        return tagline;
    }

    /**
     * Returns a boolean indicating if the blog is public
     */
    public Boolean isPublic() {
        return publicBlog;
    }

    /**
     * Returns a url of the blog's domain
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the id of the blog
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Sets the name of the blog
     * @param name new name of the blog
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the cover id of the blog
     */
    public void setCoverid(Long coverid) {
        this.coverid = coverid;
    }

    /**
     * Sets the url of the blog's domain
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets the tagline of the blog
     */
    public void setTagLine(String tagLine) {
        this.tagline = tagLine;
    }

    /**
     * Sets the public flag of the blog
     */
    public void setPublic(Boolean isPublic) {
        this.publicBlog = isPublic;
    }

    /**
     * Gets the blogpostclientdescriptionlimit for the blog
     */
    public int getBlogpostclientdescriptionlimit() {
        return blogpostclientdescriptionlimit;
    }

    /**
     * Sets the max number of characters allow on a single post (default: 20000)
     */
    public void setBlogpostclientdescriptionlimit(int blogpostclientdescriptionlimit) {
        this.blogpostclientdescriptionlimit = blogpostclientdescriptionlimit;
    }

    /**
     * Use this method to create an empty Blog
     */
    public static Blog createNewBlog() {
        Blog blog = new Blog();
        blog.publicBlog = false;
        return blog;
    }
}
