/*
 * Entry point that runs a source's sync in a given mode and can cancel it.
 */
package com.gallavio.sync;

/**
 * Runs the synchronization of a source.
 */
public interface SyncManagerI {

    void sync(SyncSource source, int syncMode, boolean askServerCaps) throws SyncException;

    void cancel();
}
