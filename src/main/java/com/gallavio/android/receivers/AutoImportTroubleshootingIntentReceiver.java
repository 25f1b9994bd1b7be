/*
 * Receives a broadcast and hands its intent to the shared auto-import troubleshooting
 * notification, which decides what the intent asks for. A null intent is ignored.
 */
package com.gallavio.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.jobs.media.autoimport.troubleshooting.AutoImportTroubleshootingNotification;

public class AutoImportTroubleshootingIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent != null) {
            AppInitializer.i();
            AutoImportTroubleshootingNotification.getInstance().handle(intent);
        }
    }
}
