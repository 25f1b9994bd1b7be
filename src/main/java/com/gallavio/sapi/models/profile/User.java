/*
 * Deprecated Gson model of a user profile. The email can arrive in two forms: a plain address
 * under useremail, or an Email object under email. getEmail prefers the object's address and falls
 * back to the plain string. getName joins the first and last names. The with methods set fields in
 * place and return this for chaining, and the two email setters are package-private.
 */
package com.gallavio.sapi.models.profile;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Deprecated
@SuppressWarnings("WeakerAccess")
public class User {
    @SerializedName("userid")
    private String id;

    @Deprecated
    @SerializedName("useremail")
    private String emailAddress;

    @SerializedName("email")
    private Email email;

    @SerializedName("firstname")
    private String firstName;

    private String phone;

    @SerializedName("lastname")
    private String lastName;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("active")
    private boolean active;

    @SerializedName("photo")
    private boolean photo;

    @SerializedName("male")
    private boolean male;

    @SerializedName("mailinglist")
    private boolean reachable;

    @SerializedName("creationdate")
    private Date creationDate;

    @SerializedName("birthday")
    private Date birthday;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTimezone() {
        return timezone;
    }

    @Deprecated
    public String getEmail() {
        // Whenever an Email object was parsed, its address is returned as is, even if the
        // useremail string is also set. The plain string is used only when no object is present.
        if (getEmailObject() != null)
            return getEmailObject().getAddress();
        else
            return emailAddress;
    }

    public Email getEmailObject() {
        return email;
    }

    public boolean isActive() {
        return active;
    }

    public boolean hasPhoto() {
        return photo;
    }

    public boolean isMale() {
        return male;
    }

    public boolean isReachable() {
        return reachable;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Skips null or empty parts and adds a space only when both parts exist. For example, first
     * Ann with last null gives Ann, Ann and Lee give Ann Lee, and two empty names give an empty
     * string, never null.
     */
    public String getName() {
        StringBuilder name = new StringBuilder();
        if ((firstName != null) && (firstName.length() > 0))
            name.append(firstName);
        if ((lastName != null) && (lastName.length() > 0)) {
            if (name.length() > 0)
                name.append(' ');
            name.append(lastName);
        }

        return name.toString();
    }

    public User withId(String id) {
        this.id = id;
        return this;
    }

    public User withFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public User withLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public User withPhone(String phone) {
        this.phone = phone;
        return this;
    }

    User withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    User withEmailObject(Email email) {
        this.email = email;
        return this;
    }
}
