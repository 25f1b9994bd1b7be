/*
 * Callback that ContactsSyncTask runs just before each sync starts.
 */
package com.gallavio.contacts;

public interface ContactsSyncInitListener {
    void prepareSync();
}
