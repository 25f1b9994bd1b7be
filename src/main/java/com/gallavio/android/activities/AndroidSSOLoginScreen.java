package com.gallavio.android.activities;

import android.os.Bundle;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;

/**
 * The SSO login screen (SSO_LOGIN_SCREEN_ID, shown by the SSO welcome overlay and after a logout):
 * hosts SSOLoginFragment, whose button starts the operator's SSO app and signs in with what it
 * answers.
 */
public class AndroidSSOLoginScreen extends ScreenBasicFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actssologin);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SSO_LOGIN_SCREEN_ID;
    }
}
