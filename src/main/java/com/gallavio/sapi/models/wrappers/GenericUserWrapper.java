/*
 * User subclass used for the generic part of a user payload. It adds getFirstname, getLastname and
 * getUseremail, which delegate to User's getters.
 */
package com.gallavio.sapi.models.wrappers;

import com.gallavio.sapi.models.profile.User;

public class GenericUserWrapper extends User {
    public String getFirstname(){
        return getFirstName();
    }
    public String getLastname(){
        return getLastName();
    }
    public String getUseremail(){
        return getEmail();
    }
}
