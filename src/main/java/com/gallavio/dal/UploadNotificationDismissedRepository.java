/*
 * Binds the dismissed-notification timeout logic to its own Store key for uploads; getInstance
 * builds a new object on each call with the shared CurrentTimeMillis.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Store;
import com.gallavio.util.CurrentTimeMillis;

public class UploadNotificationDismissedRepository extends TransferNotificationDismissedRepository {

    public static UploadNotificationDismissedRepository getInstance(Store store) {
        // Returns a fresh instance each call; state lives in the Store, so instances built on the
        // same Store agree.
        return new UploadNotificationDismissedRepository(store, CurrentTimeMillis.getInstance());
    }

    private static final String UPLOAD_LAST_DISMISSED_TIMESTAMP = "UPLOAD_LAST_DISMISSED_TIMESTAMP";

    protected UploadNotificationDismissedRepository(Store store, CurrentTimeMillis currentTimeMillis) {
        super(store, UPLOAD_LAST_DISMISSED_TIMESTAMP, currentTimeMillis);
    }
}
