/*
 * Fills a folder view that already exists from the data of one folder row.
 */
package com.gallavio.client.ui.view;

import com.gallavio.storage.Tuple;

/**
 * Binds a folder row (a tuple of the folders table) to a folder view.
 */
public interface FolderViewBinder {
    void bindFolderView(FolderView folderView, Tuple folder);
}
