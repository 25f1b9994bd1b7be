/*
 * Always carries status 404 and a fixed message; it holds no other state.
 */
package com.gallavio.sapisync;

/**
 * The server answered 404 or 501: it does not know this SAPI call.
 */
public class NotSupportedCallException extends HttpErrorException {

    public NotSupportedCallException() {
        super(404, "SAPI call not supported by the server");
    }
}
