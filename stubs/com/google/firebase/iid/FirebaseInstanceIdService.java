// Stand-in for firebase-iid's FirebaseInstanceIdService, which firebase-iid 20.0.1 (served, on the class path) no longer has.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service told when the instance id token changes. Nothing in this build changes the token, so
 * onTokenRefresh is only called by whoever starts or calls the service directly.
 */
public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token has been refreshed; does nothing here.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
