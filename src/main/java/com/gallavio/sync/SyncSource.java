/*
 * Contract between the sync engine and a local store: configuration access, then beginSync,
 * applyChanges for each received batch and endSync, with cancel usable meanwhile.
 */
package com.gallavio.sync;

import java.util.List;
import java.util.Vector;

/**
 * A local store synchronized with the server. The sync modes are the SyncML ones.
 */
public interface SyncSource {

    /**
     * Plain ints from 200 to 205; these are the values BaseSyncSource.beginSync switches on and
     * SourceConfig stores as the mode.
     */
    int TWO_WAY = 200;
    int SLOW = 201;
    int ONE_WAY_FROM_CLIENT = 202;
    int REFRESH_FROM_CLIENT = 203;
    int ONE_WAY_FROM_SERVER = 204;
    int REFRESH_FROM_SERVER = 205;

    String getName();

    SourceConfig getConfig();

    SyncAnchor getSyncAnchor();

    int getSyncMode();

    /** Origins whose remote items have not all been fetched yet (fetched from the start). */
    void setPendingOrigins(List<String> pendingOrigins);

    void beginSync(int syncMode) throws SyncException;

    /** Stores the received items; each gets its key and sync status set. */
    void applyChanges(Vector<SyncItem> items) throws SyncException;

    void endSync() throws SyncException;

    void cancel();
}
