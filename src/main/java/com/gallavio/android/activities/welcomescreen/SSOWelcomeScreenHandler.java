/*
 * Welcome-screen handler whose login button opens the SSO login screen and hides the welcome
 * screen.
 */
package com.gallavio.android.activities.welcomescreen;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.DisplayManager;

public class SSOWelcomeScreenHandler extends WelcomeScreenHandler {

    public SSOWelcomeScreenHandler(Activity activity) {
        super(R.layout.lay_sso_welcome_overlay, activity);
    }

    @Override
    public void handleView(View viewContainer) {
        Button login = (Button) viewContainer.findViewById(R.id.welcomescreen_sso_login_button);
        // The null check lets an overlay layout without this button be used; in that case no login
        // action is wired.
        if (login != null){
            login.setOnClickListener(view -> handleLogin(view));
        }
    }

    private void handleLogin(View v) {
        DisplayManager displayManager = AndroidDisplayManager.from(getActivity().getApplicationContext());
        displayManager.showScreen(Controller.ScreenID.SSO_LOGIN_SCREEN_ID);
        // Shown before hiding, so the welcome screen is only dismissed after the SSO screen has
        // been requested.
        displayManager.hideScreen(getScreen());
    }
}
