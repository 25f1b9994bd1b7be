/*
 * Gson model of one plan, read through getters and mostly writable through setters; the numbers
 * that may be missing are boxed (price, businessvalue) and read null, while the boolean flags read
 * false when absent.
 */
package com.gallavio.sapi.models.subscription;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A subscription plan offered by the server: names, price and period, storage quota (bytes, as
 * text) or no limit, the feature packages it includes and its business value (to promote one).
 */
public class Plan {

    @SerializedName("name")
    private String name;

    @SerializedName("displayname")
    private String displayname;

    @SerializedName("description")
    private String description;

    @SerializedName("messagecode")
    private String messagecode;

    @SerializedName("price")
    private Double price;

    @SerializedName("currency")
    private String currency;

    /**
     * The field and its accessors keep the server spelling "activateable".
     */
    @SerializedName("activateable")
    private boolean activateable;

    /**
     * The byte count stays a string; callers parse it before doing arithmetic with it.
     */
    @SerializedName("quota")
    private String quota;

    @SerializedName("nolimit")
    private boolean nolimit;

    @SerializedName("period")
    private String period;

    /**
     * The JSON key "default" is a Java keyword, so the field is named isDefault and its accessors
     * are getDefault and setDefault.
     */
    @SerializedName("default")
    private boolean isDefault;

    /**
     * A boxed Integer, so a plan without a business value yields null from getBusinessvalue, and
     * unboxing that null throws.
     */
    @SerializedName("businessvalue")
    private Integer businessvalue;

    @SerializedName("packages")
    private List<String> packages;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessagecode() {
        return messagecode;
    }

    public void setMessagecode(String messagecode) {
        this.messagecode = messagecode;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The boolean accessors use the get prefix rather than is.
     */
    public boolean getActivateable() {
        return activateable;
    }

    public void setActivateable(boolean activateable) {
        this.activateable = activateable;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    /**
     * nolimit, businessvalue and packages have getters only, so only Gson sets them.
     */
    public boolean getNolimit() {
        return nolimit;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getBusinessvalue() {
        return businessvalue;
    }

    public List<String> getPackages() {
        return packages;
    }
}
