/*
 * Keeps the analytics switch in user preferences as "1" or "0"; a read falls back to defaultStatus
 * as text, so only "1" means enabled and any other default means disabled.
 */
package com.gallavio.analytics

import com.gallavio.preferences.IUserPreferences

class AnalyticsPreferences(
        private val userPreferences: IUserPreferences,
        private val defaultStatus: Int
) {

    private val statusKey = "CAPPTAIN_SAVER"
    private val statusDisabled = "0"
    private val statusEnabled = "1"

    fun isEnabled() =
            userPreferences.get(statusKey, defaultStatus.toString()) == statusEnabled

    fun setEnabled(enabled: Boolean) {
        userPreferences.put(statusKey, if (enabled) statusEnabled else statusDisabled)
    }
}
