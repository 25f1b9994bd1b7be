/*
 * Adds no behaviour; the HTTP status goes to the contacts message unchanged.
 */
package com.gallavio.sync;

/**
 * Bus message sent when the server refuses the credentials (HTTP 401) or the user (HTTP 403);
 * the same message as the contacts sync one, under the name the app listens to.
 */
public class InvalidCredentialsMessage extends com.gallavio.contacts.sync.InvalidCredentialsMessage {

    public InvalidCredentialsMessage(int httpError) {
        super(httpError);
    }
}
