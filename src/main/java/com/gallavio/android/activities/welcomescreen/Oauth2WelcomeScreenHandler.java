/*
 * Welcome-screen handler for OAuth2: login opens the in-app OAuth2 web view screen, while signup
 * opens a configured URL in whatever app handles it.
 */
package com.gallavio.android.activities.welcomescreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.customization.Customization;
import com.gallavio.util.StringUtil;

public class Oauth2WelcomeScreenHandler extends WelcomeScreenHandler {

    /**
     * Read from the controller singleton when the handler is created, so the controller must be
     * set up before construction.
     */
    private Customization customization = Controller.getInstance().getCustomization();

    public Oauth2WelcomeScreenHandler(Activity activity) {
        super(R.layout.lay_oauth2_welcome_overlay, activity);
    }

    @Override
    public void handleView(View viewContainer) {
        Button signupButton = (Button)viewContainer.findViewById(R.id.welcomescreen_oauth2_signup_button);
        signupButton.setOnClickListener(view -> handleSignup(view));
        Button loginButton = (Button)viewContainer.findViewById(R.id.welcomescreen_oauth2_login_button);
        loginButton.setOnClickListener(view -> handleLogin(view));
        // Signup is hidden when mobile signup is off or the URL is null or empty, so handleSignup
        // is only reachable with a URL to parse.
        if (!customization.getMobileSignupEnabled()
                || StringUtil.isNullOrEmpty(customization.getSignupBrowserUrlForOAuth())) {
            signupButton.setVisibility(View.GONE);
        }
    }

    private void handleSignup(View view) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(customization.getSignupBrowserUrlForOAuth()));
        getActivity().startActivity(myIntent);
    }

    private void handleLogin(View view) {
        AndroidDisplayManager adm = AndroidDisplayManager
                .from(getActivity().getApplicationContext());
        // The welcome screen is not hidden here, unlike the SSO handler.
        adm.showScreen(Controller.ScreenID.OAUTH2_WEBVIEW_SCREEN_ID);
    }

}
