/*
 * Checked exception that only passes its message up to Exception.
 */
package com.gallavio.client.controller;

public class UnknownSapiVersionException extends Exception {
    public UnknownSapiVersionException(String message) {
        super(message);
    }
}
