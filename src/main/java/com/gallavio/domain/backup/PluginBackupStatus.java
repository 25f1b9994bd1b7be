/*
 * Abstract value type for a plugin's backup counts; create returns the immutable implementation,
 * which compares by value.
 */
package com.gallavio.domain.backup;

public abstract class PluginBackupStatus {

    public static PluginBackupStatus create(
            int pluginId,
            int securedCount,
            int unsecuredCount) {
        return new AutoValue_PluginBackupStatus(pluginId, securedCount, unsecuredCount);
    }

    public abstract int pluginId();

    public abstract int securedCount();

    public abstract int unsecuredCount();
}
