/*
 * Holds the device identity that SyncManager writes into every message header and into the client
 * DevInf, where devID becomes the header Source LocURI. The WBXML flag can be set, but SyncManager
 * only logs it and always sends XML.
 */
package com.gallavio.contacts.syncml.spds;

/**
 * Identity of this device towards the SyncML server (DevInf fields) and transport options.
 */
public class DeviceConfig {

    private final String devID;
    private final String man;
    private final String mod;
    private final String swV;
    private boolean wbxml;

    public DeviceConfig(String devID, String man, String mod, String swV) {
        this.devID = devID;
        this.man = man;
        this.mod = mod;
        this.swV = swV;
    }

    public String getDevID() {
        return devID;
    }

    public String getMan() {
        return man;
    }

    public String getMod() {
        return mod;
    }

    public String getSwV() {
        return swV;
    }

    public void setWBXML(boolean wbxml) {
        this.wbxml = wbxml;
    }

    public boolean isWBXML() {
        return wbxml;
    }
}
