/*
 * Result of a contact photo call: a success string and an error object.
 */
package com.gallavio.sapi.models.contact.response;

import com.gallavio.sapi.models.ErrorWrapper;

public class AddOrUpdateContactPhotoResponse {

    public String success;

    public ErrorWrapper error;
}
