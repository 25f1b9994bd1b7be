/*
 * Welcome-screen handler offering signup and login buttons. Signup either opens an external signup
 * page in the web view screen or goes to the terms of service screen, depending on customization,
 * and login opens the login screen. When the web view screen returns Base64 encoded credentials,
 * they are decoded and handed to the login screen for automatic login. If the configuration flags
 * that the user was disabled, a warning is shown as soon as the view is wired.
 */
package com.gallavio.android.activities.welcomescreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidCustomization;
import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.AutologoutWarningDisplayer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.security.Base64;
import com.gallavio.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BasicWelcomeScreenHandler extends WelcomeScreenHandler {
    private static final String TAG_LOG = "BasicWelcomeScreenHandler";
    private final DisplayManager displayManager;
    private final Customization customization;

    public BasicWelcomeScreenHandler(Activity activity) {
        super(R.layout.lay_default_welcome_overlay, activity);
        // The display manager and this customization are built from the application context;
        // signup routing uses this field, while handleView reads the controller's customization
        // for button visibility.
        this.displayManager = AndroidDisplayManager.from(activity.getApplicationContext());
        this.customization = new AndroidCustomization(activity.getApplicationContext());
    }

    @Override
    public void handleView(View viewContainer) {
        Controller controller = Controller.getInstance();
        Customization customization = controller.getCustomization();
        Configuration conf = controller.getConfiguration();

        Button signupButton = (Button)viewContainer.findViewById(R.id.welcomescreen_btnsignup);
        signupButton.setOnClickListener(view -> signupButtonSelected(view));
        // Without mobile signup the button is removed from the layout entirely (GONE), leaving
        // only login.
        if (!customization.getMobileSignupEnabled()) {
            signupButton.setVisibility(View.GONE);
        }
        Button loginButton = (Button)viewContainer.findViewById(R.id.welcomescreen_btnlogin);
        loginButton.setOnClickListener(view -> loginButtonSelected(view));
        if (conf.getUserDisabledDialog()) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Last session " +
                        "encounter an HTTP 403 ERROR, user disabled. Forced " +
                        "logout and dialog shown to user.");
            }
            checkUserDisabled();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results whose request code equals the web view screen's ordinal are handled;
        // anything else, or a non-OK result, is ignored.
        if (requestCode == Controller.ScreenID.WEB_VIEW_SCREEN_ID.ordinal()) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("RESULT_TITLE")) {
                    final String encodedCredentials = data.getStringExtra("RESULT_TITLE");
                    try {
                        String credentials = Base64.decode(encodedCredentials, "UTF-8");
                        // Limit 2 splits at the first colon only, so a password may itself contain
                        // colons: "user:pa:ss" gives username "user" and password "pa:ss". A
                        // string with no colon yields one part and no login.
                        String[] parts = credentials.split(":", 2);
                        if (parts != null && parts.length == 2) {
                            String username = parts[0];
                            String password = parts[1];
                            performAutoLogin(username, password);
                        }
                    } catch (Exception e) {
                        Log.error(TAG_LOG, "Failed to parse credentials", e);
                    }
                }
            }
        }
    }

    private void signupButtonSelected(View v) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "signupButtonSelected");
        }
        // Check if we have to display the third party signup screen
        if (customization.isSignupFromExternalUrlAvailable()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("PARAM_URL", customization.getSignupUrl());
            params.put("PARAM_CALLBACK", customization.getSignupCallback());
            // Unlike the other branch, the welcome screen is not hidden here.
            displayManager.showScreenFromParent(Controller.ScreenID.WEB_VIEW_SCREEN_ID, getScreen(), params);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("signup_on_accept", true);
            displayManager.showScreen(Controller.ScreenID.TERMS_OF_SERVICE_SCREEN_ID, params);
            displayManager.hideScreen(getScreen());
        }
    }

    private void loginButtonSelected(View v) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "loginButtonSelected");
        }
        displayManager.showScreen(Controller.ScreenID.LOGIN_SCREEN_ID);
        displayManager.hideScreen(getScreen());
    }

    private void performAutoLogin(String username, String password) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "performAutoLogin");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("AUTO_LOGIN_USERNAME", username);
        params.put("AUTO_LOGIN_PASSWORD", password);
        // The credentials travel only as screen parameters to the login screen, which is shown
        // before the welcome screen is hidden.
        displayManager.showScreen(Controller.ScreenID.LOGIN_SCREEN_ID, params);
        displayManager.hideScreen(getScreen());
    }

    private void checkUserDisabled() {
        AutologoutWarningDisplayer.userDisabled(
                Controller.getInstance(), getScreen());
    }
}
