/*
 * Static access point to a single IPlatformEnvironment, created on first use by loading
 * PlatformEnvironmentImpl through reflection. Every static getter forwards to that instance.
 */
package com.gallavio.platform;

public class PlatformEnvironment {
    private static final String IMPL_CLASS_NAME = "com.gallavio.platform.PlatformEnvironmentImpl";

    private static IPlatformEnvironment instance;

    public static String getPrivateDataDirectory() {
        return getInstance().getPrivateDataDirectory();
    }

    public static String getDbName() {
        return getInstance().getDbName();
    }

    public static boolean isGlobalAutoSyncEnabled() {
        return getInstance().isGlobalAutoSyncEnabled();
    }

    public static IPlatformEnvironment getInstance() {
        // The lookup runs only while instance is null, so the instance created on the first call
        // is reused by all later calls.
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    /**
     * The named class needs a public no-argument constructor. Any exception from lookup,
     * instantiation or the cast ends as IllegalStateException.
     */
    private static IPlatformEnvironment createInstance() {
        try {
            Class<?> clazz = Class.forName(IMPL_CLASS_NAME);
            return (IPlatformEnvironment) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Can't find " + IMPL_CLASS_NAME + " class");
        }
    }

    public static String getManufacturer() {
        return getInstance().getManufacturer();
    }

    public static String getFileProviderAuthorityString() {
        return getInstance().getFileProviderAuthorityString();
    }
}
