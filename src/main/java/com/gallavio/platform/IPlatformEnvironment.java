package com.gallavio.platform;

/**
 * Provides methods to check the compatibility related to a certain platform
 */
public interface IPlatformEnvironment {

    /**
     * Authority string used for the app's file provider.
     */
    String getFileProviderAuthorityString();

    /**
     * Returns the directory used to store the application's private files
     */
    String getPrivateDataDirectory();
    
    /**
     * Returns the manufacturer of the device.
     */
    String getManufacturer();

    /**
     * Name of the application database.
     */
    String getDbName();
    
    /**
     * Indicates if the device has the sync enabled globally.
     */
    boolean isGlobalAutoSyncEnabled();
}
