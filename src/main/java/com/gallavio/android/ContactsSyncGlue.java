/*
 * Adapts the Android app's customization, configuration and localization objects to the interfaces
 * the contacts sync module consumes. Each factory method returns a new anonymous implementation or
 * lambda that forwards every call to the objects passed to the constructor, so the sync module
 * reads current values on each call rather than a snapshot. Configuration setters persist at once
 * by calling save after each change, while getters only read. The remaining factories connect the
 * module to the native account manager, the runtime permission check, the shared SAPI auth
 * semaphore, a foreground notification, and an init hook that may refresh the login token before
 * reporting user activity.
 */
package com.gallavio.android;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.android.receivers.StartApplicationIntentReceiver;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.contacts.AccountManager;
import com.gallavio.contacts.ContactsPermission;
import com.gallavio.contacts.ContactsSyncAuthSemaphore;
import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;
import com.gallavio.contacts.ContactsSyncInitListener;
import com.gallavio.contacts.ForegroundNotificationBuilder;
import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.syncml.protocol.DevInf;
import com.gallavio.contacts.syncml.spds.DeviceConfig;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.domain.service.notification.ChannelIdProvider;
import com.gallavio.sapisync.sapi.AuthenticatorInterceptor;
import com.gallavio.util.Log;

public class ContactsSyncGlue {

    /**
     * Key under which the "contacts sync enabled" flag is stored.
     */
    private static final String CONTACTS_SYNC_ENABLED_KEY_COMPAT = "SYNC_SOURCE_ENABLED-1";

    /**
     * These three references are set once in the constructor and shared by every adapter the
     * factory methods return; adapters created earlier and later all read through the same
     * objects.
     */
    private final AndroidCustomization customization;
    private final AndroidConfiguration configuration;
    private final AndroidLocalization localization;

    public ContactsSyncGlue(AndroidCustomization customization,
                            AndroidConfiguration configuration,
                            AndroidLocalization localization) {
        this.customization = customization;
        this.configuration = configuration;
        this.localization = localization;
    }

    /**
     * A new adapter is built on every call; accounts created through it always pass null as the
     * third argument of AndroidAccountManager.addNewGallavioAccount.
     */
    public AccountManager accountManager() {
        return new AccountManager() {
            @Override
            public Account getNativeAccount(Context context) {
                return AndroidAccountManager.getNativeAccount(context);
            }

            @Override
            public Account addNewGallavioAccount(Context context, String accountName) {
                return AndroidAccountManager.addNewGallavioAccount(context, accountName, null);
            }
        };
    }

    /**
     * The check runs each time it is invoked, using the context supplied by the caller rather than
     * a stored one.
     */
    public ContactsPermission permission() {
        return context -> Permissions.Check.from(context).isContactsPermissionGranted();
    }

    /**
     * The text comes from the Localization returned by AppInitializer for the caller's context,
     * not from the localization field, and the channel id is resolved through a fresh
     * AndroidLocalization. The builder runs in full on every call, so each call produces a new
     * Notification.
     */
    public ForegroundNotificationBuilder notificationBuilder() {
        return (context) -> {
            final Localization localization =
                    AppInitializer.i(context).getLocalization();
            PendingIntent pendingIntent = null;
            try {
                // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls get the same
                // broadcast PendingIntent with its extras updated, rather than a new one each
                // time. If this throws, the error is logged and pendingIntent stays null, so the
                // notification is still built but has no content intent.
                pendingIntent = PendingIntent.getBroadcast(context, 0,
                        StartApplicationIntentReceiver.getIntentBuilder().build(context),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Throwable t) {
                Log.error(ContactsSyncGlue.class.getSimpleName(),
                        () -> "Failed to compute pending intent for contacts sync notification", t);
            }
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                    context, ChannelIdProvider
                            .from(context, new AndroidLocalization(context))
                            .getNotificationChannelId(ChannelIdProvider.Channel.CONTACTS_SYNC_NOTIFICATION_CHANNEL)
            );
            // The accent color is applied only on API 21 and above; older devices get the default
            // look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(
                        context.getResources().getColor(R.color.notification_background_color));
            }
            // Title and text use the "app_name" and "contacts_sync_notification" localization
            // keys. PRIORITY_MIN and setShowWhen(false) keep this sync notification as unobtrusive
            // as the platform allows.
            notificationBuilder.setContentTitle(localization.getLanguage("app_name"))
                    .setContentText(localization.getLanguage("contacts_sync_notification"))
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setContentIntent(pendingIntent)
                    .setShowWhen(false)
                    .setPriority(NotificationCompat.PRIORITY_MIN);
            return notificationBuilder.build();
        };
    }

    /**
     * Every method is a direct pass-through to the customization field, except isAvailable, which
     * maps to contactsEnabled.
     */
    public ContactsSyncCustomization customization() {
        return new ContactsSyncCustomization() {
            @Override
            public boolean isDisplayNameSupported() {
                return customization.isDisplayNameSupported();
            }

            @Override
            public boolean isNativeDataSyncEnable() {
                return customization.isNativeDataSyncEnable();
            }

            @Override
            public String[] getSupportedNativeAccounts() {
                return customization.getSupportedNativeAccounts();
            }

            @Override
            public String getGallavioSQLiteDbName() {
                return customization.getGallavioSQLiteDbName();
            }

            @Override
            public boolean getUseWbxml() {
                return customization.getUseWbxml();
            }

            @Override
            public boolean isAvailable() {
                // contactsEnabled is also the fallback value that isEnabled in the configuration
                // adapter uses when no flag has been stored.
                return customization.contactsEnabled();
            }

            @Override
            public int getAutoSyncPeriod() {
                return customization.getAutoSyncPeriod();
            }
        };
    }

    /**
     * Every setter below calls save right after changing the value, so a change is persisted
     * before the call returns. Getters never save.
     */
    public ContactsSyncConfiguration configuration() {
        return new ContactsSyncConfiguration() {

            @Override
            public boolean isNativeAddressBookAvailable() {
                return configuration.isNativeAddressBookAvailable();
            }

            @Override
            public String getNativeAddressBookName() {
                return configuration.getNativeAddressBookName();
            }

            @Override
            public String getNativeAddressBookType() {
                return configuration.getNativeAddressBookType();
            }

            @Override
            public String getUsername() {
                return configuration.getUsername();
            }

            // The user id the sync module sees is whatever createDeviceId returns, not the
            // username.
            @Override
            public String getUserid() {
                return configuration.createDeviceId();
            }

            @Override
            public void setNativeAddressSupportStatus(int status) {
                configuration.setNativeAddressSupportStatus(status);
                configuration.save();
            }

            @Override
            public void setNativeAddressBookInfo(String name, String type) {
                configuration.setNativeAddressBookInfo(name, type);
                configuration.save();
            }

            @Override
            public int getNativeAddressSupportStatus() {
                return configuration.getNativeAddressSupportStatus();
            }

            @Override
            public SyncConfig getSyncConfig() {
                return configuration.getSyncConfig();
            }

            @Override
            public DeviceConfig getDeviceConfig() {
                return configuration.getDeviceConfig();
            }

            @Override
            public DevInf getServerDevInf() {
                return configuration.getServerDevInf();
            }

            // Until setEnabled has stored a value under the compat key, the build's
            // contactsEnabled setting decides. For example, with contactsEnabled true and nothing
            // stored, this returns true; after setEnabled(false), it returns false.
            @Override
            public boolean isEnabled() {
                return configuration.loadBooleanKey(CONTACTS_SYNC_ENABLED_KEY_COMPAT,
                        customization.contactsEnabled());
            }

            @Override
            public void setEnabled(boolean flag) {
                configuration.saveBooleanKey(CONTACTS_SYNC_ENABLED_KEY_COMPAT, flag);
                configuration.save();
            }

            // Logged in means only that no credentials check is pending; no other login state is
            // consulted.
            @Override
            public boolean isLoggedIn() {
                return !configuration.isCredentialsCheckPending();
            }

            @Override
            public void setClientNonce(String clientNonce) {
                configuration.setClientNonce(clientNonce);
                configuration.save();
            }

            @Override
            public boolean getForceServerCapsRequest() {
                return configuration.getForceServerCapsRequest();
            }

            @Override
            public byte[] loadByteArrayKey(String key, byte[] defValue) {
                return configuration.loadByteArrayKey(key, defValue);
            }

            @Override
            public void saveByteArrayKey(String key, byte[] value) {
                configuration.saveByteArrayKey(key, value);
                configuration.save();
            }
        };
    }

    /**
     * Both methods use the static sapiSemaphore on AuthenticatorInterceptor, so contacts sync
     * works with the same semaphore object as SAPI authentication. Each acquire must be paired
     * with a release, and acquire can be interrupted while waiting.
     */
    public ContactsSyncAuthSemaphore semaphore() {
        return new ContactsSyncAuthSemaphore() {
            @Override
            public void acquire() throws InterruptedException {
                AuthenticatorInterceptor.sapiSemaphore
                        .acquireSapiAuth();
            }

            @Override
            public void release() {
                AuthenticatorInterceptor.sapiSemaphore
                        .releaseSapiAuth();
            }
        };
    }

    public ContactsSyncInitListener listener() {
        return () -> {
            // Auth type 2: firebase
            if (configuration.getAuthType() == 2) {
                Log.info(ContactsSyncGlue.class.getSimpleName(), () -> "Performing SAPI call in order to ensure a refreshed firebase token");
                // Any exception from the profile call is swallowed, so a failed refresh never
                // stops the USER_ACTIVITY event below from being sent.
                try {
                    new ProfileHelper(Controller.getInstance()).getUserProfile();
                } catch (Exception ignored) {
                }
            }
            Analytics.monitor.sendEvent(Event.USER_ACTIVITY);
        };
    }

    /**
     * The native account type and name, and the work2 phone label below, all come from
     * localization keys, so they follow the build's language resources.
     */
    public String nativeAccountType() {
        return localization.getLanguage("account_type");
    }

    public String nativeAccountName() {
        return localization.getLanguage("account_name");
    }

    public String label_work2_phone() {
        return localization.getLanguage("label_work2_phone");
    }
}
