/*
 * Gson model of a blog author profile with value equality over first name, last name and picture
 * url.
 */
package com.gallavio.sapi.models.blog;

import com.google.gson.annotations.SerializedName;

/**
 * The profile of the blog's author shown on the blog: names and picture url.
 */
public class BlogAuthorProfile {

    @SerializedName("firstname")
    private String firstName;

    @SerializedName("lastname")
    private String lastName;

    @SerializedName("pictureurl")
    private String pictureUrl;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlogAuthorProfile)) {
            return false;
        }
        BlogAuthorProfile that = (BlogAuthorProfile) o;
        // Each field is compared null-safely: two null fields are equal, a null and a non-null one
        // are not.
        return (firstName == null ? that.firstName == null : firstName.equals(that.firstName))
                && (lastName == null ? that.lastName == null : lastName.equals(that.lastName))
                && (pictureUrl == null ? that.pictureUrl == null : pictureUrl.equals(that.pictureUrl));
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the 31 multiplier, nulls counting as 0, so
        // equal profiles hash alike.
        int result = firstName != null ? firstName.hashCode() : 0;
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        return 31 * result + (pictureUrl != null ? pictureUrl.hashCode() : 0);
    }
}
