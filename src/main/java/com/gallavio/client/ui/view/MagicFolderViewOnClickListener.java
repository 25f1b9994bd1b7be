package com.gallavio.client.ui.view;

/**
 * This listener is trigger when the Magic Folder thumbnail-view is clicked
 */
public interface MagicFolderViewOnClickListener {
    /**
     * Called when the Magic Folder thumbnail is clicked.
     */
    void onMagicFolderViewClick();
}
