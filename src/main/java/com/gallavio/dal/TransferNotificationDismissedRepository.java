/*
 * Remembers when a transfer notification was dismissed, storing the time in a Store under a key
 * the subclass supplies. It treats the notification as dismissed for seven days from that moment,
 * reading time from the injected CurrentTimeMillis.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Store;
import com.gallavio.util.CurrentTimeMillis;

import java.util.concurrent.TimeUnit;

public class TransferNotificationDismissedRepository {
    /**
     * Sentinel meaning no dismissal is recorded; it is also the default when the key is absent.
     */
    private static final long UNDEFINED = -1;

    private static final long NOTIFICATION_DISMISSED_TIMEOUT = TimeUnit.DAYS.toMillis(7);

    private final Store store;
    private final String storeKey;
    private final CurrentTimeMillis currentTimeMillis;

    protected TransferNotificationDismissedRepository(Store store, String storeKey, CurrentTimeMillis currentTimeMillis) {
        this.store = store;
        this.storeKey = storeKey;
        this.currentTimeMillis = currentTimeMillis;
    }

    public void resetDismissedTransferStatus() {
        store.put(storeKey, UNDEFINED);
    }

    public void setTransferNotificationDismissed() {
        store.put(storeKey, currentTimeMillis.get());
    }

    public boolean isTransferNotificationDismissed() {
        long lastTransferNotificationDismissedTimestamp = store.get(storeKey, long.class, UNDEFINED);

        if (lastTransferNotificationDismissedTimestamp == UNDEFINED) {
            return false;
        }
        else {
            // For example, if dismissed at 1,000 ms, this is true while now < 1,000 + 604,800,000
            // ms and false from that instant on.
            return currentTimeMillis.get() < (lastTransferNotificationDismissedTimestamp + NOTIFICATION_DISMISSED_TIMEOUT);
        }
    }
}
