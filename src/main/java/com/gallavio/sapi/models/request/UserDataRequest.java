/*
 * User subclass that adds getFirstname, getLastname and getUseremail, which delegate to User's
 * getters. As a result, getUseremail follows getEmail's fallback.
 */
package com.gallavio.sapi.models.request;

import com.gallavio.sapi.models.profile.User;

@SuppressWarnings("WeakerAccess")
public class UserDataRequest extends User {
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
