/*
 * Holds the three bandwidth-saver states, each as the id of the string resource whose text is what
 * gets sent.
 */
package com.gallavio.analytics.constants

import com.gallavio.analytics.R

enum class AppInfoValue(val resId: Int) {
    BANDWIDTH_SAVER_STATUS_OFF(R.string.monitor_appinfo_bandwidth_saver_status_value_off),
    BANDWIDTH_SAVER_STATUS_WIFI_LARGE_ITEMS(R.string.monitor_appinfo_bandwidth_saver_status_value_wifi_large_items),
    BANDWIDTH_SAVER_STATUS_WIFI_ONLY(R.string.monitor_appinfo_bandwidth_saver_status_value_wifi_only)
}
