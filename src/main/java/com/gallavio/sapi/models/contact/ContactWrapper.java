/*
 * Carries a list of contacts under the "contacts" key together with an error object read from the
 * "error" key.
 */
package com.gallavio.sapi.models.contact;

import com.gallavio.sapi.models.ErrorWrapper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactWrapper {

    @SerializedName("contacts")
    public List<ContactMetadata> contactMetadataList;

    public ErrorWrapper error;

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public ContactWrapper(List<ContactMetadata> contactMetadataList){
        this.contactMetadataList = contactMetadataList;
    }
}
