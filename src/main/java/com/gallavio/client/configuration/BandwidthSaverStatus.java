/*
 * Defines the three bandwidth saver status codes and a getter that reports one of them;
 * Configuration.isBandwidthSaverEnabled treats every code but NEVER as on.
 */
package com.gallavio.client.configuration;

/**
 * The bandwidth saver setting: whether transfers wait for a WiFi connection.
 */
public interface BandwidthSaverStatus {

    /** The saver is off: transfers use any connection. */
    int BANDWIDTH_SAVER_NEVER = 0;
    /** Transfers wait for WiFi. */
    int BANDWIDTH_SAVER_ALWAYS = 1;
    /** Only large items wait for WiFi. */
    int BANDWIDTH_SAVER_LARGE_ITEMS = 2;

    int getBandwidthSaverStatus();
}
