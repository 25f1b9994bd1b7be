/*
 * Checked failure with two values fixed at construction: a code giving the kind of failure, and
 * the number of bytes the failed call had written before it stopped.
 */
package com.gallavio.sapisync.source.util;

/**
 * A download failed: code is the HTTP status, or 1 (network), 2 (local storage), 3 (invalid url);
 * size is the number of bytes written before the failure.
 */
public class DownloadException extends Exception {

    private final long size;
    private final int code;

    public DownloadException(String message, long size, int code) {
        super(message);
        this.size = size;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public long getSize() {
        return size;
    }
}
