/*
 * Sends every Monitor call on to each monitor in its list. The enabled flag is read from
 * AnalyticsPreferences on every reporting call and never cached, so turning analytics off or on
 * applies from the next call. The wrapper holds no analytics state of its own.
 */
package com.gallavio.analytics.monitor;

import android.app.Activity;
import android.content.Context;

import com.gallavio.analytics.AnalyticsPreferences;
import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.analytics.constants.AppInfoKey;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.util.ActivityResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes everything on to each of its monitors, in order, while analytics is enabled in the
 * preferences; while it is disabled nothing is passed on. init is always passed on, so the
 * monitors are ready when analytics gets enabled.
 */
public class MonitorWrapper implements Monitor {

    private final List<Monitor> monitors;
    private final AnalyticsPreferences preferences;

    public MonitorWrapper(List<Monitor> monitors, AnalyticsPreferences preferences) {
        // The list is copied, so later changes to the caller's list neither add nor remove
        // monitors.
        this.monitors = new ArrayList<>(monitors);
        this.preferences = preferences;
    }

    @Override
    public void init(Context context, ActivityResolver activityResolver) {
        for (Monitor monitor : monitors) {
            monitor.init(context, activityResolver);
        }
    }

    @Override
    public void sendEvent(Event event) {
        // Null extras take the two-argument path, so the enabled check for events lives in one
        // method.
        sendEvent(event, null);
    }

    @Override
    public void sendEvent(Event event, AnalyticsExtras extras) {
        if (!preferences.isEnabled()) {
            return;
        }
        // Monitors are called in list order with no exception handling, so an exception from one
        // stops the loop and the later monitors miss the report.
        for (Monitor monitor : monitors) {
            monitor.sendEvent(event, extras);
        }
    }

    @Override
    public void sendAppInfo(AppInfoKey key, String value) {
        if (!preferences.isEnabled()) {
            return;
        }
        for (Monitor monitor : monitors) {
            monitor.sendAppInfo(key, value);
        }
    }

    @Override
    public void onActivityResumed(Activity activity, AnalyticsExtras extras) {
        if (!preferences.isEnabled()) {
            return;
        }
        // The wrapper does no resolving: each monitor resolves the activity with the resolver it
        // got in init, so a monitor that ignores the activity skips only its own report.
        for (Monitor monitor : monitors) {
            monitor.onActivityResumed(activity, extras);
        }
    }

    @Override
    public void onActivityResumed(Activity activity, ActivityName activityName, AnalyticsExtras extras) {
        if (!preferences.isEnabled()) {
            return;
        }
        for (Monitor monitor : monitors) {
            monitor.onActivityResumed(activity, activityName, extras);
        }
    }

    @Override
    public void onActivityResumed(Activity activity, String screenName, AnalyticsExtras extras) {
        if (!preferences.isEnabled()) {
            return;
        }
        for (Monitor monitor : monitors) {
            monitor.onActivityResumed(activity, screenName, extras);
        }
    }
}
