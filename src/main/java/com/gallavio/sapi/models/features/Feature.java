/*
 * Gson model of one feature entry; the enum maps the server's status strings to constants, and the
 * setters let code build or change entries as well as read them.
 */
package com.gallavio.sapi.models.features;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A user feature of the server (phonebackup, facerecognition, editpicture, tagging, montages),
 * its activation status and the packages that include it.
 */
public class Feature {

    public enum Status {
        @SerializedName("active") ACTIVE,
        @SerializedName("activatable") ACTIVATABLE,
        @SerializedName("notactivatable") NOTACTIVATABLE,
        @SerializedName("activating") ACTIVATING
    }

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private Status status;

    /**
     * Names of the packages that include the feature; null when the member is absent.
     */
    @SerializedName("packages")
    private ArrayList<String> packages;

    @SerializedName("deactivatablebyuser")
    private boolean deactivatableByUser;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ArrayList<String> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<String> packages) {
        this.packages = packages;
    }

    /**
     * Whether the server lets the user switch this feature off again (false when not reported).
     */
    public boolean isDeactivatableByUser() {
        return deactivatableByUser;
    }
}
