/*
 * Lock contract kept by ContactsSync; acquire may throw InterruptedException.
 */
package com.gallavio.contacts;

public interface ContactsSyncAuthSemaphore {
    void acquire() throws InterruptedException;

    void release();
}
