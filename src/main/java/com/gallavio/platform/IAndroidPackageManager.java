/*
 * Exposes one check for whether Google Drive is installed and enabled.
 */
package com.gallavio.platform;

public interface IAndroidPackageManager {

    boolean isGoogleDriveInstalledAndEnabled();
}
