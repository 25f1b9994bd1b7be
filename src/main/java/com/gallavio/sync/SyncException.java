package com.gallavio.sync;

/**
 * A synchronization failure with its code: HTTP statuses as they are (e.g. 402, 403) or the
 * sync engine's own codes.
 */
public class SyncException extends RuntimeException {

    private final int code;

    public SyncException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SyncException code: " + code + " message: " + getMessage();
    }
}
