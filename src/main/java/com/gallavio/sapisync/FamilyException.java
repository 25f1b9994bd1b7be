/*
 * A distinct subtype of SapiException that can be caught on its own; the code and message pass
 * through unchanged.
 */
package com.gallavio.sapisync;

/**
 * A family SAPI call answered with an error object (code and message of the server).
 */
public class FamilyException extends SapiException {

    public FamilyException(String code, String message) {
        super(code, message);
    }
}
