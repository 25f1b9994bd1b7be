/*
 * Outer layer of a user response, holding the UserWrapper found under the user key.
 */
package com.gallavio.sapi.models.wrappers;

import com.google.gson.annotations.SerializedName;

public class UserDataWrapper {
    @SerializedName("user")
    private UserWrapper user;

    public UserWrapper getUser() {
        return user;
    }
}
