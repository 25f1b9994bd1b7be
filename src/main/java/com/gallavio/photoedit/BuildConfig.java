package com.gallavio.photoedit;

import ly.img.android.pesdk.annotations.StateEvents;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.gallavio.photoedit";
    public static final String BUILD_TYPE = "unsigned";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    /**
     * Whether the photo editor SDK is used.
     */
    public static final boolean PESDK_ENABLED = true;
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";

    @StateEvents
    private static class PESDK_PROCESSOR_INIT extends PESDKEvents {
    }
}
