/*
 * Treats a plugin as synced once its last server sync end time is positive.
 */
package com.gallavio.client.refreshable

fun RefreshablePlugin.hasSyncedAtLeastOnce() =
    this.getConfig().getServerLastSyncEndTime() > 0
