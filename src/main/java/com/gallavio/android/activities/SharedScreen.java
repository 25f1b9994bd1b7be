package com.gallavio.android.activities;

import androidx.fragment.app.Fragment;

import com.gallavio.android.fragments.SharedFragment;
import com.gallavio.client.controller.Controller;

/**
 * The shared albums screen: hosts SharedFragment.
 */
public class SharedScreen extends FragmentHostScreen {

    @Override
    protected Fragment createFragment() {
        return new SharedFragment();
    }

    @Override
    protected String getTitleKey() {
        return "shared_screen_title";
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SHARED_SCREEN_ID;
    }
}
