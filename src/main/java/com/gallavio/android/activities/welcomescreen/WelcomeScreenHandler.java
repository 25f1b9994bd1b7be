/*
 * Picks and drives the welcome screen for the configured sign-in method. The static factory reads
 * the default auth type, and for type 1 the OAuth login screen type, from a customization built on
 * the application context, then returns the matching subclass. Each subclass supplies a layout
 * resource id and fills the inflated view in handleView. Activity results can be forwarded to
 * handleActivityResult, which does nothing unless overridden.
 */
package com.gallavio.android.activities.welcomescreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gallavio.android.AndroidCustomization;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.ui.Screen;

public abstract class WelcomeScreenHandler {

    private final int layoutResourceId;
    private final Activity activity;

    /**
     * The auth type maps as follows: 0 gives the basic handler, 1 chooses by login screen type, 2
     * gives the Firebase handler, and any other value throws IllegalStateException with that value
     * in the message.
     */
    public static WelcomeScreenHandler from(Activity activity) {
        Customization customization = new AndroidCustomization(activity.getApplicationContext());
        switch (customization.getAuthTypeDefault()) {
            case 0:
                return new BasicWelcomeScreenHandler(activity);
            case 1:
                switch (customization.getOauthLoginScreenType()) {
                    case SSO:
                        return new SSOWelcomeScreenHandler(activity);
                    case NATIVE:
                        return new AccountKitWelcomeScreenHandler(activity);
                    case MOBILECONNECT:
                        return new MobileConnectWelcomeScreenHandler(activity);
                }
                // Reached when the OAuth login screen type matches none of the three listed cases.
                return new Oauth2WelcomeScreenHandler(activity);
            case 2:
                return new FirebaseWelcomeScreenHandler(activity);
            default:
                throw new IllegalStateException("Invalid auth type: " + customization.getAuthTypeDefault());
        }
    }

    public WelcomeScreenHandler(int layoutResourceId, Activity activity) {
        this.layoutResourceId = layoutResourceId;
        this.activity = activity;
    }

    public abstract void handleView(View view);

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected int getLayoutResourceId() {
        return layoutResourceId;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * This casts the held activity, so it throws ClassCastException unless that activity
     * implements Screen.
     */
    protected Screen getScreen() {
        return (Screen) activity;
    }
}
