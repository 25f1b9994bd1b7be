/*
 * Read-only view of one finished sync. The counts are kept per direction and per command kind
 * (add, replace, delete), with separate counts for items that failed.
 */
package com.gallavio.contacts.sync;

import java.util.Enumeration;

/**
 * The outcome of one synchronization: final status, the remote source it ran against and the
 * number of changes exchanged in each direction.
 */
public interface SyncReport {

    int getStatusCode();

    String getRemoteUri();

    /**
     * Tells whether the sync stopped before it completed, separately from its status code.
     */
    boolean getInterrupted();

    int getReceivedAddNumber();

    int getReceivedReplaceNumber();

    int getReceivedDeleteNumber();

    int getSentAddNumber();

    int getSentReplaceNumber();

    int getSentDeleteNumber();

    int getNumberOfReceivedItemsWithError();

    int getNumberOfSentItemsWithError();

    /**
     * @return the ids of the items received from the server, or null when there are none
     */
    Enumeration<String> getReceivedItemsIds();
}
