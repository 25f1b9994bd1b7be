/*
 * Reports whether the Google Drive app is installed and enabled by asking the context's
 * PackageManager for that package's ApplicationInfo.
 */
package com.gallavio.platform;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidPackageManager implements IAndroidPackageManager {

    private static final String GOOGLE_DRIVE_PACKAGE_NAME = "com.google.android.apps.docs";

    private final Context context;

    public AndroidPackageManager(Context context) {
        this.context = context;
    }

    @Override
    public boolean isGoogleDriveInstalledAndEnabled() {
        return isPackageInstalled(GOOGLE_DRIVE_PACKAGE_NAME, context.getPackageManager());
    }

    /**
     * A missing package throws NameNotFoundException and gives false; an installed but disabled
     * package gives false through its enabled flag.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch(PackageManager.NameNotFoundException e){
            return false;
        }
    }
}
