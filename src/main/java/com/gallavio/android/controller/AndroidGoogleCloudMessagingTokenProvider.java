/*
 * Supplies the Firebase instance ID token through the platform-neutral token provider interface,
 * logging at debug level before each lookup.
 */
package com.gallavio.android.controller;

import com.gallavio.platform.GoogleCloudMessagingTokenProvider;
import com.gallavio.util.Log;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Retrieves the token needed by Firebase
 *
 */
public class AndroidGoogleCloudMessagingTokenProvider implements GoogleCloudMessagingTokenProvider{

    private static final String TAG_LOG = AndroidGoogleCloudMessagingTokenProvider.class.getSimpleName();

    @Override
    public String getToken() throws IOException {
        Log.debug(TAG_LOG, "Retrieving firebase token");
        // Asks the default FirebaseInstanceId instance for its current token on every call;
        // nothing is cached here.
        return FirebaseInstanceId.getInstance().getToken();
    }
}
