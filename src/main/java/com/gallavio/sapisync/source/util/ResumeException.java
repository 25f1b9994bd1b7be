/*
 * Checked exception that keeps the status the server sent; the message contains the same number,
 * so 200 gives "Cannot resume download, HTTP status 200".
 */
package com.gallavio.sapisync.source.util;

/**
 * The server did not resume a download from the requested byte (it answered httpError instead of
 * 206 Partial Content); the file has to be downloaded again from the start.
 */
public class ResumeException extends Exception {

    private final int httpError;

    public ResumeException(int httpError) {
        super("Cannot resume download, HTTP status " + httpError);
        this.httpError = httpError;
    }

    public int getHttpError() {
        return httpError;
    }
}
