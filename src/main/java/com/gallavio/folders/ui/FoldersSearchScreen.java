/*
 * Supplies FragmentHostScreen with the fragment to host, no title key and this screen's id.
 * Everything the search needs travels in the intent extras.
 */
package com.gallavio.folders.ui;

import androidx.fragment.app.Fragment;

import com.gallavio.android.activities.FragmentHostScreen;
import com.gallavio.client.controller.Controller;

/**
 * The search in a folder: hosts FoldersSearchFragment, which reads the folder (EXTRA_FOLDER_ID)
 * from its arguments and sets its own toolbar.
 */
public class FoldersSearchScreen extends FragmentHostScreen {

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new FoldersSearchFragment();
        // All intent extras are handed over as they are, so EXTRA_FOLDER_ID and any other extra
        // reach the fragment. With no extras, the arguments are null.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.FOLDERS_SEARCH_SCREEN;
    }
}
