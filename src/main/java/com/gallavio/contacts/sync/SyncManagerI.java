/*
 * Contract a sync driver implements: sync runs a whole session, and cancel can interrupt it.
 */
package com.gallavio.contacts.sync;

/**
 * Runs the synchronization of a source; cancel may be called from another thread.
 */
public interface SyncManagerI {

    void sync(SyncSource source, int syncMode, boolean askServerCaps) throws SyncException;

    void cancel();
}
