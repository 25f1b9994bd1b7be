/*
 * Wraps a list of contact id strings, serialized under the "contacts" key.
 */
package com.gallavio.sapi.models.contact;

import java.util.List;

public class DeleteContactMetadata {

    public List<String> contacts;

    public DeleteContactMetadata(List<String> contacts){
        this.contacts = contacts;
    }
}
