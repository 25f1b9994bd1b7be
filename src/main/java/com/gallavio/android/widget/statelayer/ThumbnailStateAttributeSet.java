/*
 * Wraps an AttributeSet so that any ThumbnailState can be read from it as a boolean, by the
 * state's attribute name.
 */
package com.gallavio.android.widget.statelayer;

import android.util.AttributeSet;

public class ThumbnailStateAttributeSet {

    private AttributeSet attrs;

    private ThumbnailStateAttributeSet(AttributeSet attrs) {
        this.attrs = attrs;
    }

    public static ThumbnailStateAttributeSet from(AttributeSet attrs) {
        return new ThumbnailStateAttributeSet(attrs);
    }

    public boolean is(ThumbnailState state) {
        // Looks the name up in the app's res-auto namespace. A missing attribute yields the
        // state's default value; attrs must not be null.
        return attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", state.getAttributeName(), state.getDefaultValue());
    }
}
