/*
 * Wraps the result of a failed upload as a checked exception, holding an optional I/O exception,
 * an HTTP status code and a cancellation flag, each set after construction through its setter.
 */
package com.gallavio.contacts.sync;

import java.io.IOException;

/**
 * This class represents an HTTP uploader exception.
 *
 */
public class HttpUploaderException extends Exception {

    private IOException ioe;
    /**
     * -1 means no HTTP status was recorded; isHttpError compares against it.
     */
    private int httpErrorCode = -1;
    private boolean cancelled = false;

    public void setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public void setIOException(IOException ioe) {
        this.ioe = ioe;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public boolean isHttpError() {
        return httpErrorCode != -1;
    }

    /**
     * @return the underlying I/O exception
     */
    public IOException getIOException() {
        return ioe;
    }

    public boolean cancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
