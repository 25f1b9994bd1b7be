/*
 * Resolves single sign-on screen classes and the OAuth2 authenticator class by the names
 * Customization supplies, loading them through reflection. It also builds the intent that starts
 * the login screen and reads the JSON credentials back from a result intent.
 */
package com.gallavio.client.sso;

import android.app.Activity;
import android.content.Intent;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.ui.Screen;
import com.gallavio.sapisync.sapi.OAuth2Authenticator;

public class SSOManager {

    /**
     * Intent extra key under which the login result carries its credentials as a JSON string.
     */
    public static final String SSO_OAUTH_CREDENTIALS = "SSO_OAUTH_CREDENTIALS";

    private Customization customization;

    /**
     * Reads Customization from the Controller singleton and returns a new manager on every call.
     */
    public static SSOManager getNewInstance() {
        return new SSOManager(Controller.getInstance().getCustomization());
    }

    public SSOManager(Customization customization) {
        this.customization = customization;
    }

    public Intent getIntentForLogin(Activity context) throws ClassNotFoundException {
        // If the configured name does not resolve, ClassNotFoundException reaches the caller; a
        // class that is not a Screen makes asSubclass throw ClassCastException instead.
        Class<? extends Screen> ssoLoginActivity = getLoginActivityClass();
        Intent intent;
        intent = new Intent(context, ssoLoginActivity);
        return intent;
    }

    public String getJsonCredentials(Intent data) {
        String jsonCredentials;
        // Android returns null when the extra is absent, so callers should expect null when no
        // credentials came back.
        jsonCredentials = data.getStringExtra(SSO_OAUTH_CREDENTIALS);
        return jsonCredentials;
    }

    public Class<? extends Screen> getLoginActivityClass() throws ClassNotFoundException {
        // Class.forName also initializes the loaded class, and asSubclass throws
        // ClassCastException if it does not extend Screen.
        return Class.forName(customization.getSSOLoginActivityName())
                .asSubclass(Screen.class);
    }

    public Class<? extends Screen> getLogoutActivityClass() throws ClassNotFoundException {
        return Class.forName(customization.getSSOLogoutActivityName())
                .asSubclass(Screen.class);
    }


    public Class<? extends OAuth2Authenticator> getOAuth2AuthenticatorClass() throws ClassNotFoundException {
        // Same resolution as the screen classes, but the class must extend OAuth2Authenticator.
        return Class.forName(customization.getSSOOAuth2AuthenticatorClassName())
                .asSubclass(OAuth2Authenticator.class);
    }
}
