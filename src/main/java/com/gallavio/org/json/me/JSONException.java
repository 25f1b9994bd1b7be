/*
 * A checked exception, so parsing and every typed getter must declare or handle it. The Throwable
 * constructor wraps another failure as the cause.
 */
package com.gallavio.org.json.me;

/**
 * Thrown when JSON text cannot be parsed, or a value is missing or of the wrong type.
 */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }
}
