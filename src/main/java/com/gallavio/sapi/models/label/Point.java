/*
 * Immutable Serializable coordinate pair, set only through the constructor and read through
 * getters; Gson maps it to {"x":..,"y":..}.
 */
package com.gallavio.sapi.models.label;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point of a picture, in percent of its width (x) and height (y).
 */
public class Point implements Serializable {

    /**
     * A boxed Double, so a coordinate missing from the JSON stays null rather than 0.
     */
    @Expose
    @SerializedName("x")
    private Double x;

    @Expose
    @SerializedName("y")
    private Double y;

    public Point(Double x, Double y) {
        this.x = x;
        this.y = y;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }
}
