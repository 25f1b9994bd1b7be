/*
 * Holds one postal address of a contact; each field maps to the JSON key of the same name, except
 * type, which is read from "t".
 */
package com.gallavio.sapi.models.contact;

import com.google.gson.annotations.SerializedName;

public class AddressMetadata {

    public String po_box;

    public String extended_address;

    public String street_address;

    public String city;

    public String region;

    public String zip;

    public String country;

    @SerializedName("t")
    public String type;

}
