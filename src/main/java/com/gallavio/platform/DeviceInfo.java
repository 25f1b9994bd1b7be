/*
 * Read-only description of the device and its owner: hardware model, maker, OS version, carrier,
 * time zone, tablet form and account email.
 */
package com.gallavio.platform;

/**
 * Describes the device the application runs on.
 */
public interface DeviceInfo {

    public String getDeviceModel();

    public String getManufacturer();

    public String getOSVersion();

    public String getCarrier();

    public String getTimezone();

    public boolean isTablet();

    /**
     * Returns the email address of the device owner, or null if unknown.
     */
    public String getEmailAddress();
}
