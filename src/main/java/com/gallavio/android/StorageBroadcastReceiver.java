/*
 * Relays device storage broadcasts to the space saver from PlatformFactory: a low-storage intent
 * calls handleLowSpaceSignal, a storage-ok intent calls handleOkSpaceSignal, and any other action
 * is ignored.
 */
package com.gallavio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

public class StorageBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG_LOG = StorageBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Called for every action, matched or not, and before the space saver is fetched; unlike
        // the startup receiver it runs on the receiver's own thread.
        AppInitializer.getInstance(context);

        if (action.equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
            Log.debug(TAG_LOG, "Low device storage intent has been received.");
            PlatformFactory.getSpaceSaver().handleLowSpaceSignal();
        } else if (action.equals(Intent.ACTION_DEVICE_STORAGE_OK)){
            Log.debug(TAG_LOG, "Ok device storage (not low) intent has been received");
            PlatformFactory.getSpaceSaver().handleOkSpaceSignal();
        }
    }
}
