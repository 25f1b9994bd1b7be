package com.gallavio.contacts.sync;

import com.gallavio.util.bus.BusMessage;

/**
 * This class represents an invalid credential error while downloading data
 * from a Host
 *
 */
public class InvalidCredentialsMessage extends BusMessage {

    private int httpError;

    /**
     * Keeps the HTTP error code that came with the credentials failure, and getError returns it
     * unchanged.
     */
    public InvalidCredentialsMessage(int httpError) {
        this.httpError = httpError;
    }

    public int getError() {
        return httpError;
    }
}
