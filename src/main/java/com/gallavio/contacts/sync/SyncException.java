/*
 * Keeps a numeric status code with the message by passing both to the sync library's exception
 * type.
 */
package com.gallavio.contacts.sync;

/**
 * A failure of a contacts sync with its code (SyncML/HTTP status, 400 for a client error,
 * 5 for a cancelled sync).
 */
public class SyncException extends com.gallavio.sync.SyncException {

    public SyncException(int code, String message) {
        super(code, message);
    }
}
