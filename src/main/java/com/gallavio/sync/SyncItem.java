/*
 * Mutable record of one synced item: identifiers, state, parent, last status and raw content
 * bytes. New items start with status -1, and a key-only item has the blank state. The copy
 * constructor takes every field, but the content array is shared with the source item rather than
 * duplicated, so writing into the bytes of one shows in the other.
 */
package com.gallavio.sync;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * An item exchanged by a sync: its key (the local id once stored, the remote guid before), its
 * state (new, updated, deleted), its type and parent, and the status of its last sync operation
 * (0 success, -1 none yet, other values are failures).
 */
public class SyncItem {

    public static final char STATE_NEW = 'N';
    public static final char STATE_UPDATED = 'U';
    public static final char STATE_DELETED = 'D';
    /** State of an item known by its key only. */
    public static final char STATE_UNDEF = ' ';

    private String key;
    private String type;
    private char state;
    private String parent;
    private int syncStatus = -1;
    private byte[] content;
    /** The server id of the item, when known. */
    private String guid;

    public SyncItem(String key) {
        // Key only: no type or parent, and the blank state.
        this(key, null, STATE_UNDEF, null);
    }

    public SyncItem(String key, String type, char state, String parent) {
        this.key = key;
        this.type = type;
        this.state = state;
        this.parent = parent;
    }

    public SyncItem(SyncItem that) {
        // Chains to the four-field constructor, then copies the fields it does not take.
        this(that.key, that.type, that.state, that.parent);
        this.syncStatus = that.syncStatus;
        this.content = that.content;
        this.guid = that.guid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public char getState() {
        return state;
    }

    public void setState(char state) {
        this.state = state;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    /** The content of the item; empty when it has none. */
    public InputStream getInputStream() {
        // A new stream is built on every call, each reading from the start; null content reads as
        // zero bytes.
        return new ByteArrayInputStream(content != null ? content : new byte[0]);
    }
}
