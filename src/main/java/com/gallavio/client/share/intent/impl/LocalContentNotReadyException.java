/*
 * Checked error for an item whose file is neither on disk nor produced by its downloader.
 */
package com.gallavio.client.share.intent.impl;

public class LocalContentNotReadyException extends Exception {
    public LocalContentNotReadyException() {
    }
}
