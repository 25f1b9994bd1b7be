/*
 * Lists the app-information keys that can be sent to tracking providers. Each key is tied to the
 * id of a string resource whose text is the key's reported name. AppInfoValue holds the matching
 * BANDWIDTH_SAVER_STATUS values.
 */
package com.gallavio.analytics.constants

import com.gallavio.analytics.R

/**
 * App Info which can be sent to tracking providers.
 */
enum class AppInfoKey(val resId: Int) {
    BANDWIDTH_SAVER_STATUS(R.string.monitor_appinfo_bandwidth_saver_status),
    ACCOUNT_TOTAL_QUOTA(R.string.monitor_appinfo_total_quota),
    ACCOUNT_USED_QUOTA(R.string.monitor_appinfo_used_quota),
    ACCOUNT_USED_PERCENTAGE(R.string.monitor_appinfo_used_percentage),
    CREDENTIALS_ENCRYPTION_ISSUE(R.string.monitor_appinfo_credentials_encryption_issue),
    CREDENTIALS_DECRYPTION_ISSUE(R.string.monitor_appinfo_credentials_decryption_issue),
    SUBSCRIBERID(R.string.monitor_appinfo_subscriberid),
    COUNTRID(R.string.monitor_appinfo_countryid)
}
