/*
 * A single callback through which an implementing view reports its session.
 */
package com.gallavio.analytics.monitor;

/**
 * A view that tells the monitor when the user is looking at it.
 */
public interface Monitorable {

    void reportSessionToMonitor();
}
