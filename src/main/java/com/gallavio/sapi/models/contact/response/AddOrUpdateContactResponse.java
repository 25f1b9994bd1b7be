/*
 * Result of adding or updating a contact: the contact id, a success string, and an error read and
 * written through its getter and setter.
 */
package com.gallavio.sapi.models.contact.response;

import com.gallavio.sapi.models.ErrorWrapper;

public class AddOrUpdateContactResponse {

    public String id;

    public String success;

    private ErrorWrapper error;

    public ErrorWrapper getError() {
        return error;
    }

    public void setError(ErrorWrapper error) {
        this.error = error;
    }
}
