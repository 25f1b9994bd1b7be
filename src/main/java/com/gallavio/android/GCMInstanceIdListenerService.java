package com.gallavio.android;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.gallavio.client.controller.GCMController;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Reacts to Firebase token refreshes by passing the new token to the app's server and, when it is
 * ready, to the Facebook SDK.
 */
public class GCMInstanceIdListenerService extends FirebaseInstanceIdService {

    private static final String TAG_LOG = GCMInstanceIdListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {

        // Make sure that the AppInitializer is initialized
        AppInitializer.i(getApplicationContext());

        // Goes before the Facebook step, so the app's own server always gets the token.
        GCMController.updateTokenAndSendToServer();

        //Just to make sure we don't try to send the token when the facebook sdk is not initialized
        if (FacebookSdk.isInitialized()) {
            sendTokenToFacebookSdk();
        }
    }

    /**
     * Passes the current Firebase token to {@link AppEventsLogger}.
     */
    private void sendTokenToFacebookSdk() {
        String newToken = FirebaseInstanceId.getInstance().getToken();
        AppEventsLogger.setPushNotificationsRegistrationId(newToken);
    }
}
