/*
 * Supplies FragmentHostScreen with a new FolderLinksFragment, the title key
 * share_entry_folders_title, and FOLDER_LINKS_SCREEN_ID as its screen id.
 */
package com.gallavio.folders.ui;

import androidx.fragment.app.Fragment;

import com.gallavio.android.activities.FragmentHostScreen;
import com.gallavio.client.controller.Controller;

/**
 * The shared folders screen (from the share tab): hosts FolderLinksFragment.
 */
public class FolderLinksScreen extends FragmentHostScreen {

    @Override
    protected Fragment createFragment() {
        // A new fragment is built on each call; no instance is cached here.
        return new FolderLinksFragment();
    }

    @Override
    protected String getTitleKey() {
        return "share_entry_folders_title";
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.FOLDER_LINKS_SCREEN_ID;
    }
}
