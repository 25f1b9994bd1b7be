/*
 * Shows a path string and, for an empty folder, a text the caller supplies, on top of the Widget
 * life cycle.
 */
package com.gallavio.client.ui.view;

import com.gallavio.client.ui.Widget;

/**
 * The widget that browses the local file system: it shows the current folder path and, when the
 * folder is empty, a text explaining why.
 */
public interface FileBrowserView extends Widget {

    void setPath(String path);

    void setEmptyViewText(String text);
}
