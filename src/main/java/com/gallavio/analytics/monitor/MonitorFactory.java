/*
 * Builds the Monitor for an AnalyticsProvider, and only Firebase is handled. Its LogMonitor routes
 * each overload into one logging call per kind of report and turns event, key and screen names and
 * the extras into text through AnalyticsUtils, using the Resources kept by init. init must
 * therefore run first: until then the resources and resolver are null.
 */
package com.gallavio.analytics.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.gallavio.analytics.AnalyticsProvider;
import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.analytics.constants.AppInfoKey;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.util.ActivityResolver;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.util.Log;

/**
 * Makes the monitor of an analytics provider.
 */
public class MonitorFactory {

    /**
     * No provider's analytics library is in this build, so each provider's monitor writes what it
     * would send (names and extras as read from the resources) to the debug log.
     */
    public Monitor create(AnalyticsProvider provider) {
        // Any other provider fails at once with IllegalArgumentException rather than yielding a
        // monitor that does nothing.
        switch (provider) {
            case Firebase:
                return new LogMonitor(provider.name());
            default:
                throw new IllegalArgumentException("Unknown analytics provider " + provider);
        }
    }

    private static class LogMonitor implements Monitor {

        private static final String TAG_LOG = "LogMonitor";

        private final String providerName;
        /**
         * Both stay null until init; the resolving onActivityResumed overload throws
         * NullPointerException if it is called earlier.
         */
        private Resources resources;
        private ActivityResolver activityResolver;

        LogMonitor(String providerName) {
            this.providerName = providerName;
        }

        @Override
        public void init(Context context, ActivityResolver activityResolver) {
            this.resources = context.getResources();
            this.activityResolver = activityResolver;
        }

        @Override
        public void sendEvent(Event event) {
            // Null extras go through the two-argument overload, so both forms log through one
            // place.
            sendEvent(event, null);
        }

        @Override
        public void sendEvent(Event event, AnalyticsExtras extras) {
            Log.debug(TAG_LOG, providerName + " event " + AnalyticsUtils.Companion.read(event, resources)
                    + " " + AnalyticsUtils.Companion.convertExtrasToBundle(extras, resources));
        }

        @Override
        public void sendAppInfo(AppInfoKey key, String value) {
            Log.debug(TAG_LOG, providerName + " app info " + AnalyticsUtils.Companion.read(key, resources) + "=" + value);
        }

        @Override
        public void onActivityResumed(Activity activity, AnalyticsExtras extras) {
            // Resolving happens here, so the String overload is reached only with a non-null name.
            String screenName = activityResolver.resolve(activity);
            if (screenName != null) {
                onActivityResumed(activity, screenName, extras);
            }
        }

        @Override
        public void onActivityResumed(Activity activity, ActivityName activityName, AnalyticsExtras extras) {
            // The ActivityName becomes its display text from the resources and is then logged like
            // any named screen.
            onActivityResumed(activity, AnalyticsUtils.Companion.read(activityName, resources), extras);
        }

        @Override
        public void onActivityResumed(Activity activity, String screenName, AnalyticsExtras extras) {
            // Logged as "Firebase screen <name> <bundle>", the provider name being the enum
            // constant's name.
            Log.debug(TAG_LOG, providerName + " screen " + screenName + " "
                    + AnalyticsUtils.Companion.convertExtrasToBundle(extras, resources));
        }
    }
}
