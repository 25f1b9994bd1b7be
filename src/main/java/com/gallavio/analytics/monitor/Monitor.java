/*
 * The contract each analytics back end implements, with init taking the Context and
 * ActivityResolver that the reporting calls later rely on. A screen can be reported from the bare
 * activity, from an ActivityName, or from an already resolved screen name.
 */
package com.gallavio.analytics.monitor;

import android.app.Activity;
import android.content.Context;

import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.analytics.constants.AppInfoKey;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.util.ActivityResolver;

/**
 * Receives the app's analytics: events, app info and the screens the user sees.
 */
public interface Monitor {

    void init(Context context, ActivityResolver activityResolver);

    void sendEvent(Event event);

    void sendEvent(Event event, AnalyticsExtras extras);

    void sendAppInfo(AppInfoKey key, String value);

    /**
     * The activity is shown, under the name its resolver gives it (nothing is sent when the
     * resolver ignores it).
     */
    void onActivityResumed(Activity activity, AnalyticsExtras extras);

    /**
     * The screen is reported under the text read for this ActivityName.
     */
    void onActivityResumed(Activity activity, ActivityName activityName, AnalyticsExtras extras);

    /**
     * The screen name is used as given, with no resolving.
     */
    void onActivityResumed(Activity activity, String screenName, AnalyticsExtras extras);
}
