/*
 * Gson model of a blog post: id, description, the media item ids with their type names, and the
 * creation time; equality, hashing and text form cover all five fields.
 */
package com.gallavio.sapi.models.blog;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * A post of the user's blog: a description, the ids of the media items it shows and their media
 * types, and its creation date (ms).
 */
public class BlogPost {

    /**
     * Boxed, so it can stay null, unlike creationdate, which stays 0 when absent from the JSON.
     */
    @SerializedName("id")
    private Long id;

    @SerializedName("description")
    private String description;

    /**
     * Kept as an array, so equals and hashCode go through Arrays rather than the array's identity.
     */
    @SerializedName("items")
    private Long[] items;

    @SerializedName("types")
    private List<String> types;

    @SerializedName("creationdate")
    private long creationdate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long[] getItems() {
        return items;
    }

    public void setItems(Long[] items) {
        this.items = items;
    }

    public List<String> getTypes() {
        return types;
    }

    public long getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(long creationdate) {
        this.creationdate = creationdate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlogPost)) {
            return false;
        }
        BlogPost that = (BlogPost) o;
        // items use Arrays.equals, element by element with nulls allowed; types use List.equals,
        // so both must hold the same values in the same order.
        return creationdate == that.creationdate
                && (id == null ? that.id == null : id.equals(that.id))
                && (description == null ? that.description == null : description.equals(that.description))
                && Arrays.equals(items, that.items)
                && (types == null ? that.types == null : types.equals(that.types));
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(items);
        result = 31 * result + (types != null ? types.hashCode() : 0);
        // The long is folded into an int by XOR of its upper and lower 32 bits, as Long.hashCode
        // does.
        return 31 * result + (int) (creationdate ^ (creationdate >>> 32));
    }

    @Override
    public String toString() {
        // Arrays.toString prints the ids themselves, e.g. "[4, 7]", instead of the array
        // reference.
        return "BlogPost{id=" + id + ", description=" + description + ", items="
                + Arrays.toString(items) + ", types=" + types + ", creationdate=" + creationdate + "}";
    }
}
