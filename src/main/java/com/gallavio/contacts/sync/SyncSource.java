/*
 * Contract between a local store and the SyncML driver. SyncManager calls the methods in a fixed
 * order: getSyncAnchor, beginSync with the agreed mode, getItemsToSend, setItemsStatus with the
 * answers, applyChanges with the server's items, and endSync. Item keys are local ids, except the
 * server ids carried by incoming new items.
 */
package com.gallavio.contacts.sync;

import com.gallavio.sync.ItemStatus;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncAnchor;
import com.gallavio.sync.SyncItem;

import java.util.Vector;

/**
 * A local store synced by the SyncML manager. Sync modes are the SyncML alert codes
 * (200 two-way, 201 slow, 202/204 one way from client/server, 203/205 refresh from client/server).
 */
public interface SyncSource {

    String getName();

    SourceConfig getConfig();

    SyncAnchor getSyncAnchor();

    /** Starts a sync in the given mode (a refresh from server empties the store first). */
    void beginSync(int syncMode) throws SyncException;

    /** The local changes to send: state N/U with content, D with the key only. */
    Vector<SyncItem> getItemsToSend() throws SyncException;

    /** The server's answers to the items sent (0 success). */
    void setItemsStatus(Vector<ItemStatus> statuses) throws SyncException;

    /**
     * Stores the items the server sent (state N: key is the server's id, replaced by the local
     * one once stored; U/D: key is the local id); each gets its sync status (0 success).
     */
    void applyChanges(Vector<SyncItem> items) throws SyncException;

    void endSync() throws SyncException;
}
