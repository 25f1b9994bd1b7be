/*
 * Single-method source of the server's sync URL.
 */
package com.gallavio.sync;

/**
 * Gives the sync URL of the server (scheme://host:port/path); SAPI calls go to its address part.
 */
public interface ServerUrlProvider {
    String getSyncUrl();
}
