/*
 * Serializable pair of Point corners that Gson reads and writes under "upperleft" and
 * "lowerright"; both points are in percent, so the area does not depend on the pixel size of the
 * picture.
 */
package com.gallavio.sapi.models.label;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The area of the cover picture of a label to show, by its upper left and lower right corners.
 */
public class Boundary implements Serializable {

    @Expose
    @SerializedName("upperleft")
    private Point upperleft;

    /**
     * Either corner is null when the JSON leaves it out.
     */
    @Expose
    @SerializedName("lowerright")
    private Point lowerright;

    public Point getUpperleft() {
        return upperleft;
    }

    public void setUpperleft(Point upperleft) {
        this.upperleft = upperleft;
    }

    public Point getLowerright() {
        return lowerright;
    }

    public void setLowerright(Point lowerright) {
        this.lowerright = lowerright;
    }
}
