/*
 * Answers connectivity questions for the shared platform layer by querying Android's connectivity
 * and telephony system services. Both services are looked up once in the constructor from the
 * application context held by the platform environment. Connection checks read fresh NetworkInfo
 * snapshots, roaming and radio checks ask the telephony manager, and data roaming is read from
 * global settings. Nothing is cached between calls. isDataConnectionOverNetworkRoaming simply
 * combines three of the other checks, so each of its calls queries the services again.
 */
package com.gallavio.platform.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformEnvironmentImpl;

/**
 * Implements NetworkStatus for the Android platform
 */
public class AndroidNetworkStatus implements NetworkStatus {

    private Context mContext;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;

    /**
     * The platform environment must already be a PlatformEnvironmentImpl that holds an application
     * context, because the cast and both service lookups happen here and every method uses the
     * results unchecked.
     */
    public AndroidNetworkStatus() {
        mContext = ((PlatformEnvironmentImpl)PlatformEnvironment.getInstance()).getAppContext();
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public boolean isWiFiConnected() {
        boolean isConnected = false;
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null) {
            isConnected = (wifi.getState() == NetworkInfo.State.CONNECTED);
        }
        return isConnected;
    }

    @Override
    public boolean isMobileConnected() {
        boolean isConnected = false;
        NetworkInfo mob = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mob != null) {
            isConnected = (mob.getState() == NetworkInfo.State.CONNECTED);
        }
        // WiMAX is queried only when the mobile network is absent or not connected, so either one
        // being connected counts as a mobile connection.
        if (isConnected == false) {
            mob = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
            if (mob != null) {
                isConnected = (mob.getState() == NetworkInfo.State.CONNECTED);
            }
        }
        return isConnected;
    }

    @Override
    public int getMobileNetworkType() {
        // Any type other than UMTS, including an unknown type, falls to 1; only UMTS yields 2.
        boolean is3g = telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS;
        return is3g ? 2 : 1;
    }

    @Override
    public boolean isConnected() {
        boolean isConnected = false;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnected();
        }
        return isConnected;
    }

    @Override
    public boolean isDisconnected() {
        boolean isDisconnected = false;
        // This is not the negation of isConnected: a network that is still connecting counts as
        // neither connected nor disconnected, while having no active network at all counts as
        // disconnected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            isDisconnected = !activeNetwork.isConnectedOrConnecting();
        } else {
            isDisconnected = true;
        }
        return isDisconnected;
    }

    /**
     * Returns true if you are roaming
     */
    @Override
    public boolean isNetworkRoaming() {
        return telephonyManager.isNetworkRoaming();
    }

    @Override
    public boolean isDataConnectionOverNetworkRoaming() {
        // True only when roaming is reported, Wi-Fi is not connected and a mobile or WiMAX link
        // is, meaning traffic would go over the roaming mobile network.
        return isNetworkRoaming() && !isWiFiConnected() && isMobileConnected();
    }

    @Override
    public boolean isRadioOff() {
        // getServiceState exists from API 26 on and needs the phone state permission; without
        // either the radio is not reported as off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            ServiceState state = telephonyManager.getServiceState();
            // A null service state is treated the same as a radio that is powered on.
            return (state != null && state.getState() == ServiceState.STATE_POWER_OFF);
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean isDataRoamingEnable() {
        try {
            // A setting that is absent is treated as roaming disabled, and only the value 1 counts
            // as enabled.
            int dataRoaming = Settings.Global.getInt(mContext.getContentResolver(),
                    Settings.Global.DATA_ROAMING);
            return dataRoaming == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    @Override
    public String getCarrierName() {
        return telephonyManager.getNetworkOperatorName();
    }

    @Override
    public String toString() {
        return String.format("Active network info: %s",
                connectivityManager.getActiveNetworkInfo());
    }
}
