package com.gallavio.android.activities;

import com.gallavio.client.controller.Controller;

/**
 * Profile editing screen for the user's name and picture.
 */
public class SimpleEditProfileActivity extends AbstractEditProfileActivity {

    @Override
    protected String getTitleString() {
        return Controller.getInstance().getLocalization().getLanguage("edit_profile_title");
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.BASIC_EDIT_PROFILE_SCREEN_ID;
    }
}
