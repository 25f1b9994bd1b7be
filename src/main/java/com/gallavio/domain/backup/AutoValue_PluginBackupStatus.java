/*
 * Holds a plugin id with its secured and unsecured counts as an immutable value. Equality and
 * hashing use all three ints, so two instances with the same numbers are interchangeable, and
 * toString lists every field by name.
 */
package com.gallavio.domain.backup;

final class AutoValue_PluginBackupStatus extends PluginBackupStatus {

    private final int pluginId;
    private final int securedCount;
    private final int unsecuredCount;

    AutoValue_PluginBackupStatus(
            int pluginId,
            int securedCount,
            int unsecuredCount) {
        this.pluginId = pluginId;
        this.securedCount = securedCount;
        this.unsecuredCount = unsecuredCount;
    }

    @Override
    public int pluginId() {
        return pluginId;
    }

    @Override
    public int securedCount() {
        return securedCount;
    }

    @Override
    public int unsecuredCount() {
        return unsecuredCount;
    }

    @Override
    public String toString() {
        return "PluginBackupStatus{"
                + "pluginId=" + pluginId + ", "
                + "securedCount=" + securedCount + ", "
                + "unsecuredCount=" + unsecuredCount
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any PluginBackupStatus and compares through its accessors, so equality does not
        // depend on the concrete class of the other object.
        if (o instanceof PluginBackupStatus) {
            PluginBackupStatus that = (PluginBackupStatus) o;
            return (this.pluginId == that.pluginId())
                    && (this.securedCount == that.securedCount())
                    && (this.unsecuredCount == that.unsecuredCount());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in
        // the field. Overflow simply wraps, which is harmless because the hash only has to agree
        // with equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= pluginId;
        h$ *= 1000003;
        h$ ^= securedCount;
        h$ *= 1000003;
        h$ ^= unsecuredCount;
        return h$;
    }

}
