/*
 * Answers DeviceInfo from the Android runtime: Build constants for model, maker and OS release,
 * the telephony service for the carrier, the JVM default time zone, the screen layout for tablet
 * detection and the account manager for an email.
 */
package com.gallavio.platform.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.gallavio.platform.DeviceInfo;
import com.gallavio.util.Log;

import java.util.TimeZone;

/**
 * DeviceInfo read from the Android system.
 */
public class AndroidDeviceInfo implements DeviceInfo {

    private static final String TAG_LOG = "AndroidDeviceInfo";

    private final Context context;

    public AndroidDeviceInfo(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getCarrier() {
        // Returns null when the system has no telephony service.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    @Override
    public String getTimezone() {
        // The ID form, e.g. "Europe/Rome", not a display name.
        return TimeZone.getDefault().getID();
    }

    /**
     * A device with a large or extra large screen counts as a tablet.
     */
    @Override
    public boolean isTablet() {
        // The mask keeps only the size bits of screenLayout; large and extra large sizes compare
        // above normal and small.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the first account name on the device that is an email address, or null.
     */
    @Override
    public String getEmailAddress() {
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                // Accounts are checked in the order the account manager lists them; names that are
                // not addresses, such as plain user names, are skipped.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (SecurityException e) {
            // Without permission to read accounts the error is logged and null is returned.
            Log.error(TAG_LOG, "Cannot read the device accounts", e);
        }
        return null;
    }
}
