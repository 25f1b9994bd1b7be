/*
 * Read-only view of the device's network state: connection kind (WiFi or mobile), mobile network
 * type, roaming and radio state, and carrier name.
 */
package com.gallavio.platform;

/**
 * Tells the state of the device's network connection.
 */
public interface NetworkStatus {

    public boolean isConnected();

    public boolean isDisconnected();

    public boolean isWiFiConnected();

    public boolean isMobileConnected();

    public int getMobileNetworkType();

    public boolean isNetworkRoaming();

    public boolean isDataConnectionOverNetworkRoaming();

    public boolean isRadioOff();

    public boolean isDataRoamingEnable();

    public String getCarrierName();
}
