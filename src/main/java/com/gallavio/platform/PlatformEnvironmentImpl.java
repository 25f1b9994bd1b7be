/*
 * Supplies environment values on Android from an application Context and a database name given
 * through init. getDbName and isGlobalAutoSyncEnabled throw IllegalStateException until init has
 * run. The private data directory, manufacturer and file provider authority need no setup.
 */
package com.gallavio.platform;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.gallavio.android.AndroidUtils;

public class PlatformEnvironmentImpl implements IPlatformEnvironment {
    private Context appContext;

    private String dbName;

    /**
     * Stores both values as given; calling init again replaces them.
     */
    public void init(Context context, String dbName) {
        appContext = context;
        this.dbName = dbName;
    }

    /**
     * Guards every use of the context, so isGlobalAutoSyncEnabled fails fast instead of
     * dereferencing null.
     */
    public Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("Context is null. Make sure the init method is called first");
        }
        return appContext;
    }

    @Override
    public String getPrivateDataDirectory() {
        return AndroidUtils.getPrivateDataDirectory();
    }

    @Override
    public String getDbName() {
        if (dbName == null) {
            throw new IllegalStateException("dbName is null. Make sure the init method is called first");
        }
        return dbName;
    }

    @Override
    public boolean isGlobalAutoSyncEnabled() {
        // Auto sync counts as enabled only when both the system-wide sync switch and the
        // background data setting are on; if either is off, the result is false.
        boolean isMasterEnabled = ContentResolver.getMasterSyncAutomatically();
        ConnectivityManager connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //noinspection deprecation
        boolean isBackgroundDataEnabled = connectivityManager.getBackgroundDataSetting();
        return isMasterEnabled && isBackgroundDataEnabled;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    @NonNull
    public String getFileProviderAuthorityString() {
        // Fixed authority string, independent of anything passed to init.
        return "be.basecompany.basecloud.fileprovider";
    }
}
