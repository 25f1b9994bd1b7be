/*
 * Ties a label cover to one item id and a Boundary, serialized as "id" and "boundary", and
 * implements Serializable for Java serialization.
 */
package com.gallavio.sapi.models.label;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cover implements Serializable {

    @Expose
    @SerializedName("id")
    private long coverItemId;

    @Expose
    @SerializedName("boundary")
    private Boundary boundary;

    public long getCoverItemId() {
        return coverItemId;
    }

    /**
     * The Long is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setCoverItemId(Long coverId){
        this.coverItemId = coverId;
    }

    public Boundary getBoundary() {
        return boundary;
    }

    public void setBoundary(Boundary boundary){
        this.boundary = boundary;
    }
}
