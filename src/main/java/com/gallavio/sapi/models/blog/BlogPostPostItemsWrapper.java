package com.gallavio.sapi.models.blog;

import com.gallavio.sapi.models.media.Item;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class models an object to be used for a Add Media to Blog Post resource
 */
public class BlogPostPostItemsWrapper {
    @SerializedName("media")
    private List<Item> items;

    /**
     * Null when the response has no "media" key.
     */
    public List<Item> getItems(){
        return items;
    }
}
