/*
 * Builds the download variant of the dismissed-notification repository, giving the parent a fixed
 * Store key and the CurrentTimeMillis time provider. Each getInstance call returns a new object
 * over the given store.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Store;
import com.gallavio.util.CurrentTimeMillis;

public class DownloadNotificationDismissedRepository extends TransferNotificationDismissedRepository {

    private static final String DOWNLOAD_LAST_DISMISSED_TIMESTAMP = "DOWNLOAD_LAST_DISMISSED_TIMESTAMP";

    public static DownloadNotificationDismissedRepository getInstance(Store store) {
        return new DownloadNotificationDismissedRepository(store, CurrentTimeMillis.getInstance());
    }

    protected DownloadNotificationDismissedRepository(Store store, CurrentTimeMillis longTimeProvider) {
        super(store, DOWNLOAD_LAST_DISMISSED_TIMESTAMP, longTimeProvider);
    }
}
