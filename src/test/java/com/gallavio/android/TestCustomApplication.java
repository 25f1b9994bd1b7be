/*
 * Attaches Firebase's init provider to this application before the app's own onCreate runs, so
 * Firebase is set up before the app's start-up code. Calling super.onCreate first would undo that
 * order.
 */
package com.gallavio.android;

import android.content.pm.ProviderInfo;

import com.google.firebase.provider.FirebaseInitProvider;

/**
 * The app under Robolectric (which picks up a Test-prefixed application class by itself). On a
 * device the platform starts the manifest's content providers before the application's onCreate;
 * Robolectric 4.18 doesn't, so this starts Firebase's start-up provider as the platform would.
 */
public class TestCustomApplication extends CustomApplication {

    @Override
    public void onCreate() {
        ProviderInfo info = new ProviderInfo();
        // The authority is built from this package's name. attachInfo is the call that makes the
        // provider initialise.
        info.authority = getPackageName() + ".firebaseinitprovider";
        new FirebaseInitProvider().attachInfo(this, info);
        super.onCreate();
    }
}
