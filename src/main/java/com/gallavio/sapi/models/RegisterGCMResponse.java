/*
 * Holds the success value and error of a registration response, set only through the constructor.
 */
package com.gallavio.sapi.models;

public class RegisterGCMResponse {

    public String success;
    public ErrorWrapper error;

    public RegisterGCMResponse (String success, ErrorWrapper error) {
        this.success = success;
        this.error = error;
    }
}
