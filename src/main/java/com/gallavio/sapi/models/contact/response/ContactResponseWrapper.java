/*
 * Holds the list of per-contact results read from the "responses" key.
 */
package com.gallavio.sapi.models.contact.response;

import java.util.List;

public class ContactResponseWrapper {

    public List<ContactResponse> responses;

}
