/*
 * Splits user data into generic profile fields under generic and an array of devices under phones.
 * The getters return the stored objects directly.
 */
package com.gallavio.sapi.models.wrappers;

import com.gallavio.sapi.models.profile.Device;
import com.google.gson.annotations.SerializedName;

public class UserWrapper {
    @SerializedName("generic")
    private GenericUserWrapper generic;

    @SerializedName("phones")
    private Device[] phones;

    public GenericUserWrapper getGenericUserInfo() {
        return generic;
    }

    public Device[] getPhones() {
        return phones;
    }
}
