/*
 * Keeps the app's settings as strings under fixed keys, read through readKey and written through
 * writeKeys of a platform subclass. Every setter goes through saveStringKey into the pending map,
 * and every getter checks that map before the store, so a change is visible at once but reaches
 * the store only when commit or save runs. Typed helpers turn booleans, ints, longs, byte arrays
 * and lists into text and back, with defaults that mostly come from the customization. A few
 * methods commit on their own: the device id, face info, pending label origins and credentials.
 * The saver and watch-folder setters also post a ConfigurationChangeMessage on the bus, and load
 * tells a first run apart by the stored version key.
 */
package com.gallavio.client.configuration;

import android.content.Context;

import com.gallavio.auth.BasicCredentials;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.auth.FirebaseCredentials;
import com.gallavio.auth.OAuth2Credentials;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.NotificationTriggerFactory;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginConfig;
import com.gallavio.client.source.Labels;
import com.gallavio.client.upgrade.easy.EasyUpgradersController.FeatureUpgrade;
import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.syncml.protocol.DevInf;
import com.gallavio.contacts.syncml.spds.DeviceConfig;
import com.gallavio.dal.FaceFeatureRepository.FaceFeatureInfo;
import com.gallavio.domain.profile.ProfileModel;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.DeviceInfo;
import com.gallavio.util.DateUtil;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;
import com.gallavio.util.rx.RxConfiguration;
import com.gallavio.sync.ServerUrlProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.Maybe;

/**
 * The application configuration. Every value is kept under a string key in a platform store
 * (readKey/writeKeys, implemented by the platform subclass). Values set through the setters and
 * the saveXxxKey methods are visible at once and reach the store on save or commit.
 */
public abstract class Configuration implements ServerUrlProvider {

    private static final String TAG_LOG = "Configuration";

    /**
     * The key of the layout version that load compares with VERSION; a store holding any other
     * value there counts as absent.
     */
    protected static final String CONF_KEY_VERSION = "VERSION";
    protected static final String VERSION = "1";

    private static final String CONF_KEY_SYNC_URL = "SYNC_URL";
    private static final String CONF_KEY_USERNAME = "USERNAME";
    private static final String CONF_KEY_PASSWORD = "PASSWORD";
    private static final String CONF_KEY_CREDENTIALS_INFO = "CREDENTIALS_INFO";
    private static final String CONF_KEY_AUTH_TYPE = "AUTH_TYPE";
    private static final String CONF_KEY_CREDENTIALS_CHECK_PENDING = "CRED_CHECK_PENDING";
    private static final String CONF_KEY_OAUTH2_ACCESS_TOKEN = "OAUTH2_ACCESS_TOKEN";
    private static final String CONF_KEY_OAUTH2_REFRESH_TOKEN = "OAUTH2_REFRESH_TOKEN";
    private static final String CONF_KEY_OAUTH2_EXPIRATION_DATE = "OAUTH2_EXPIRATION_DATE";
    private static final String CONF_KEY_OAUTH2_EXPIRES_IN = "OAUTH2_EXPIRES_IN";
    private static final String CONF_KEY_OAUTH2_LAST_REFRESH_DATE = "OAUTH2_LAST_REFRESH_DATE";
    private static final String CONF_KEY_OAUTH2_MSISDN = "OAUTH2_MSISDN";
    private static final String CONF_KEY_OAUTH2_FORCED_TO_LOGOUT = "OAUTH2_FORCED_TO_LOGOUT";
    private static final String CONF_KEY_DEVICE_ID = "DEVICE_ID";
    private static final String CONF_KEY_CLIENT_NONCE = "CLIENT_NONCE";
    private static final String CONF_KEY_SERVER_DEVINF = "SERVER_DEVINF";
    private static final String CONF_KEY_LOG_LEVEL = "LOG_LEVEL";
    private static final String CONF_KEY_ROAMING_SAVER = "ROAMING_SAVER";
    private static final String CONF_KEY_BANDWIDTH_SAVER = "BANDWIDTH_SAVER";
    private static final String CONF_KEY_PROFILE_JSON = "PROFILE_JSON";
    private static final String CONF_KEY_SYSTEM_INFORMATION_JSON = "SYSTEM_INFORMATION_JSON";
    private static final String CONF_KEY_USER_PICTURE = "USER_PICTURE";
    private static final String CONF_KEY_EMAIL_REQUEST_PENDING = "EMAIL_REQUEST_PENDING";
    private static final String CONF_KEY_EMAIL_REQUEST_POST_UPGRADE_PENDING = "EMAIL_REQUEST_POST_UPGRADE_PENDING";
    private static final String CONF_KEY_FORCE_LOGOUT_WARNING = "FORCE_LOGOUT_WARNING";
    private static final String CONF_KEY_USER_DISABLED_DIALOG = "USER_DISABLED_DIALOG";
    private static final String CONF_KEY_SUBSCRIPTIONS_ENABLED = "SUBSCRIPTIONS_ENABLED";
    private static final String CONF_KEY_SHOW_INACTIVE_SUBSCRIPTIONS = "SHOW_INACTIVE_SUBSCRIPTIONS";
    private static final String CONF_KEY_CURRENT_SUBSCRIPTION_NAME = "CURRENT_SUBSCRIPTION_NAME";
    private static final String CONF_KEY_PREMIUM_ENABLED = "PREMIUM_ENABLED";
    private static final String CONF_KEY_PREMIUM_TO = "PREMIUM_TO";
    private static final String CONF_KEY_FORCE_SERVER_CAPS_REQUEST = "FORCE_SERVER_CAPS_REQUEST";
    private static final String CONF_KEY_GCM_TOKEN = "GCM_TOKEN";
    private static final String CONF_KEY_LAST_CRASH_REPORT = "LAST_CRASH_REPORT";
    private static final String CONF_KEY_GRACE_PERIOD_DELETE_DATE = "GRACE_PERIOD_DELETE_DATE";
    private static final String CONF_KEY_GRACE_PERIOD_NATIVE_NOTIFICATION_SHOWN = "GRACE_PERIOD_NATIVE_NOTIFICATION_SHOWN";
    private static final String CONF_KEY_OLD_SPACE_QUOTA = "OLD_SPACE_QUOTA";
    private static final String CONF_KEY_OLD_SPACE_USED = "OLD_SPACE_USED";
    private static final String CONF_KEY_OLD_SPACE_SOFT_DELETED = "OLD_SPACE_SOFT_DELETED";
    private static final String CONF_KEY_OLD_SPACE_UNLIMITED = "OLD_SPACE_UNLIMITED";
    private static final String CONF_KEY_AUTOMATIC_IMPORT = "AUTOMATIC_IMPORT";
    private static final String CONF_KEY_AUTO_UPLOAD_BUCKET_IDS = "AUTO_UPLOAD_BUCKET_IDS";
    /**
     * Ends with a dash because the watch-folder uri key is appended to it, which gives one
     * timestamp key per folder.
     */
    private static final String CONF_KEY_WATCH_FOLDER_UPDATE = "WATCH_FOLDER_UPDATE-";
    private static final String CONF_KEY_PENDING_LABELS_ORIGIN_REFETCH = "PENDING_LABELS_ORIGIN_REFETCH";
    private static final String CONF_KEY_REFRESH_COLLABORATIVE_LABEL_PENDING = "REFRESH_COLLABORATIVE_LABEL_PENDING";
    private static final String CONF_KEY_OLD_LABELS_UPGRADE_PENDING = "OLD_LABELS_UPGRADE_PENDING";
    private static final String CONF_KEY_TRANSCODING_UPGRADE_PENDING = "TRANSCODING_UPGRADE_PENDING";
    /**
     * Also a prefix: the FeatureUpgrade constant name is appended, so each upgrade has its own
     * completion flag.
     */
    private static final String CONF_KEY_FEATURE_UPGRADE_COMPLETED = "FEATURE_UPGRADE_COMPLETED-";
    private static final String CONF_KEY_SECURE_STUFF_ALERT = "SECURE_STUFF_ALERT";
    private static final String CONF_KEY_SECURE_STUFF_UNPROTECTED_ITEM = "SECURE_STUFF_UNPROTECTED_ITEM";
    private static final String CONF_KEY_FAMILY_CREATE_ALERT = "FAMILY_CREATE_ALERT";
    private static final String CONF_KEY_MY_CONNECTIONS_ALERT = "MY_CONNECTIONS_ALERT";
    private static final String CONF_KEY_INVITATION_TO_RATE_SHOWN = "INVITATION_TO_RATE_SHOWN";
    private static final String CONF_KEY_INVITATION_TO_RATE_LAUNCHES = "INVITATION_TO_RATE_LAUNCHES";
    private static final String CONF_KEY_INVITATION_TO_RATE_FIRST_LAUNCH = "INVITATION_TO_RATE_FIRST_LAUNCH";
    private static final String CONF_KEY_LAST_NATIVE_NOTIFICATION_TIMESTAMP = "LAST_NATIVE_NOTIFICATION_TIMESTAMP";
    private static final String CONF_KEY_LAST_NATIVE_NOTIFICATION_TYPE = "LAST_NATIVE_NOTIFICATION_TYPE";
    private static final String CONF_KEY_HIGHLIGHT_NOTIFICATION_DISMISSED = "HIGHLIGHT_NOTIFICATION_DISMISSED";
    private static final String CONF_KEY_LANGUAGE_REPORTED = "LANGUAGE_REPORTED";
    private static final String CONF_KEY_LOGIN_ACCOUNT_CHANGED = "LOGIN_ACCOUNT_CHANGED";
    private static final String CONF_KEY_MEDIA_VERY_FIRST_SYNC = "MEDIA_VERY_FIRST_SYNC";
    private static final String CONF_KEY_FIRST_INVITE_TO_FAMILY_SEND = "FIRST_INVITE_TO_FAMILY_SEND";
    private static final String CONF_KEY_NEW_ACCOUNT_CREATED = "NEW_ACCOUNT_CREATED";
    private static final String CONF_KEY_INTRO_ALREADY_SHOWN = "INTRO_ALREADY_SHOWN";
    private static final String CONF_KEY_TERMS_ACCEPTED = "TERMS_ACCEPTED";
    private static final String CONF_KEY_TERMS_CHECKED_AT = "TERMS_CHECKED_AT";
    private static final String CONF_KEY_FACE_INFO_PRESENT = "FACE_INFO_PRESENT";
    private static final String CONF_KEY_FACE_INFO_QUESTION = "FACE_INFO_QUESTION";
    private static final String CONF_KEY_FACE_INFO_CONSENT = "FACE_INFO_CONSENT";
    private static final String CONF_KEY_APPLIST_AUTOBACKUP = "APPLIST_AUTOBACKUP";
    private static final String CONF_KEY_CALLLOG_AUTOBACKUP = "CALLLOG_AUTOBACKUP";
    private static final String CONF_KEY_SMS_AUTOBACKUP = "SMS_AUTOBACKUP";
    private static final String CONF_KEY_EXPAND_PHONE_ALERT = "EXPAND_PHONE_ALERT";
    private static final String CONF_KEY_MONTAGE_PLAYED = "MONTAGE_PLAYED";

    /**
     * Supplies the fallbacks that getters return when a key has never been stored, such as the
     * server uri, user, password, auth type and saver statuses.
     */
    protected final Customization customization;
    protected Controller controller;

    /** Values set since the last commit; a null value removes the key. */
    private final Map<String, String> pending = new HashMap<>();

    /**
     * -1 means no temporary level is active; any value of 0 or above overrides the stored level in
     * getLogLevel.
     */
    private int tempLogLevel = -1;
    private boolean gracePeriodPopUpShownInThisSession = false;
    /**
     * Held only in memory and never written to the store, so it is NO_CREDS again after each
     * process start and after resetCredentials.
     */
    private FirebaseCredentials firebaseCredentials = FirebaseCredentials.NO_CREDS;

    /**
     * One provider per configuration, handed out by getCredentialsProvider; it reads and writes
     * this object's keys.
     */
    private final CredentialsProvider credentialsProvider = new ConfigurationCredentialsProvider();
    /**
     * Built lazily by the synchronized getters and then reused for the life of this object.
     */
    private SyncConfig syncConfig;
    private DeviceConfig deviceConfig;

    protected Configuration(Customization customization) {
        this.customization = customization;
    }

    /** Returns the stored value of a key, or null when it has never been stored. */
    protected abstract String readKey(String key);

    /** Writes the given values to the store at once; a null value removes the key. */
    protected abstract void writeKeys(Map<String, String> values);

    public abstract Context getAppContext();

    public abstract DeviceInfo getDeviceInfo();

    public abstract String getUserAgent();

    /** Creates a new, unique device id (without prefix). */
    protected abstract String createDeviceId();

    /**
     * Prepended to a newly created device id; by default nothing is added. getDeviceIdNoPrefix
     * strips it off again, so it must return the same value on every call.
     */
    protected String getDeviceIdPrefix() {
        return "";
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Checks the stored configuration. Returns true when a configuration saved by this version is
     * present, false on the first run (the version is then stored).
     */
    public boolean load() {
        // The default is null, and null never equals VERSION, so a fresh store takes the first-run
        // path.
        String version = loadStringKey(CONF_KEY_VERSION, null);
        if (VERSION.equals(version)) {
            return true;
        }
        Log.info(TAG_LOG, "No stored configuration of version " + VERSION + " (found " + version + ")");
        // Any stored value other than VERSION is overwritten as well. The version is committed at
        // once so that the next start takes the true branch.
        saveStringKey(CONF_KEY_VERSION, VERSION);
        commit();
        return false;
    }

    /** Writes all the values set so far to the store. */
    public synchronized void commit() {
        // With nothing pending, writeKeys is not called at all.
        if (pending.isEmpty()) {
            return;
        }
        // writeKeys gets a copy, so saveStringKey calls made later cannot change the map the
        // subclass is writing.
        Map<String, String> values = new HashMap<>(pending);
        writeKeys(values);
        // Cleared only after writeKeys returns: if writeKeys throws, the values stay pending and
        // the next commit writes them again.
        pending.clear();
    }

    /**
     * Same as commit: every pending value is written, not only those set by the caller.
     */
    public void save() {
        commit();
    }

    /** Saves the configuration of the given plugin together with everything else. */
    public void save(RefreshablePlugin plugin) {
        RefreshablePluginConfig config = plugin.getConfig();
        // A plugin with no config, or with a clean one, just commits the pending values.
        if (config != null && config.isDirty()) {
            // Writes the plugin keys and comes back here when they are clean
            config.save();
        } else {
            commit();
        }
    }

    /**
     * Drops the previous account's values when another account has signed in (the login calls it
     * after its credentials were checked): the new account's credentials and profile stay.
     */
    public void resetUserPreferences() {
        // Passing null removes the picture key on commit; save then writes that removal together
        // with any other pending value.
        setUserPicture(null);
        save();
    }

    // ------------------------------------------------------------------ key access

    public synchronized String loadStringKey(String key, String defaultValue) {
        // containsKey decides here, not get: a pending null means the key was removed, so it must
        // hide the stored value instead of falling through to readKey. Example: the store holds
        // "a", saveStringKey(k, null) runs, then this returns the default.
        String value = pending.containsKey(key) ? pending.get(key) : readKey(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void saveStringKey(String key, String value) {
        // Nothing reaches the store here. The value is seen by loads at once and written on the
        // next commit; a later put for the same key replaces the earlier one.
        pending.put(key, value);
    }

    public boolean loadBooleanKey(String key, boolean defaultValue) {
        String value = loadStringKey(key, null);
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other stored
        // text gives false, not the default.
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public void saveBooleanKey(String key, boolean value) {
        saveStringKey(key, String.valueOf(value));
    }

    public int loadIntKey(String key, int defaultValue) {
        String value = loadStringKey(key, null);
        // Stored text that is not a decimal int, such as "12x" or a number beyond the int range,
        // is logged and the default is returned.
        try {
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (NumberFormatException e) {
            Log.error(TAG_LOG, "Invalid int value for key " + key + ": " + value);
            return defaultValue;
        }
    }

    public void saveIntKey(String key, int value) {
        saveStringKey(key, String.valueOf(value));
    }

    public long loadLongKey(String key, long defaultValue) {
        String value = loadStringKey(key, null);
        // Same fallback as loadIntKey, over the long range.
        try {
            return value != null ? Long.parseLong(value) : defaultValue;
        } catch (NumberFormatException e) {
            Log.error(TAG_LOG, "Invalid long value for key " + key + ": " + value);
            return defaultValue;
        }
    }

    public void saveLongKey(String key, long value) {
        saveStringKey(key, String.valueOf(value));
    }

    public byte[] loadByteArrayKey(String key, byte[] defaultValue) {
        String value = loadStringKey(key, null);
        if (value == null) {
            return defaultValue;
        }
        // The text holds two hex digits per byte. Example: "0aff" gives 2 bytes, 0x0a = 10 and
        // then 0xff = 255, which the cast turns into -1.
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public void saveByteArrayKey(String key, byte[] value) {
        // Null stores a pending null, which removes the key on commit and makes loadByteArrayKey
        // return its default.
        if (value == null) {
            saveStringKey(key, null);
            return;
        }
        StringBuilder sb = new StringBuilder(value.length * 2);
        for (byte b : value) {
            // The mask after the shift is needed because a negative byte is sign-extended: for b =
            // -1, b >> 4 is -1 and & 0xF gives 15, so the pair is "ff". Character.forDigit writes
            // lowercase, which loadByteArrayKey reads back with radix 16.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        saveStringKey(key, sb.toString());
    }

    // ------------------------------------------------------------------ account and credentials

    public String getSyncUrl() {
        // An unset url falls back to the customization's server uri, so this is null only when
        // that default is null.
        return loadStringKey(CONF_KEY_SYNC_URL, customization.getServerUriDefault());
    }

    public void setSyncUrl(String syncUrl) {
        saveStringKey(CONF_KEY_SYNC_URL, syncUrl);
    }

    /** The scheme, host and port of the sync url, e.g. "https://host:8080" for "https://host:8080/sync". */
    public String getBaseServerAddress() {
        String url = getSyncUrl();
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        int end = url.indexOf('/', start < 0 ? 0 : start + 3);
        return end < 0 ? url : url.substring(0, end);
    }

    public String getUsername() {
        return loadStringKey(CONF_KEY_USERNAME, customization.getUserDefault());
    }

    public void setUsername(String username) {
        saveStringKey(CONF_KEY_USERNAME, username);
    }

    public String getPassword() {
        return loadStringKey(CONF_KEY_PASSWORD, customization.getPasswordDefault());
    }

    public void setPassword(String password) {
        saveStringKey(CONF_KEY_PASSWORD, password);
    }

    public int getAuthType() {
        // A stored value that is not an int falls back to the customization's auth type, through
        // loadIntKey.
        return loadIntKey(CONF_KEY_AUTH_TYPE, customization.getAuthTypeDefault());
    }

    public void setAuthType(int authType) {
        saveIntKey(CONF_KEY_AUTH_TYPE, authType);
    }

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * The stored values as streams of their changes (RxConfiguration.Field names the keys); only
     * a store that can be observed (AndroidConfiguration) provides them.
     */
    public RxConfiguration rx() {
        throw new UnsupportedOperationException("This configuration store cannot be observed");
    }

    public boolean isCredentialsCheckPending() {
        // Defaults to true: until a check result is recorded, the credentials count as unchecked.
        return loadBooleanKey(CONF_KEY_CREDENTIALS_CHECK_PENDING, true);
    }

    public void setCredentialsCheckPending(boolean pending) {
        saveBooleanKey(CONF_KEY_CREDENTIALS_CHECK_PENDING, pending);
    }

    public String getOAuth2AccessToken() {
        return loadStringKey(CONF_KEY_OAUTH2_ACCESS_TOKEN, null);
    }

    public void setOAuth2AccessToken(String token) {
        saveStringKey(CONF_KEY_OAUTH2_ACCESS_TOKEN, token);
    }

    public String getOAuth2RefreshToken() {
        return loadStringKey(CONF_KEY_OAUTH2_REFRESH_TOKEN, null);
    }

    public void setOAuth2RefreshToken(String token) {
        saveStringKey(CONF_KEY_OAUTH2_REFRESH_TOKEN, token);
    }

    public void setOAuth2EstimatedExpirationDate(long date) {
        saveLongKey(CONF_KEY_OAUTH2_EXPIRATION_DATE, date);
    }

    public void setOauth2ExpiresIn(String expiresIn) {
        saveStringKey(CONF_KEY_OAUTH2_EXPIRES_IN, expiresIn);
    }

    public void setOauth2LastRefreshDate(long date) {
        saveLongKey(CONF_KEY_OAUTH2_LAST_REFRESH_DATE, date);
    }

    public void setOauth2Msisdn(String msisdn) {
        saveStringKey(CONF_KEY_OAUTH2_MSISDN, msisdn);
    }

    /** True after the server refused the OAuth2 tokens (HTTP 401) and the user was logged out. */
    public boolean getOauth2ForcedToLogout() {
        return loadBooleanKey(CONF_KEY_OAUTH2_FORCED_TO_LOGOUT, false);
    }

    public void setOauth2ForcedToLogout(boolean forced) {
        saveBooleanKey(CONF_KEY_OAUTH2_FORCED_TO_LOGOUT, forced);
    }

    public String getDeviceId() {
        String deviceId = loadStringKey(CONF_KEY_DEVICE_ID, null);
        // Created once and committed at once, so the id survives a restart even if nothing else is
        // saved. That commit also writes every other pending value.
        if (deviceId == null) {
            deviceId = getDeviceIdPrefix() + createDeviceId();
            saveStringKey(CONF_KEY_DEVICE_ID, deviceId);
            commit();
        }
        return deviceId;
    }

    public String getDeviceIdNoPrefix() {
        String deviceId = getDeviceId();
        String prefix = getDeviceIdPrefix();
        // With the default empty prefix, startsWith is always true and substring(0) returns the id
        // unchanged. With the prefix "a-", the id "a-123" gives "123".
        return deviceId.startsWith(prefix) ? deviceId.substring(prefix.length()) : deviceId;
    }

    public void setClientNonce(String clientNonce) {
        saveStringKey(CONF_KEY_CLIENT_NONCE, clientNonce);
    }

    /**
     * The SyncML account: sync url, credentials and client nonce as stored. The same object is
     * returned each time (refreshed from the stored values), so a sync manager's nonce change
     * reaches setClientNonce when the sync ends.
     */
    public synchronized SyncConfig getSyncConfig() {
        // Only the first call reads the stored nonce; later calls keep whatever nonce the object
        // holds, while url, user and password are reloaded on every call.
        if (syncConfig == null) {
            syncConfig = new SyncConfig(null, null, null, loadStringKey(CONF_KEY_CLIENT_NONCE, null));
        }
        syncConfig.syncUrl = getSyncUrl();
        syncConfig.userName = getUsername();
        syncConfig.password = getPassword();
        return syncConfig;
    }

    /** This device towards the SyncML server (id, manufacturer, model, app version). */
    public synchronized DeviceConfig getDeviceConfig() {
        // Built once per instance, so the device id, manufacturer, model and version are fixed at
        // the first call. getDeviceId may create and commit the id from here.
        if (deviceConfig == null) {
            DeviceInfo info = getDeviceInfo();
            // Missing device info leaves manufacturer and model null instead of failing.
            deviceConfig = new DeviceConfig(getDeviceId(),
                    info != null ? info.getManufacturer() : null,
                    info != null ? info.getDeviceModel() : null,
                    customization.getVersion());
        }
        return deviceConfig;
    }

    /** The server's SyncML device info from the last capabilities exchange, or null. */
    public DevInf getServerDevInf() {
        return DevInf.parse(loadStringKey(CONF_KEY_SERVER_DEVINF, null));
    }

    public void setServerDevInf(DevInf devInf) {
        // The info is kept as its XML text; null removes the key.
        saveStringKey(CONF_KEY_SERVER_DEVINF, devInf != null ? devInf.toXml() : null);
    }

    public boolean getForceServerCapsRequest() {
        return loadBooleanKey(CONF_KEY_FORCE_SERVER_CAPS_REQUEST, false);
    }

    public void setForceServerCapsRequest(boolean force) {
        saveBooleanKey(CONF_KEY_FORCE_SERVER_CAPS_REQUEST, force);
    }

    public boolean isForceLogoutWarning() {
        return loadBooleanKey(CONF_KEY_FORCE_LOGOUT_WARNING, false);
    }

    public void setForceLogoutWarning(boolean value) {
        saveBooleanKey(CONF_KEY_FORCE_LOGOUT_WARNING, value);
    }

    public boolean getUserDisabledDialog() {
        return loadBooleanKey(CONF_KEY_USER_DISABLED_DIALOG, false);
    }

    public void setUserDisabledDialog(boolean value) {
        saveBooleanKey(CONF_KEY_USER_DISABLED_DIALOG, value);
    }

    public boolean isLoginAccountChanged() {
        return loadBooleanKey(CONF_KEY_LOGIN_ACCOUNT_CHANGED, false);
    }

    public void setLoginAccountChanged(boolean value) {
        saveBooleanKey(CONF_KEY_LOGIN_ACCOUNT_CHANGED, value);
    }

    public void setNewAccountCreated(boolean value) {
        saveBooleanKey(CONF_KEY_NEW_ACCOUNT_CREATED, value);
    }

    public void setIntroAlreadyShown(boolean value) {
        saveBooleanKey(CONF_KEY_INTRO_ALREADY_SHOWN, value);
    }

    /** Until the server tells otherwise, the first media sync is the very first one. */
    public boolean getMediaVeryFirstSync() {
        return loadBooleanKey(CONF_KEY_MEDIA_VERY_FIRST_SYNC, true);
    }

    public boolean isFirstInviteToFamilySend() {
        return loadBooleanKey(CONF_KEY_FIRST_INVITE_TO_FAMILY_SEND, false);
    }

    public void setIsFirstInviteToFamilySend(boolean value) {
        saveBooleanKey(CONF_KEY_FIRST_INVITE_TO_FAMILY_SEND, value);
    }

    public void setMediaVeryFirstSync(boolean value) {
        saveBooleanKey(CONF_KEY_MEDIA_VERY_FIRST_SYNC, value);
    }

    // ------------------------------------------------------------------ profile

    public String getProfileJson() {
        return loadStringKey(CONF_KEY_PROFILE_JSON, null);
    }

    public void setProfileJson(String json) {
        saveStringKey(CONF_KEY_PROFILE_JSON, json);
    }

    /** The stored profile, or an empty one when none is stored or it cannot be read. */
    public ProfileModel getProfileModel() {
        // The JSON is parsed on every call, so getUserId, getFirstName and the other profile
        // getters each parse it again.
        String json = getProfileJson();
        if (json != null) {
            try {
                return ProfileModel.fromJSON(new JSONObject(json));
            } catch (Exception e) {
                Log.error(TAG_LOG, "Cannot read the stored profile", e);
            }
        }
        return new ProfileModel();
    }

    public String getUserId() {
        return getProfileModel().getUserid();
    }

    public String getFirstName() {
        return getProfileModel().getFirstname();
    }

    public String getLastName() {
        return getProfileModel().getLastname();
    }

    public String getEmail() {
        return getProfileModel().getUseremail();
    }

    public String getPhoneNumber() {
        return getProfileModel().getPhoneNumber();
    }

    public byte[] getUserPicture() {
        return loadByteArrayKey(CONF_KEY_USER_PICTURE, null);
    }

    public void setUserPicture(byte[] picture) {
        saveByteArrayKey(CONF_KEY_USER_PICTURE, picture);
    }

    public boolean getEmailRequestPending() {
        return loadBooleanKey(CONF_KEY_EMAIL_REQUEST_PENDING, false);
    }

    public void setEmailRequestPending(boolean pending) {
        saveBooleanKey(CONF_KEY_EMAIL_REQUEST_PENDING, pending);
    }

    public boolean getEmailRequestPostUpgradePending() {
        return loadBooleanKey(CONF_KEY_EMAIL_REQUEST_POST_UPGRADE_PENDING, false);
    }

    public void setEmailRequestPostUpgradePending(boolean pending) {
        saveBooleanKey(CONF_KEY_EMAIL_REQUEST_POST_UPGRADE_PENDING, pending);
    }

    public SystemInformationModel getSystemInformationModel() {
        String json = loadStringKey(CONF_KEY_SYSTEM_INFORMATION_JSON, null);
        // Starts as an empty object, so missing or unreadable JSON still yields a model from
        // fromJSON.
        JSONObject jsonObject = new JSONObject();
        if (json != null) {
            try {
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                Log.error(TAG_LOG, "Cannot read the stored system information", e);
            }
        }
        return SystemInformationModel.fromJSON(jsonObject);
    }

    public void setSystemInformationJson(String json) {
        saveStringKey(CONF_KEY_SYSTEM_INFORMATION_JSON, json);
    }

    public Maybe<FaceFeatureInfo> getFaceFeatureInfo() {
        // fromCallable defers the reads until subscription. In RxJava 2 a null result completes
        // the Maybe empty, which is what happens when the present flag is false or unset.
        return Maybe.fromCallable(() -> loadBooleanKey(CONF_KEY_FACE_INFO_PRESENT, false)
                ? new FaceFeatureInfo()
                        .withIsDisplayedQuestion(loadBooleanKey(CONF_KEY_FACE_INFO_QUESTION, false))
                        .withFaceConsentBeenGiven(loadBooleanKey(CONF_KEY_FACE_INFO_CONSENT, false))
                : null);
    }

    /** A null info clears the stored one. */
    public void setFaceFeatureInfo(FaceFeatureInfo info) {
        // The present flag is what the getter checks first; question and consent are forced to
        // false when info is null.
        saveBooleanKey(CONF_KEY_FACE_INFO_PRESENT, info != null);
        saveBooleanKey(CONF_KEY_FACE_INFO_QUESTION, info != null && info.isDisplayedQuestion());
        saveBooleanKey(CONF_KEY_FACE_INFO_CONSENT, info != null && info.isFaceConsentBeenGiven());
        // Unlike the plain setters, this commits at once and writes any other pending values too.
        save();
    }

    // ------------------------------------------------------------------ network savers

    public int getRoamingSaverStatus() {
        return loadIntKey(CONF_KEY_ROAMING_SAVER, customization.getRoamingSaverStatus());
    }

    /** Changing the value sends a ConfigurationChangeMessage of type ROAMING_SAVER_CHANGED. */
    public void setRoamingSaverStatus(int status) {
        // The old value is read before the write, and it includes a pending value or the
        // customization default. Example: with a default of 0, setRoamingSaverStatus(0) stores 0
        // but sends nothing; setting 1 afterwards sends one message.
        int old = getRoamingSaverStatus();
        saveIntKey(CONF_KEY_ROAMING_SAVER, status);
        if (old != status) {
            sendChange(ConfigurationChangeMessage.ROAMING_SAVER_CHANGED);
        }
    }

    public int getBandwidthSaverStatus() {
        return loadIntKey(CONF_KEY_BANDWIDTH_SAVER, customization.getBandwidthSaverStatus());
    }

    /** Changing the value sends a ConfigurationChangeMessage of type BANDWIDTH_SAVER_CHANGED. */
    public void setBandwidthSaverStatus(int status) {
        int old = getBandwidthSaverStatus();
        // Not committed here: the new value is visible at once but reaches the store only on the
        // next save or commit.
        saveIntKey(CONF_KEY_BANDWIDTH_SAVER, status);
        if (old != status) {
            sendChange(ConfigurationChangeMessage.BANDWIDTH_SAVER_CHANGED);
        }
    }

    /** The bandwidth saver is on for any status but 0 (off). */
    public boolean isBandwidthSaverEnabled() {
        // Example: BANDWIDTH_SAVER_LARGE_ITEMS (2) and BANDWIDTH_SAVER_ALWAYS (1) both give true.
        return getBandwidthSaverStatus() != 0;
    }

    private void sendChange(int type) {
        // Only the type is set; the message's plugin field stays null for these changes.
        ConfigurationChangeMessage message = new ConfigurationChangeMessage();
        message.setType(type);
        BusService.sendMessage(message);
    }

    // ------------------------------------------------------------------ log

    /** The temporary level while one is set, otherwise the stored one. */
    public int getLogLevel() {
        // Example: a stored 3 with tempLogLevel 5 gives 5; after restoreLogLevel sets -1 it gives
        // 3. With no stored level the result is Log.INFO.
        return tempLogLevel >= 0 ? tempLogLevel : loadIntKey(CONF_KEY_LOG_LEVEL, Log.INFO);
    }

    /** Stores the log level and applies it, unless a temporary level is in use. */
    public void setLogLevel(int level) {
        saveIntKey(CONF_KEY_LOG_LEVEL, level);
        // While a temporary level is active, the new level is only stored; restoreLogLevel applies
        // it later.
        if (tempLogLevel < 0) {
            Log.setLogLevel(level);
        }
    }

    /** Sets a log level for a while, without storing it; restoreLogLevel goes back. */
    public void setTempLogLevel(int level) {
        tempLogLevel = level;
        Log.setLogLevel(level);
    }

    public void restoreLogLevel() {
        // Cleared before getLogLevel runs, so that getLogLevel returns the stored level rather
        // than the temporary one.
        tempLogLevel = -1;
        Log.setLogLevel(getLogLevel());
    }

    public String getLastCrashReport() {
        return loadStringKey(CONF_KEY_LAST_CRASH_REPORT, null);
    }

    public void setLastCrashReport(String report) {
        saveStringKey(CONF_KEY_LAST_CRASH_REPORT, report);
    }

    public String getGoogleCloudMessagingToken() {
        return loadStringKey(CONF_KEY_GCM_TOKEN, null);
    }

    public void setGoogleCloudMessagingToken(String token) {
        saveStringKey(CONF_KEY_GCM_TOKEN, token);
    }

    // ------------------------------------------------------------------ subscriptions and quota

    public boolean getSubscriptionsEnabled() {
        return loadBooleanKey(CONF_KEY_SUBSCRIPTIONS_ENABLED, false);
    }

    public void setSubscriptionsEnabled(boolean enabled) {
        saveBooleanKey(CONF_KEY_SUBSCRIPTIONS_ENABLED, enabled);
    }

    public boolean isShowInactiveSubscriptionsEnabled() {
        return loadBooleanKey(CONF_KEY_SHOW_INACTIVE_SUBSCRIPTIONS, false);
    }

    public void setCurrentSubscriptionName(String name) {
        saveStringKey(CONF_KEY_CURRENT_SUBSCRIPTION_NAME, name);
    }

    public void setPremiumEnabled(boolean premium) {
        saveBooleanKey(CONF_KEY_PREMIUM_ENABLED, premium);
    }

    public void setPremiumTo(String premiumTo) {
        saveStringKey(CONF_KEY_PREMIUM_TO, premiumTo);
    }

    public String getGracePeriodDeleteDate() {
        return loadStringKey(CONF_KEY_GRACE_PERIOD_DELETE_DATE, null);
    }

    public void setGracePeriodDeleteDate(String date) {
        saveStringKey(CONF_KEY_GRACE_PERIOD_DELETE_DATE, date);
    }

    /** Whole days from now to the stored grace period delete date. */
    public long getRemainingDaysOfGracePeriod() {
        return DateUtil.getTimeDifferenceInDays(getGracePeriodDeleteDate(), System.currentTimeMillis());
    }

    public boolean isGracePeriodNativeSystemNotificationAlreadyShown() {
        return loadBooleanKey(CONF_KEY_GRACE_PERIOD_NATIVE_NOTIFICATION_SHOWN, false);
    }

    public void setGracePeriodNativeSystemNotificationAlreadyShown(boolean shown) {
        saveBooleanKey(CONF_KEY_GRACE_PERIOD_NATIVE_NOTIFICATION_SHOWN, shown);
    }

    /** Kept in memory only: a new session shows the pop-up again. */
    public boolean isGracePeriodPopUpAlreadyShownInThisSession() {
        return gracePeriodPopUpShownInThisSession;
    }

    public void setGracePeriodPopUpAlreadyShownInSession(boolean shown) {
        gracePeriodPopUpShownInThisSession = shown;
    }

    public long getOldSpaceQuota() {
        // -1 marks a value that was never stored; the used and soft-deleted amounts follow the
        // same rule.
        return loadLongKey(CONF_KEY_OLD_SPACE_QUOTA, -1);
    }

    public void setOldSpaceQuota(long quota) {
        saveLongKey(CONF_KEY_OLD_SPACE_QUOTA, quota);
    }

    public long getOldSpaceUsed() {
        return loadLongKey(CONF_KEY_OLD_SPACE_USED, -1);
    }

    public void setOldSpaceUsed(long used) {
        saveLongKey(CONF_KEY_OLD_SPACE_USED, used);
    }

    public long getOldSpaceSoftDeleted() {
        return loadLongKey(CONF_KEY_OLD_SPACE_SOFT_DELETED, -1);
    }

    public void setOldSpaceSoftDeleted(long softDeleted) {
        saveLongKey(CONF_KEY_OLD_SPACE_SOFT_DELETED, softDeleted);
    }

    public boolean isOldSpaceIsUnlimited() {
        return loadBooleanKey(CONF_KEY_OLD_SPACE_UNLIMITED, false);
    }

    public void setOldSpaceIsUnlimited(boolean unlimited) {
        saveBooleanKey(CONF_KEY_OLD_SPACE_UNLIMITED, unlimited);
    }

    // ------------------------------------------------------------------ import and labels

    public boolean isAutomaticImportItemsIntoDigitalLife() {
        return loadBooleanKey(CONF_KEY_AUTOMATIC_IMPORT, customization.isAutomaticImportItemsIntoDigitalLife());
    }

    /** The auto-upload switch of the watch-folder screen; a change is sent as a ConfigurationChangeMessage. */
    public void setAutomaticImportItemsIntoDigitalLife(boolean enabled) {
        // The change message is sent only when the new value differs from the current one, with
        // the customization default counting as current.
        boolean old = isAutomaticImportItemsIntoDigitalLife();
        saveBooleanKey(CONF_KEY_AUTOMATIC_IMPORT, enabled);
        if (old != enabled) {
            sendChange(ConfigurationChangeMessage.WATCH_FOLDERS_CHANGED);
        }
    }

    public List<Integer> getAutoUploadBucketIDs() {
        List<Integer> ids = new ArrayList<>();
        String value = loadStringKey(CONF_KEY_AUTO_UPLOAD_BUCKET_IDS, "");
        // "".split(",") still yields one empty string, which the isEmpty check skips. So "" gives
        // an empty list and "3,17" gives [3, 17].
        for (String id : value.split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    public void setAutoUploadBucketIDs(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            // Commas go only between ids: [3, 17] becomes "3,17", and an empty list becomes "",
            // which the getter reads back as an empty list.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        saveStringKey(CONF_KEY_AUTO_UPLOAD_BUCKET_IDS, sb.toString());
        // Sent on every call, even when the list is unchanged; the saver and import setters
        // compare with the old value first.
        sendChange(ConfigurationChangeMessage.WATCH_FOLDERS_CHANGED);
    }

    public long getWatchFolderUpdateTimestamp(String uriKey, long defaultValue) {
        // Example: uriKey "x" reads the key WATCH_FOLDER_UPDATE-x.
        return loadLongKey(CONF_KEY_WATCH_FOLDER_UPDATE + uriKey, defaultValue);
    }

    public void setWatchFolderUpdateTimestamp(String uriKey, long timestamp) {
        saveLongKey(CONF_KEY_WATCH_FOLDER_UPDATE + uriKey, timestamp);
    }

    public HashSet<Labels.Origin> getPendingLabelsOriginRefetch() {
        HashSet<Labels.Origin> origins = new HashSet<>();
        String value = loadStringKey(CONF_KEY_PENDING_LABELS_ORIGIN_REFETCH, "");
        for (String origin : value.split(",")) {
            if (!origin.isEmpty()) {
                try {
                    // An origin that Labels.Origin.from rejects by throwing is logged and left
                    // out, so one bad entry does not lose the rest.
                    origins.add(Labels.Origin.from(origin));
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Dropping unknown pending origin " + origin);
                }
            }
        }
        return origins;
    }

    private void setPendingLabelsOriginRefetch(HashSet<Labels.Origin> origins) {
        StringBuilder sb = new StringBuilder();
        for (Labels.Origin origin : origins) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Written with toString and read back with Labels.Origin.from; the round trip holds
            // only while from accepts what toString gives.
            sb.append(origin.toString());
        }
        saveStringKey(CONF_KEY_PENDING_LABELS_ORIGIN_REFETCH, sb.toString());
        // Commits at once, so each add or remove reaches the store immediately, along with any
        // other pending values.
        save();
    }

    public void addPendingLabelOriginRefetch(Labels.Origin origin) {
        // Read, change, write back. Because it is a set, adding an origin twice or removing an
        // absent one leaves the contents unchanged; the written order follows HashSet iteration.
        HashSet<Labels.Origin> origins = getPendingLabelsOriginRefetch();
        origins.add(origin);
        setPendingLabelsOriginRefetch(origins);
    }

    public void removePendingLabelsOriginRefetch(Labels.Origin origin) {
        HashSet<Labels.Origin> origins = getPendingLabelsOriginRefetch();
        origins.remove(origin);
        setPendingLabelsOriginRefetch(origins);
    }

    public boolean isRefreshCollaborativeLabelPending() {
        return loadBooleanKey(CONF_KEY_REFRESH_COLLABORATIVE_LABEL_PENDING, false);
    }

    public void setRefreshCollaborativeLabelPendig(boolean pending) {
        saveBooleanKey(CONF_KEY_REFRESH_COLLABORATIVE_LABEL_PENDING, pending);
    }

    public void setOldLabelsUpgradePending(boolean pending) {
        saveBooleanKey(CONF_KEY_OLD_LABELS_UPGRADE_PENDING, pending);
    }

    public boolean isTranscodingUpgradePending() {
        // Defaults to true: without a stored value, the transcoding upgrade still counts as
        // pending.
        return loadBooleanKey(CONF_KEY_TRANSCODING_UPGRADE_PENDING, true);
    }

    public void setTranscodingUpgradePending(boolean pending) {
        saveBooleanKey(CONF_KEY_TRANSCODING_UPGRADE_PENDING, pending);
    }

    public boolean isFeatureUpgradeCompleted(FeatureUpgrade featureUpgrade) {
        // One key per upgrade, named after the enum constant, so renaming a constant makes its
        // completed flag read as false.
        return loadBooleanKey(CONF_KEY_FEATURE_UPGRADE_COMPLETED + featureUpgrade.name(), false);
    }

    public void setFeatureUpgradeCompleted(FeatureUpgrade featureUpgrade, boolean completed) {
        saveBooleanKey(CONF_KEY_FEATURE_UPGRADE_COMPLETED + featureUpgrade.name(), completed);
    }

    // ------------------------------------------------------------------ screens and notifications

    /** The density of the display (1 for a baseline screen), 1 when no context is available. */
    public double getDisplayDensity() {
        Context context = getAppContext();
        // DisplayMetrics.density is a float, widened here to double.
        return context != null ? context.getResources().getDisplayMetrics().density : 1;
    }

    public boolean isExpandPhoneAlertEnabled() {
        return loadBooleanKey(CONF_KEY_EXPAND_PHONE_ALERT, customization.isExpandPhoneAlertEnabled());
    }

    public void setExpandPhoneAlertEnabled(boolean enabled) {
        saveBooleanKey(CONF_KEY_EXPAND_PHONE_ALERT, enabled);
    }

    /** Whether the user has played a montage already (then its tooltip is no longer shown). */
    public boolean getMontagePlayed() {
        return loadBooleanKey(CONF_KEY_MONTAGE_PLAYED, false);
    }

    public boolean isSecureStuffAlertCheckBoxEnabled() {
        return loadBooleanKey(CONF_KEY_SECURE_STUFF_ALERT, customization.getSecureStuffAlertCheckBoxDefault());
    }

    public void setSecureStuffAlertCheckBoxEnabled(boolean enabled) {
        saveBooleanKey(CONF_KEY_SECURE_STUFF_ALERT, enabled);
    }

    public boolean isSecureStuffHasUnprotectedItem() {
        return loadBooleanKey(CONF_KEY_SECURE_STUFF_UNPROTECTED_ITEM, false);
    }

    public void setSecureStuffHasUnprotectedItem(boolean value) {
        saveBooleanKey(CONF_KEY_SECURE_STUFF_UNPROTECTED_ITEM, value);
    }

    public boolean isFamilyCreateSidemenuAlertCheckBoxStatusEnabled() {
        return loadBooleanKey(CONF_KEY_FAMILY_CREATE_ALERT, customization.getFamilyCreateSidemenuAlertCheckBoxDefault());
    }

    public void setFamilyCreateSidemenuAlertCheckBoxStatusEnabled(boolean enabled) {
        saveBooleanKey(CONF_KEY_FAMILY_CREATE_ALERT, enabled);
    }

    public boolean isMyConnectionsCheckBoxEnabled() {
        return loadBooleanKey(CONF_KEY_MY_CONNECTIONS_ALERT, customization.getMyConnectionsCheckBoxDefault());
    }

    public void setMyConnectionsCheckBoxStatus(boolean enabled) {
        saveBooleanKey(CONF_KEY_MY_CONNECTIONS_ALERT, enabled);
    }

    public boolean isInvitationToRateAlreadyShown() {
        return loadBooleanKey(CONF_KEY_INVITATION_TO_RATE_SHOWN, false);
    }

    public void setInvitationToRateAlreadyShown(boolean shown) {
        saveBooleanKey(CONF_KEY_INVITATION_TO_RATE_SHOWN, shown);
    }

    public int getInvitationToRateNumberOfLaunchesSinceLastPrompt() {
        return loadIntKey(CONF_KEY_INVITATION_TO_RATE_LAUNCHES, 0);
    }

    public void setInvitationToRateNumberOfLaunchesSinceLastPrompt(int launches) {
        saveIntKey(CONF_KEY_INVITATION_TO_RATE_LAUNCHES, launches);
    }

    public long getInvitationToRateTimestampOfAbsoluteFirstLaunch() {
        // 0 when no first launch has been recorded yet.
        return loadLongKey(CONF_KEY_INVITATION_TO_RATE_FIRST_LAUNCH, 0);
    }

    public void setInvitationToRateTimestampOfAbsoluteFirstLaunch(long timestamp) {
        saveLongKey(CONF_KEY_INVITATION_TO_RATE_FIRST_LAUNCH, timestamp);
    }

    public long getLastNativeNotificationUserAlertTimestamp() {
        // 0 when no alert has been recorded yet.
        return loadLongKey(CONF_KEY_LAST_NATIVE_NOTIFICATION_TIMESTAMP, 0);
    }

    public void setLastNativeNotificationUserAlertTimestamp(long timestamp) {
        saveLongKey(CONF_KEY_LAST_NATIVE_NOTIFICATION_TIMESTAMP, timestamp);
    }

    /** The last type shown, or null when none was shown or it is no longer known. */
    public NotificationTriggerFactory.Type getLastNativeNotificationUserAlertType() {
        String name = loadStringKey(CONF_KEY_LAST_NATIVE_NOTIFICATION_TYPE, null);
        try {
            // valueOf throws IllegalArgumentException for a stored name that is no longer among
            // the enum constants; that case returns null, the same as no value.
            return name != null ? NotificationTriggerFactory.Type.valueOf(name) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setLastNativeNotificationUserAlertType(NotificationTriggerFactory.Type type) {
        // Stored by enum name so that the getter can read it back with valueOf; null removes the
        // key.
        saveStringKey(CONF_KEY_LAST_NATIVE_NOTIFICATION_TYPE, type != null ? type.name() : null);
    }

    public void setHighlightNotificationDismissed(boolean dismissed) {
        saveBooleanKey(CONF_KEY_HIGHLIGHT_NOTIFICATION_DISMISSED, dismissed);
    }

    public boolean isLanguageReported() {
        return loadBooleanKey(CONF_KEY_LANGUAGE_REPORTED, false);
    }

    public void setLanguageReported(boolean reported) {
        saveBooleanKey(CONF_KEY_LANGUAGE_REPORTED, reported);
    }

    public void setTermsAndConditionsAccepted(boolean accepted) {
        saveBooleanKey(CONF_KEY_TERMS_ACCEPTED, accepted);
    }

    public void setTermsAndConditionsCheckedAt(long timestamp) {
        saveLongKey(CONF_KEY_TERMS_CHECKED_AT, timestamp);
    }

    public boolean getApplistAutobackupEnabled() {
        return loadBooleanKey(CONF_KEY_APPLIST_AUTOBACKUP, false);
    }

    public void setApplistAutobackupEnabled(boolean enabled) {
        saveBooleanKey(CONF_KEY_APPLIST_AUTOBACKUP, enabled);
    }

    public boolean getCallLogAutobackupEnabled() {
        return loadBooleanKey(CONF_KEY_CALLLOG_AUTOBACKUP, false);
    }

    public void setCallLogAutobackupEnabled(boolean enabled) {
        saveBooleanKey(CONF_KEY_CALLLOG_AUTOBACKUP, enabled);
    }

    public boolean getSMSAutoBackupEnabled() {
        return loadBooleanKey(CONF_KEY_SMS_AUTOBACKUP, false);
    }

    public void setSMSAutoBackupEnabled(boolean enabled) {
        saveBooleanKey(CONF_KEY_SMS_AUTOBACKUP, enabled);
    }

    /**
     * Credentials read from and written to this configuration, of the kind given by the auth type
     * (the CredentialsProvider.CRED_TYPE_* values).
     */
    private class ConfigurationCredentialsProvider extends CredentialsProvider {

        @Override
        public int getCredType() {
            // The stored auth type, or the customization default, decides which of the credential
            // kinds below the caller uses.
            return getAuthType();
        }

        @Override
        public BasicCredentials getBasicCredentials() {
            // The third part comes from the credentials info key, or from the customization
            // default when that key is unset.
            return new BasicCredentials(getUsername(), getPassword(),
                    loadStringKey(CONF_KEY_CREDENTIALS_INFO, customization.getCredentialsInfoDefault()));
        }

        @Override
        public OAuth2Credentials getOAuth2Credentials() {
            // The third argument is always null. The expiration and last refresh dates are 0 when
            // unset, and the MSISDN comes from its own key.
            return new OAuth2Credentials(getOAuth2AccessToken(), getOAuth2RefreshToken(), null,
                    loadLongKey(CONF_KEY_OAUTH2_EXPIRATION_DATE, 0),
                    loadStringKey(CONF_KEY_OAUTH2_EXPIRES_IN, null),
                    loadLongKey(CONF_KEY_OAUTH2_LAST_REFRESH_DATE, 0),
                    loadStringKey(CONF_KEY_OAUTH2_MSISDN, null));
        }

        @Override
        public FirebaseCredentials getFirebaseCredentials() {
            return firebaseCredentials;
        }

        @Override
        public void updateBasicCredentials(BasicCredentials creds) {
            // save commits the pair at once, together with any other pending values.
            setUsername(creds.getUsername());
            setPassword(creds.getPassword());
            save();
        }

        @Override
        public void updatOAuth2Credentials(OAuth2Credentials creds) {
            // Every token field except the MSISDN is replaced; setOauth2Msisdn is the only writer
            // of that key.
            setOAuth2AccessToken(creds.getAccessToken());
            setOAuth2RefreshToken(creds.getRefreshToken());
            setOAuth2EstimatedExpirationDate(creds.getEstimatedExpirationDate());
            setOauth2ExpiresIn(creds.getExpiresIn());
            setOauth2LastRefreshDate(creds.getServerLastRefreshDate());
            save();
        }

        @Override
        public void updateFirebaseCredentials(FirebaseCredentials credentials) {
            // Memory only: no key is written, so the value lasts until the process ends or
            // resetCredentials runs.
            firebaseCredentials = credentials;
        }

        @Override
        public void resetCredentials() {
            // An empty password is stored rather than null, because null would remove the key and
            // make getPassword fall back to the customization default. The username stays, while
            // the tokens are removed and read back as null.
            setPassword("");
            setOAuth2AccessToken(null);
            setOAuth2RefreshToken(null);
            firebaseCredentials = FirebaseCredentials.NO_CREDS;
            save();
        }
    }

    /**
     * Sent on the bus when a setting changes; the type says which one.
     */
    public static class ConfigurationChangeMessage extends BusMessage {

        /**
         * The values getType can return; sendChange in Configuration sends only the roaming,
         * bandwidth and watch-folder types.
         */
        public static final int PLUGIN_CONFIG_CHANGED = 4;
        public static final int ROAMING_SAVER_CHANGED = 5;
        public static final int BANDWIDTH_SAVER_CHANGED = 6;
        public static final int WATCH_FOLDERS_CHANGED = 7;

        private int type;
        /**
         * Set by whoever sends a plugin change; the messages built by sendChange leave it null.
         */
        private RefreshablePlugin refreshablePlugin;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public RefreshablePlugin getRefreshablePlugin() {
            return refreshablePlugin;
        }

        public void setRefreshablePlugin(RefreshablePlugin refreshablePlugin) {
            this.refreshablePlugin = refreshablePlugin;
        }
    }
}
