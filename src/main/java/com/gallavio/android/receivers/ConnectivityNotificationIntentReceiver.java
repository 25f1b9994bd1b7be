/*
 * Hands each non-null broadcast intent to the connectivity notification obtained through
 * AppInitializer.i(), which interprets the intent itself.
 */
package com.gallavio.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavio.android.AppInitializer;

public class ConnectivityNotificationIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent != null) {
            AppInitializer.i().getConnectivityNotification().handle(intent);
        }
    }
}
