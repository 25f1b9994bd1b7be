/*
 * A single callback with no arguments; its void return cannot report whether the event was
 * consumed.
 */
package com.gallavio.client.ui.view;

/**
 * Platform-neutral long click listener of a thumbnail (see ThumbnailView.setOnLongClickListener).
 */
public interface OnLongClickListener {
    void onLongClick();
}
