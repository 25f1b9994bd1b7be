package com.gallavio.android.activities;

import com.gallavio.client.controller.Controller;

/**
 * Profile editing screen shown before an action that needs the user's name and picture (introduce yourself).
 */
public class IntroduceYourselfEditProfileActivity extends AbstractEditProfileActivity {

    @Override
    protected String getTitleString() {
        return Controller.getInstance().getLocalization().getLanguage("introduce_yourself_title");
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.INTRODUCE_YOURSELF_SCREEN_ID;
    }
}
