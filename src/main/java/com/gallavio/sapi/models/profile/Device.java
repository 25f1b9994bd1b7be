/*
 * Gson model of a phone device, with each JSON key named by its annotation. Getters read the
 * fields. withId and withPhone set values in place and return the same object so calls can be
 * chained.
 */
package com.gallavio.sapi.models.profile;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class Device {
    @SerializedName("deviceid")
    private int id;

    @SerializedName("phonenumber")
    private String phone;

    @SerializedName("modelid")
    private int modelId;

    @SerializedName("carrierid")
    private int carrierId;

    @SerializedName("countrya2")
    private String country;

    @SerializedName("active")
    private boolean active;

    /**
     * Read from the converttmz key and returned unchanged by getConvertTimezone.
     */
    @SerializedName("converttmz")
    private int convertTimeZone;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public int getModelId() {
        return modelId;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public String getCountry() {
        return country;
    }

    public boolean isActive() {
        return active;
    }

    public int getConvertTimezone() {
        return convertTimeZone;
    }

    /**
     * Changes this instance instead of making a copy, so everyone holding a reference to this
     * Device sees the change.
     */
    public Device withId(int id) {
        this.id = id;
        return this;
    }

    public Device withPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
