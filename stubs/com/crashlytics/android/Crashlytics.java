// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): reports nothing.
package com.crashlytics.android;

public class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    private Crashlytics() {
    }

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Crashes the app on purpose, as the debug tool asks; the crash is reported nowhere.
     */
    public void crash() {
        throw new RuntimeException("Crash requested through Crashlytics");
    }
}
