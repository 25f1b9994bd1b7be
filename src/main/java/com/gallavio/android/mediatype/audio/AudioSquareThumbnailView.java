/*
 * A square audio tile that reuses AudioLabelThumbnailView and turns the marks on when it is built;
 * withMarksDisabled turns them off again and returns the same view, so it can be chained right
 * after the constructor.
 */
package com.gallavio.android.mediatype.audio;

import android.app.Activity;

/**
 * The square tile of an audio item in the mosaic and grid layouts: the coloured audio cover of
 * AudioLabelThumbnailView, with the marks (selection, download state) on it.
 */
public class AudioSquareThumbnailView extends AudioLabelThumbnailView {

    public AudioSquareThumbnailView(Activity activity) {
        super(activity);
        setMarksEnabled(true);
    }

    public AudioSquareThumbnailView withMarksDisabled() {
        setMarksEnabled(false);
        return this;
    }
}
