/*
 * Filter for a folder tree; it only reports the FOLDER_TREE id and inherits the default icon and
 * texts.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.controller.FullSourceViewController;

public class ViewFolderTreeFilter extends AndroidViewFilter<FullSourceViewController.FolderTree> {

    public ViewFolderTreeFilter(FullSourceViewController.FolderTree filter) {
        super(filter);
    }

    @Override
    public ID getFilterId() {
        return ID.FOLDER_TREE;
    }
}
