/*
 * Supplies folder views on demand and takes no arguments.
 */
package com.gallavio.client.ui.view;

/**
 * Creates the folder views of a source view.
 */
public interface FolderViewFactory {
    FolderView createFolderView();
}
