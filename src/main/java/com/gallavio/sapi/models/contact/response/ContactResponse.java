/*
 * Per-contact result whose error is a plain string rather than an ErrorWrapper.
 */
package com.gallavio.sapi.models.contact.response;

public class ContactResponse {

    public String id;

    public String success;

    public String error;
}
