package com.gallavio.analytics

import android.content.Context
import com.gallavio.analytics.monitor.Monitor
import com.gallavio.analytics.monitor.MonitorFactory
import com.gallavio.analytics.monitor.MonitorWrapper
import com.gallavio.analytics.util.ActivityResolver
import com.gallavio.preferences.IUserPreferences

/**
 * Entry point for Analytics.
 */
class Analytics {

    companion object Companion {
        /**
         * Set only by init; reading monitor, preferences or activityResolver before init throws
         * UninitializedPropertyAccessException.
         */
        lateinit var monitor: Monitor
        lateinit var preferences: AnalyticsPreferences
        lateinit var activityResolver: ActivityResolver

        /**
         * Prepare Analytics to be used.
         * @param context A context; its application context is used
         * @param providers The list of providers for analytics
         * @param userPreferences IUserPreferences used to store the status (enabled or disabled)
         * @param defaultStatus Default status (0 = disabled, 1 = enabled)
         */
        fun init(
                context: Context,
                providers: List<AnalyticsProvider>,
                userPreferences: IUserPreferences,
                defaultStatus: Int
        ) {
            val monitors = mutableListOf<Monitor>()
            // One monitor per provider, in list order; an empty list still builds a wrapper with
            // no monitors.
            providers.forEach { provider -> monitors.add(MonitorFactory().create(provider)) }
            val applicationContext = context.applicationContext
            val resources = applicationContext.resources
            activityResolver = ActivityResolver(resources)
            // Preferences must exist before the wrapper, which receives them and can consult the
            // enabled status.
            preferences = AnalyticsPreferences(userPreferences, defaultStatus)
            monitor = MonitorWrapper(monitors, preferences)
            // Called last, after activityResolver is assigned, since it is passed in here.
            monitor.init(context.applicationContext, activityResolver)
        }
    }
}
