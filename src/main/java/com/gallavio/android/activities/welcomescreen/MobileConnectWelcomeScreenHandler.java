/*
 * Welcome-screen handler whose single login button opens the mobile-connect login screen.
 */
package com.gallavio.android.activities.welcomescreen;

import android.app.Activity;
import android.view.View;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.client.controller.Controller;

class MobileConnectWelcomeScreenHandler extends WelcomeScreenHandler {

    public MobileConnectWelcomeScreenHandler(Activity activity) {
        super(R.layout.lay_mobileconnect_welcome_overlay, activity);
    }

    @Override
    public void handleView(View viewContainer) {
        View loginButton = viewContainer.findViewById(R.id.welcomescreen_mobileconnect_login_button);
        loginButton.setOnClickListener(view -> hadleLogin(view));
    }

    /**
     * Unlike the SSO handler, this one does not hide the welcome screen after showing the login
     * screen; the display manager is taken from the clicked view's application context.
     */
    private void hadleLogin(View view) {
        AndroidDisplayManager adm = AndroidDisplayManager.from(view.getContext().getApplicationContext());
        adm.showScreen(Controller.ScreenID.MOBILECONNECT_LOGIN_SCREEN);
    }
}
