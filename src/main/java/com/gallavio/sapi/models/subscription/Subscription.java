/*
 * Gson model of a subscription. It keeps plan, activation, next renewal and last status change as
 * raw strings, plus a Status enum and a Premium object. Every field carries @Expose, so each one
 * is still serialized when Gson is built to include only exposed fields.
 */
package com.gallavio.sapi.models.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class Subscription {
    @SerializedName("plan")
    @Expose
    private String plan;
    @SerializedName("activated")
    @Expose
    private String activated;
    @SerializedName("nextrenewal")
    @Expose
    private String nextrenewal;
    @SerializedName("laststatuschange")
    @Expose
    private String laststatuschange;
    @SerializedName("status")
    @Expose
    private Status status;
    @SerializedName("premium")
    @Expose
    private Premium premium;

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getActivated() {
        return activated;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public String getNextrenewal() {
        return nextrenewal;
    }

    public void setNextrenewal(String nextrenewal) {
        this.nextrenewal = nextrenewal;
    }

    public String getLaststatuschange() {
        return laststatuschange;
    }

    public void setLaststatuschange(String laststatuschange) {
        this.laststatuschange = laststatuschange;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Premium getPremium() {
        return premium;
    }

    public void setPremium(Premium premium) {
        this.premium = premium;
    }

    /**
     * The enum is package-private, so code outside this package can call getStatus but cannot name
     * the type. Gson maps each lowercase JSON value to its constant, and a value that matches none
     * becomes null rather than UNKNOWN.
     */
    enum Status {
        @SerializedName("active")
        ACTIVE,
        @SerializedName("canceled")
        CANCELED,
        @SerializedName("payment_required")
        PAYMENT_REQUIRED,
        @SerializedName("migrated")
        MIGRATED,
        @SerializedName("unknown")
        UNKNOWN
    }
}
