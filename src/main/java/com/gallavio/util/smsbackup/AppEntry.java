/*
 * Immutable, serializable pair of package name and label. Equality and hash use only the package
 * name, with null allowed. A HashSet of entries therefore keeps one entry per package, and adding
 * a second entry with another label leaves the first entry in place.
 */
package com.gallavio.util.smsbackup;

import java.io.Serializable;

/**
 * An installed app as kept in the app-list backup: its package name and its label. Two entries
 * are the same app when their package names match, whatever the label (which follows the
 * device language).
 */
public class AppEntry implements Serializable {

    private final String packageName;
    private final String applicationName;

    public AppEntry(String packageName, String applicationName) {
        this.packageName = packageName;
        this.applicationName = applicationName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppEntry)) {
            return false;
        }
        AppEntry that = (AppEntry) o;
        // Two entries whose package names are both null are equal; the label is never compared.
        return packageName == null ? that.packageName == null : packageName.equals(that.packageName);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: only the package name is hashed, and null hashes to 0.
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "AppEntry{" + packageName + ", " + applicationName + "}";
    }
}
