/*
 * A single callback with no arguments and no return value.
 */
package com.gallavio.client.ui.view;

/**
 * Platform-neutral click listener of a thumbnail (see ThumbnailView.setOnClickListener).
 */
public interface OnClickListener {
    void onClick();
}
