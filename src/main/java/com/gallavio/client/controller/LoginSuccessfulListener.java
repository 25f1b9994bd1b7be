package com.gallavio.client.controller;

/**
 * Notified when a login completes successfully.
 */
public interface LoginSuccessfulListener {
    /**
     * Called after a successful login.
     */
    void onLoginSuccessful();
}
