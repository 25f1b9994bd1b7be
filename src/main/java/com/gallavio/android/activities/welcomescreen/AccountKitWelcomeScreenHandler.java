/*
 * Welcome-screen handler that supplies its own overlay layout and attaches no behaviour to it,
 * since handleView is empty.
 */
package com.gallavio.android.activities.welcomescreen;

import android.app.Activity;
import android.view.View;

import be.basecompany.basecloud.R;

public class AccountKitWelcomeScreenHandler extends WelcomeScreenHandler {

    public AccountKitWelcomeScreenHandler(Activity activity) {
        super(R.layout.lay_accountkit_welcome_overlay, activity);
    }

    @Override
    public void handleView(View viewContainer) { }
}
