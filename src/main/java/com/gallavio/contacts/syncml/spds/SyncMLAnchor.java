/*
 * Keeps the two anchor values that SyncManager writes into the Alert and advances after a complete
 * sync. serialize and deserialize persist them as two longs.
 */
package com.gallavio.contacts.syncml.spds;

import com.gallavio.sync.SyncAnchor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The SyncML anchors of a source: last is the anchor of the last successful sync (0 = never
 * synced, which forces a slow sync), next the one proposed for the sync in progress.
 */
public class SyncMLAnchor implements SyncAnchor {

    private long last;
    private long next;

    public long getLast() {
        return last;
    }

    public void setLast(long last) {
        this.last = last;
    }

    public long getNext() {
        return next;
    }

    public void setNext(long next) {
        this.next = next;
    }

    @Override
    public void reset() {
        // After reset, isEmpty is true, because emptiness is judged from last alone.
        last = 0;
        next = 0;
    }

    @Override
    public boolean isEmpty() {
        return last == 0;
    }

    @Override
    public void serialize(DataOutputStream out) throws IOException {
        // The order must match deserialize: last, then next, 16 bytes in all.
        out.writeLong(last);
        out.writeLong(next);
    }

    @Override
    public void deserialize(DataInputStream in) throws IOException {
        last = in.readLong();
        next = in.readLong();
    }
}
