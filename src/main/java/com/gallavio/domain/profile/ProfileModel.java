/*
 * Holds a user profile and converts it to and from a nested data.user.generic JSON layout.
 * fromJSON reads the scalar fields into a property map keyed by ProfileProperty.Property, reads
 * phones from user.phones and reads emails from generic.emails; toJSON writes the same shape back
 * and skips null values. The phone-number property bypasses the map and goes through
 * getActivePhone, which collapses the phones array to the one phone it returns.
 */
package com.gallavio.domain.profile;

import com.gallavio.client.controller.ProfileProperty;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapi.models.profile.Email;
import com.gallavio.util.JsonParserImpl;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class ProfileModel {

    private String creationDate;
    private List<Email> emails;
    private ProfileModelPhone[] phones;
    /**
     * Backs every property except PHONENUMBER; a missing key reads as null, and toJSON then omits
     * that field.
     */
    HashMap<ProfileProperty.Property, String> propertyValueMap = new HashMap<>();

    /**
     * data, data.user and user.generic must exist, because getJSONObject throws JSONException when
     * one is missing; every other key is optional.
     */
    public static ProfileModel fromJSON(JSONObject result) throws JSONException {
        JSONObject data = result.getJSONObject("data");
        JSONObject user = data.getJSONObject("user");
        JSONObject generic = user.getJSONObject("generic");

        ProfileModel profile = new ProfileModel();
        if (generic.has("userid")) {
            profile.setProperty(ProfileProperty.Property.USERID, generic.getString("userid"));
        }
        if (generic.has("firstname")) {
            profile.setProperty(ProfileProperty.Property.FIRSTNAME, generic.getString("firstname"));
        }
        if (generic.has("lastname")) {
            profile.setProperty(ProfileProperty.Property.LASTNAME, generic.getString("lastname"));
        }
        if (generic.has("useremail")) {
            profile.setProperty(ProfileProperty.Property.EMAIL, generic.getString("useremail"));
        }
        if (generic.has("creationdate")) {
            profile.setCreationDate(generic.getString("creationdate"));
        }
        if (user.has("phones")) {
            JSONArray userPhones = user.getJSONArray("phones");
            profile.setPhones(getUserPhones(userPhones));
        }
        // When generic.emails exists, its first address overrides the useremail read above:
        // useremail A with emails [B, C] gives EMAIL B. An empty array keeps useremail and still
        // stores the empty list.
        if (generic.has("emails")) {
            List<Email> emails = new ArrayList<>();
            JSONArray userEmails = generic.getJSONArray("emails");
            for (int i = 0; i < userEmails.length(); i++) {
                // Each array element is turned back into a string and parsed into an Email through
                // JsonParserImpl.
                emails.add(JsonParserImpl.getNewInstance().fromJson(userEmails.getJSONObject(i).toString(), Email.class));
            }
            String bestAddressFound = extractBestAddressFromEmails(emails);
            if (bestAddressFound != null) {
                profile.setProperty(ProfileProperty.Property.EMAIL, bestAddressFound);
            }
            profile.setEmails(emails);
        }
        return profile;
    }

    @Nullable
    private static String extractBestAddressFromEmails(final List<Email> emails) {
        if (!emails.isEmpty()) {
            return emails.get(0).getAddress();
        }
        return null;
    }

    /**
     * The array has the JSON array's length; each element must be a JSONObject, otherwise the cast
     * throws ClassCastException.
     */
    private static ProfileModelPhone[] getUserPhones(JSONArray jsonPhones) throws JSONException {
        ProfileModelPhone[] phones = new ProfileModelPhone[jsonPhones.length()];
        for (int i = 0; i < jsonPhones.length(); i++) {
            JSONObject json = (JSONObject) jsonPhones.get(i);
            phones[i] = ProfileModelPhone.fromJSON(json);
        }
        return phones;
    }

    /**
     * Mirrors fromJSON: scalars go under data.user.generic and phones under data.user. Null
     * scalars and a null or empty email list are omitted, but a non-null empty phones array is
     * written as an empty list.
     */
    public static JSONObject toJSON(ProfileModel profile) throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject generic = new JSONObject();
        String userid = profile.getPropertyValue(ProfileProperty.Property.USERID);
        if (userid != null) {
            generic.put("userid", userid);
        }
        String firstname = profile.getPropertyValue(ProfileProperty.Property.FIRSTNAME);
        if (firstname != null) {
            generic.put("firstname", firstname);
        }
        String lastname = profile.getPropertyValue(ProfileProperty.Property.LASTNAME);
        if (lastname != null) {
            generic.put("lastname", lastname);
        }
        String useremail = profile.getPropertyValue(ProfileProperty.Property.EMAIL);
        if (useremail != null) {
            generic.put("useremail", useremail);
        }
        String creationdate = profile.getCreationDate();
        if (creationdate != null) {
            generic.put("creationdate", creationdate);
        }
        if (profile.getEmails() != null && !profile.getEmails().isEmpty()) {
            JSONArray emails = new JSONArray();
            for (Email item : profile.getEmails()) {
                String email = JsonParserImpl.getNewInstance().toJson(item);
                emails.put(new JSONObject(email));
            }
            generic.put("emails", emails);
        }
        if (profile.getPhones() != null) {
            JSONArray phones = new JSONArray();
            ProfileModelPhone[] userPhones = profile.getPhones();
            for (ProfileModelPhone p : userPhones) {
                JSONObject o = ProfileModelPhone.toJSON(p);
                phones.put(o);
            }
            user.put("phones", phones);
        }
        user.put("generic", generic);
        data.put("user", user);
        result.put("data", data);
        return result;
    }

    /**
     * PHONENUMBER is never stored in the map; it is read from getActivePhone, and each call there
     * may replace the phones array.
     */
    public String getPropertyValue(ProfileProperty.Property property) {
        if (property == ProfileProperty.Property.PHONENUMBER) {
            return getActivePhone() == null ? null : getActivePhone().getPhoneNumber();
        }
        return propertyValueMap.get(property);
    }

    /**
     * Setting PHONENUMBER writes into the active phone. When no phone is flagged active, that
     * phone is a newly created default, which then becomes the only stored phone.
     */
    public void setProperty(ProfileProperty.Property property, String value) {
        if (property == ProfileProperty.Property.PHONENUMBER) {
            getActivePhone().setPhoneNumber(value);
        } else {
            propertyValueMap.put(property, value);
        }
    }

    /**
     * Joins the first and last names with a space and trims the result, so a missing part leaves
     * no stray space: first "A" and last null give "A ", trimmed to "A".
     */
    public String composeAccountOwner() {
        return String.format("%s %s", getFirstname() == null ? "" : getFirstname(), getLastname() == null ? "" : getLastname()).trim();
    }

    public String getUserid() {
        return getPropertyValue(ProfileProperty.Property.USERID);
    }

    public void setUserid(String userid) {
        setProperty(ProfileProperty.Property.USERID, userid);
    }

    public String getFirstname() {
        return getPropertyValue(ProfileProperty.Property.FIRSTNAME);
    }

    public void setFirstname(String firstname) {
        setProperty(ProfileProperty.Property.FIRSTNAME, firstname);
    }

    public String getLastname() {
        return getPropertyValue(ProfileProperty.Property.LASTNAME);
    }

    public void setLastname(String lastname) {
        setProperty(ProfileProperty.Property.LASTNAME, lastname);
    }

    /**
     * May return the first entry of emails rather than useremail, because fromJSON lets that entry
     * override it.
     */
    @Deprecated
    public String getUseremail() {
        return getPropertyValue(ProfileProperty.Property.EMAIL);
    }

    public void setUseremail(String useremail) {
        setProperty(ProfileProperty.Property.EMAIL, useremail);
    }

    public void setPhoneNumber(String phonenumber) {
        setProperty(ProfileProperty.Property.PHONENUMBER, phonenumber);
    }

    @Nullable
    protected ProfileModelPhone[] getPhones() {
        return phones;
    }

    protected void setPhones(ProfileModelPhone[] phones) {
        this.phones = phones;
    }

    /**
     * Returns the first phone whose active flag equals "true", ignoring case, or a default phone
     * when none matches or phones is null. Either way phones is then replaced by a one-element
     * array holding that result, so other phones are dropped. The call runs synchronously through
     * blockingGet, and every phone's active flag must be non-null for equalsIgnoreCase.
     */
    public ProfileModelPhone getActivePhone() {
        Observable<ProfileModelPhone> emptyObservable = Observable.empty();
        Observable<ProfileModelPhone> phonesObservable = phones != null ? Observable.fromArray(phones) : emptyObservable;
        return phonesObservable
                .filter(phone -> phone.getActive().equalsIgnoreCase("true"))
                .first(createDefaultActivePhone())
                .doOnSuccess(phone -> ProfileModel.this.setPhones(new ProfileModelPhone[]{phone}))
                .blockingGet();
    }

    /**
     * A new default is built on every getActivePhone call, even when an active phone exists,
     * because first() receives its default argument eagerly.
     */
    private ProfileModelPhone createDefaultActivePhone() {
        return ProfileModelPhone.from("3482", "true");
    }

    /**
     * Reading the number goes through getActivePhone, so it can also reduce phones to a single
     * entry.
     */
    public String getPhoneNumber() {
        return getPropertyValue(ProfileProperty.Property.PHONENUMBER);
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationdate) {
        this.creationDate = creationdate;
    }

    @Nullable
    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }
}
