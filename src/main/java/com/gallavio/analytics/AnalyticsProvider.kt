package com.gallavio.analytics

/**
 * Supported analytics providers
 */
enum class AnalyticsProvider {
    /**
     * MonitorFactory builds one monitor for each entry passed to init.
     */
    Firebase
}
