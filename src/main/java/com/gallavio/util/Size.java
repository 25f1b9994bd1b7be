/*
 * Immutable width and height value with field-based equality; UNKNOWN is just -1 by -1, so any
 * Size(-1, -1) equals it.
 */
package com.gallavio.util;

/**
 * A width and height; {@link #UNKNOWN} when none is known.
 */
public class Size {

    public static final Size UNKNOWN = new Size(-1, -1);

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        // 1920x1080 hashes to 31 * 1920 + 1080 = 60600.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
