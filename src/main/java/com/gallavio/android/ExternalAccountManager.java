/*
 * Only reset does anything: it logs the user out of the Facebook SDK when the SDK has been
 * initialized, and it logs any failure instead of throwing it.
 */
package com.gallavio.android;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gallavio.util.Log;

/**
 * The user's sessions with external services that the app opens on the device (the Facebook
 * login); reset closes them when the user's data is deleted.
 */
public class ExternalAccountManager {

    private static final String TAG_LOG = ExternalAccountManager.class.getSimpleName();

    public ExternalAccountManager(Context context, AndroidConfiguration configuration,
                                  AndroidCustomization customization) {
    }

    public void reset() {
        try {
            // The check keeps LoginManager from being used before the SDK has been set up.
            if (FacebookSdk.isInitialized()) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot log out of Facebook", e);
        }
    }
}
