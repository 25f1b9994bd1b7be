/*
 * Describes one contact: name parts, two ids, and lists of phone, address, photo, email and web
 * page entries, each list read from a singular JSON key such as "phone".
 */
package com.gallavio.sapi.models.contact;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactMetadata {

    public String lastname;

    public String middlename;

    public String firstname;

    /**
     * These lists have no initializer, so a key missing from the JSON leaves its list null.
     */
    @SerializedName("phone")
    public List<PhoneMetadata> phones;

    @SerializedName("address")
    public List<AddressMetadata> addressMetadata;

    @SerializedName("photo")
    public List<PhotoMetadata> photoMetadata;

    @SerializedName("email")
    public List<EmailMetadata> emails;

    @SerializedName("webpage")
    public List<WebPageMetadata> webPageMetadata;

    public String rawContactId;

    public String id;
}
