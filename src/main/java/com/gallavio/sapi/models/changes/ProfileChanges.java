package com.gallavio.sapi.models.changes;

/**
 * Class used to store profile changes
 */

public class ProfileChanges {

    private String type;

    public String getType() {
        return type;
    }
}
