/*
 * Pairs a role name with a description, built directly or read from a JSON object by from.
 * Equality looks only at the name, so roles with the same name but different descriptions are
 * equal. NOQUOTA is a shared instance with an empty description that other roles can be compared
 * against.
 */
package com.gallavio.client.account;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.StringUtil;

public class UserRole {
    public static UserRole NOQUOTA = new UserRole("noquota", "");

    private String name;
    private String description;

    public UserRole(String name, String description) {
        this.setName(name);
        this.setDescription(description);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Both keys are read as required strings, and any failure surfaces as the declared
     * JSONException instead of a partly filled role.
     */
    static public UserRole from(JSONObject json) throws JSONException {
        final String name = json.getString("name");
        final String description = json.getString("description");
        return new UserRole(name, description);
    }

    @Override
    public boolean equals(Object other) {
        if( !(other instanceof UserRole) )
            return false;
        UserRole otherRole = (UserRole)other;

        // The description is ignored here: for example, new UserRole("noquota", "x") equals
        // NOQUOTA.
        return StringUtil.areEqualOrBothNull(this.getName(), otherRole.getName());
    }


}
