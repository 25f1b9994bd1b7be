/*
 * Turns a tap on a download transfer notification into a view intent for that notification. The
 * broadcast must carry a TransferViewIntent under EXTRA_VIEW_INTENT. A null intent, a missing
 * extra or a value of another type is dropped without effect.
 */
package com.gallavio.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.widget.transfer.notification.DownloadTransferNotification;
import com.gallavio.client.ui.transfer.TransferViewIntent;

import java.io.Serializable;

public class DownloadTransferViewIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            if (intent.hasExtra("EXTRA_VIEW_INTENT")) {
                Serializable extra =
                        intent.getSerializableExtra("EXTRA_VIEW_INTENT");
                // The instanceof test also rejects a null extra stored under the key.
                if (extra instanceof TransferViewIntent) {
                    TransferViewIntent transferViewIntent = (TransferViewIntent) extra;
                    AppInitializer.i();
                    DownloadTransferNotification.getInstance(context).sendTransferViewIntent(transferViewIntent);
                }
            }
        }
    }
}
