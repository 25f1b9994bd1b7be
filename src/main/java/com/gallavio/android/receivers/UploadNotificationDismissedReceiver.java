/*
 * Records that the user dismissed the upload transfer notification whenever a non-null broadcast
 * reaches this receiver. It also exposes static helpers to set, clear and query that flag. Every
 * helper fetches the upload repository from the controller's store each time it runs, so the flag
 * lives in the store and this class keeps no state of its own.
 */
package com.gallavio.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Store;
import com.gallavio.dal.TransferNotificationDismissedRepository;
import com.gallavio.dal.UploadNotificationDismissedRepository;

public class UploadNotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent != null) {
            setTransferNotificationDismissed();
        }
    }

    //
    // HELPER METHODS
    //

    public static void resetDismissedTransferStatus() {
        repository().resetDismissedTransferStatus();
    }

    public static void setTransferNotificationDismissed() {
        repository().setTransferNotificationDismissed();
    }

    public static boolean isTransferNotificationDismissed() {
        return repository().isTransferNotificationDismissed();
    }

    private static Store store() {
        return AppInitializer.i().getController().getStore();
    }

    private static TransferNotificationDismissedRepository repository() {
        return UploadNotificationDismissedRepository.getInstance(store());
    }

}
