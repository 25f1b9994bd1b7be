package com.gallavio.contacts;

/**
 * Static options that shape how contacts are synced.
 */
public interface ContactsSyncCustomization {

    /**
     * Returns {@code true} if the Contacts Sync module is available, {@code false} otherwise
     */
    boolean isAvailable();

    /**
     * Returns The name of the GallavioSQLite DB that is used by the plugin
     */
    String getGallavioSQLiteDbName();

    /**
     * Get native data sync enable
     */
    boolean isNativeDataSyncEnable();

    /**
     * @return {@code true} if display name is supported, {@code false} otherwise
     */
    boolean isDisplayNameSupported();

    /**
     * @return The period at which the contacts will be synced
     */
    int getAutoSyncPeriod();

    /**
     * Specifies which type of accounts we want to sync
     */
    String[] getSupportedNativeAccounts();

    /**
     * @return {@code true} if use WBXML compression, {@code false} otherwise
     */
    boolean getUseWbxml();
}
