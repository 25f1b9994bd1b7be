package com.gallavio.contacts;

import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.syncml.protocol.DevInf;
import com.gallavio.contacts.syncml.spds.DeviceConfig;

public interface ContactsSyncConfiguration {
    /**
     * Returns true if the contacts synchronization is enabled
     */
    boolean isEnabled();

    /**
     * Set the enabled state of the contacts
     */
    public void setEnabled(boolean enabled);


    /**
     * If true, the client must sent a GET request and must not take into
     * account the serverDevInf
     */
    boolean getForceServerCapsRequest();

    /**
     * Saves a byte array value for the given key
     */
    void saveByteArrayKey(String key, byte[] value);

    /**
     * Loads a byte array value for the given key
     */
    byte[] loadByteArrayKey(String key, byte[] defaultValue);

    /**
     * Returns the username currently logged in
     */
    String getUsername();

    /**
     * Returns the userid of the user currently logged in
     */
    String getUserid();

    /**
     * Returns true if the user is currently logged in
     */
    boolean isLoggedIn();

    /**
     * Returns the native address book name.
     */
    String getNativeAddressBookName();

    /**
     * Returns the native address book type.
     */
    String getNativeAddressBookType();

    /**
     * Set the native address book information
     */
    void setNativeAddressBookInfo(String name, String type);

    /**
     * Returns true if the native address is available; false otherwise.
     */
    boolean isNativeAddressBookAvailable();

    /**
     * Set native address support status
     */
    void setNativeAddressSupportStatus(int status);

    /**
     * Return native address support status
     */
    public int getNativeAddressSupportStatus();

    /**
     * Return Sync Configuration object
     */
	public SyncConfig getSyncConfig();

    /**
     * Return Device Configuration object
     */
    public DeviceConfig getDeviceConfig();

    /**
     *
     * @return The device info of the server
     */
    DevInf getServerDevInf();

    /**
     * Stores the nonce for later authentication.
     */
    void setClientNonce(String nonce);


}
