/*
 * Lets a test choose the sign-in mode that the app reads from its resources. getResources wraps
 * the real Resources once; the wrapper answers the two ids from the static fields and every other
 * id from the base. A test sets the fields before building an activity, and they are read again on
 * every call.
 */
package com.gallavio.android;

import android.content.res.Resources;

import be.basecompany.basecloud.R;

/**
 * The app with another sign-in mode: auth_type_default and oauth_login_screen_type read as the
 * test sets them, as a build configured for that mode would have them.
 */
public class SignInModeApplication extends CustomApplication {

    public static int authType;
    public static String oauthLoginScreenType = "";

    private Resources resources;

    @Override
    public Resources getResources() {
        Resources base = super.getResources();
        // The wrapper is built lazily on the first call that finds a base. While the base is
        // missing, the base itself is returned.
        if (resources == null && base != null) {
            resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public int getInteger(int id) {
                    return id == R.integer.auth_type_default ? authType : super.getInteger(id);
                }

                @Override
                public String getString(int id) {
                    return id == R.string.oauth_login_screen_type ? oauthLoginScreenType : super.getString(id);
                }
            };
        }
        return resources != null ? resources : base;
    }
}
