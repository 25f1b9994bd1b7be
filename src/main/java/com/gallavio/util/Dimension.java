/*
 * Immutable pixel size with a point-distance helper and a "WxH" string form.
 */
package com.gallavio.util;

/**
 * A width and height in pixels.
 */
public class Dimension {

    private final int w;
    private final int h;

    public Dimension(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    /** The euclidean distance between the two (w, h) points. */
    public double distance(Dimension other) {
        double dw = w - other.w;
        double dh = h - other.h;
        // For 3x4 against 0x0 this gives 5.
        return Math.sqrt(dw * dw + dh * dh);
    }

    @Override
    public String toString() {
        // 640 by 480 prints as "640x480".
        return w + "x" + h;
    }
}
