/*
 * Maps its reason to an HTTP status for the base class; the reason stays readable through
 * getReason.
 */
package com.gallavio.sapisync;

/**
 * The server answered 401 (not authorized) or 403 (disabled user), or no token was available.
 */
public class NotAuthorizedCallException extends HttpErrorException {

    public enum NotAuthorizedReason {
        UNKNOWN,
        DISABLED_USER
    }

    private final NotAuthorizedReason reason;

    public NotAuthorizedCallException(NotAuthorizedReason reason) {
        // DISABLED_USER gives 403 and any other reason, null included, gives 401; the message
        // reads like "Not authorized: DISABLED_USER".
        super(reason == NotAuthorizedReason.DISABLED_USER ? 403 : 401, "Not authorized: " + reason);
        this.reason = reason;
    }

    public NotAuthorizedReason getReason() {
        return reason;
    }
}
