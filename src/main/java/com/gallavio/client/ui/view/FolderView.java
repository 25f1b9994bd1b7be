/*
 * Holds the Folder it shows, which can be set and read back. Its owner also sets its click
 * listener and its enabled and highlighted flags.
 */
package com.gallavio.client.ui.view;

import com.gallavio.client.source.Folder;

/**
 * A view showing one folder in a source view; clicking it opens (filters by) the folder.
 */
public interface FolderView {

    void setFolder(Folder folder);

    Folder getFolder();

    /**
     * Disabled while multi select is on, so the folder cannot be opened.
     */
    void setViewEnabled(boolean enabled);

    void setOnClickListener(OnClickListener listener);

    void setHighlighted(boolean highlighted);
}
