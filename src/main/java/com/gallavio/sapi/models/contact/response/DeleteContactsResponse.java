/*
 * Result of deleting contacts: a success string and an error object.
 */
package com.gallavio.sapi.models.contact.response;

import com.gallavio.sapi.models.ErrorWrapper;

public class DeleteContactsResponse {

    public String success;

    public ErrorWrapper error;
}
