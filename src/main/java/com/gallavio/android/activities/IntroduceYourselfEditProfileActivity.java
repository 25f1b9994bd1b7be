package com.gallavio.android.activities;

import android.os.Bundle;

import com.gallavio.client.controller.Controller;

/**
 * Profile editing screen shown before an action that needs the user's name and picture (introduce yourself).
 */
public class IntroduceYourselfEditProfileActivity extends AbstractEditProfileActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the action waits for a name: the screen saves none without one
        if (basicPersonalInfoFragment != null) {
            basicPersonalInfoFragment.getController().setIsNameMandatory(true);
        }
    }

    @Override
    protected String getTitleString() {
        return Controller.getInstance().getLocalization().getLanguage("introduce_yourself_title");
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.INTRODUCE_YOURSELF_SCREEN_ID;
    }
}
