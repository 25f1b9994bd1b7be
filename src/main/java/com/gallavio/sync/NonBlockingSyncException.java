/*
 * Subclass whose type alone marks a failure as limited to one item.
 */
package com.gallavio.sync;

/**
 * A failure on a single item: the item is skipped and the synchronization goes on.
 */
public class NonBlockingSyncException extends SyncException {

    public NonBlockingSyncException(int code, String message) {
        super(code, message);
    }
}
