/*
 * Keeps the install-tracking start-up calls in place while doing no tracking: getNewInstance
 * ignores its context and resources and returns a new instance each time, and init only writes one
 * info line to the log.
 */
package com.gallavio.android.monitor.appsflyer;

import android.content.Context;
import android.content.res.Resources;

import com.gallavio.util.Log;

/**
 * Starts AppsFlyer install tracking. The AppsFlyer library is not part of this build, so init only
 * says so in the log.
 */
public class AppsFlyerInitializer {

    private static final String TAG_LOG = AppsFlyerInitializer.class.getSimpleName();

    private AppsFlyerInitializer() {
    }

    public static AppsFlyerInitializer getNewInstance(Context context, Resources resources) {
        return new AppsFlyerInitializer();
    }

    public void init() {
        Log.info(TAG_LOG, "AppsFlyer is not part of this build, install tracking stays off");
    }
}
