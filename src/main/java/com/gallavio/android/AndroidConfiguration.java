/*
 * Backs the shared Configuration with the SharedPreferences file gallavio_configuration. The
 * superclass reads single keys through readKey and writes batches through writeKeys, while rx()
 * exposes the same file as an RxConfiguration. The class also builds the user agent and the device
 * id, creates DeviceInfo once on demand, stores the native address book settings and sends tracked
 * values to the analytics monitor.
 */
package com.gallavio.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.AppInfoKey;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.contacts.AccountManager;
import com.gallavio.platform.DeviceInfo;
import com.gallavio.platform.util.AndroidDeviceInfo;
import com.gallavio.util.Log;
import com.gallavio.util.rx.RxConfiguration;

import java.util.Map;
import java.util.UUID;

/**
 * The configuration of the Android app: every value is kept in the app's private shared
 * preferences.
 */
public class AndroidConfiguration extends Configuration {

    private static final String TAG_LOG = AndroidConfiguration.class.getSimpleName();

    private static final String PREFERENCES_NAME = "gallavio_configuration";

    private static final String CONF_KEY_NATIVE_AB_NAME = "NATIVE_ADDRESS_BOOK_NAME";
    private static final String CONF_KEY_NATIVE_AB_TYPE = "NATIVE_ADDRESS_BOOK_TYPE";
    private static final String CONF_KEY_NATIVE_AB_STATUS = "NATIVE_ADDRESS_BOOK_SUPPORT_STATUS";

    private final Context context;
    private final AndroidCustomization androidCustomization;
    private final SharedPreferences preferences;
    private DeviceInfo deviceInfo;

    /**
     * The customization is the app's AndroidCustomization (the splash screen passes it as a
     * Customization).
     */
    public AndroidConfiguration(Context context, Customization customization,
                                RefreshablePluginManager refreshablePluginManager) {
        super(customization);
        // The application context is kept when there is one, so holding it does not keep an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Any Customization other than an AndroidCustomization makes this cast throw
        // ClassCastException.
        this.androidCustomization = (AndroidCustomization) customization;
        this.preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected String readKey(String key) {
        // Null when the key was never written or was removed by writeKeys.
        return preferences.getString(key, null);
    }

    @Override
    protected void writeKeys(Map<String, String> values) {
        // All entries go into one editor and are committed together.
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // A null value deletes the key, so a later readKey returns null again.
            if (e.getValue() == null) {
                editor.remove(e.getKey());
            } else {
                editor.putString(e.getKey(), e.getValue());
            }
        }
        // commit writes synchronously on the calling thread; a failure is only logged, never
        // thrown.
        if (!editor.commit()) {
            Log.error(TAG_LOG, "Cannot write the configuration");
        }
    }

    /** Values are stored as strings (see writeKeys). */
    @Override
    public RxConfiguration rx() {
        return RxConfiguration.from(preferences).withValuesSavedAsString(true);
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public synchronized DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new AndroidDeviceInfo(context);
        }
        return deviceInfo;
    }

    @Override
    public String getUserAgent() {
        // Name and version are joined with no separator; e.g. a name "App/" and version "1.2" give
        // "App/1.2".
        return androidCustomization.getUserAgentName() + androidCustomization.getVersion();
    }

    /**
     * The id of this device: the Android id, stable for this app on this device (a random one
     * when the system gives none).
     */
    @Override
    @SuppressLint("HardwareIds")
    public String createDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When Android gives no id, a generated one is kept under GENERATED_DEVICE_ID so later
        // calls return the same value.
        if (id == null || id.length() == 0) {
            id = loadStringKey("GENERATED_DEVICE_ID", null);
            if (id == null) {
                // A random UUID with the dashes removed: 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                saveStringKey("GENERATED_DEVICE_ID", id);
                // The new id is committed at once instead of being left to a later save.
                commit();
            }
        }
        return id;
    }

    // ------------------------------------------------------------------ native address book

    public String getNativeAddressBookName() {
        return loadStringKey(CONF_KEY_NATIVE_AB_NAME, null);
    }

    public String getNativeAddressBookType() {
        return loadStringKey(CONF_KEY_NATIVE_AB_TYPE, null);
    }

    /**
     * Unlike createDeviceId, these setters do not call commit themselves.
     */
    public void setNativeAddressBookInfo(String name, String type) {
        saveStringKey(CONF_KEY_NATIVE_AB_NAME, name);
        saveStringKey(CONF_KEY_NATIVE_AB_TYPE, type);
    }

    public void setNativeAddressSupportStatus(int status) {
        saveIntKey(CONF_KEY_NATIVE_AB_STATUS, status);
    }

    public int getNativeAddressSupportStatus() {
        // NOTANALIZED until a status has been saved.
        return loadIntKey(CONF_KEY_NATIVE_AB_STATUS, AccountManager.NOTANALIZED);
    }

    /**
     * The native address book can be synced once it was found supported (or found with contacts)
     * and its account is known.
     */
    public boolean isNativeAddressBookAvailable() {
        int status = getNativeAddressSupportStatus();
        // E.g. status SUPPORTED with no saved name still gives false.
        return (status == AccountManager.SUPPORTED || status == AccountManager.HADCONTACTS)
                && getNativeAddressBookName() != null;
    }

    // ------------------------------------------------------------------ monitor

    /**
     * Reports the configuration values the analytics monitor tracks.
     */
    public void sendConfigurationInfoToMonitor(boolean appStart) {
        try {
            // The status goes out as its String.valueOf text; any exception while reading or
            // sending is logged and swallowed, so reporting never fails the caller.
            Analytics.monitor.sendAppInfo(AppInfoKey.BANDWIDTH_SAVER_STATUS, String.valueOf(getBandwidthSaverStatus()));
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot send configuration info to monitor", e);
        }
    }
}
