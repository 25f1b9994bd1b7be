/*
 * Supplies FragmentHostScreen with a FoldersFragment built from the EXTRA_FOLDER_ID string extra,
 * no title key, and FOLDER_SCREEN_ID as its screen id. Back presses go to the hosted fragment
 * first when it is a BackPressHandler. They fall back to the default back action only when that
 * handler returns false.
 */
package com.gallavio.folders.ui;

import androidx.fragment.app.Fragment;

import com.gallavio.client.controller.Controller;
import com.gallavio.android.activities.FragmentHostScreen;
import com.gallavio.client.ui.view.BackPressHandler;

/**
 * One folder opened on its own (from the shared folders screen): hosts FoldersFragment rooted at
 * the folder of the EXTRA_FOLDER_ID extra.
 */
public class FolderScreen extends FragmentHostScreen {

    @Override
    protected Fragment createFragment() {
        // getStringExtra yields null when the extra is absent, and that null is passed to
        // newInstance as is.
        return FoldersFragment.Companion.newInstance(getIntent().getStringExtra("EXTRA_FOLDER_ID"));
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back goes up the folder path first, as in the folders tab of the home screen
        Fragment fragment = getHostedFragment();
        // A fragment that is not a BackPressHandler goes straight to super. Otherwise its
        // onBackPressed runs, and a true result consumes the press.
        if (!(fragment instanceof BackPressHandler) || !((BackPressHandler) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.FOLDER_SCREEN_ID;
    }
}
