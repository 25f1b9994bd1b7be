package com.gallavio.sync.client;

/**
 * The changes tracker of a source could not read or store the state of its items (unchecked:
 * trackers throw it from methods that declare nothing).
 */
public class TrackerException extends RuntimeException {

    public TrackerException(String message) {
        super(message);
    }
}
