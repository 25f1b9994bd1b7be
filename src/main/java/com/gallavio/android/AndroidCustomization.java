/*
 * Answers the app's customization queries by reading branding values from the Android resources.
 * Most getters are a single resource lookup, done again on every call with nothing cached. URL
 * getters pass relative paths through composeUrlFromUrlOrPath and composeUrl, which prefix the
 * configured server scheme, host and port. The constructor fills four per-source maps and two
 * extension-keyed maps in initSourcesInfo, then validates the product's enabled feature list, so a
 * bad branding setup fails at construction. Feature checks combine a product-specific enabled list
 * with an optional disabled list, and the OAuth2 client credentials are AES-decrypted from Base64
 * fields of BuildConfig.
 */
package com.gallavio.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;

import androidx.annotation.ColorRes;

import be.basecompany.basecloud.R;

import com.gallavio.android.photoeditor.PhotoEditorManager;
import com.gallavio.androidsync.BuildConfig;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.Box;
import com.gallavio.security.AES;
import com.gallavio.sync.client.PercentageStorageLimit;
import com.gallavio.sync.client.StorageLimit;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Implements Customization on top of one application context and the maps built once in the
 * constructor; the shown methods only read those maps afterwards.
 */
public class AndroidCustomization implements Customization {

    private static final String TAG_LOG = "AndroidCustomization";

    /**
     * Constant returned by isNativeDataSyncEnable; unlike most flags here it is fixed in code
     * rather than read from resources.
     */
    private static final boolean isNativeDataSyncEnable = true;
    /*
     * Maps containing information about sources.
     * In the first map we have:
     *  Key = source id
     *  Value = enabled flag
     *
     * In the second map we have:
     *  Key = source id
     *  Value = icon
     *
     * In the third map we have:
     *  Key = source id
     *  Value = placeholder icon
     *
     * In the fourth map we have:
     *  Key = source id
     *  Value = labels placeholder icon
     *
     * In this way we can define what source is available and how it is made.
     * The maps are filled in initSourcesInfo().
     */
    private final Hashtable<Integer, Boolean> SOURCES_ENABLE_STATE = new Hashtable<Integer, Boolean>();
    private final Hashtable<Integer, Box> SOURCES_ICON = new Hashtable<Integer, Box>();
    /**
     * Raw Hashtable, so getSourcePlaceHolderIcon casts each value to Box; a source id with no
     * entry yields null.
     */
    private final Hashtable SOURCES_PLACEHOLDER_ICON = new Hashtable();
    /**
     * Also raw, and read the same way by getSourceLabelsPlaceHolderIcon with the same cast and the
     * same null result for an unknown id.
     */
    private final Hashtable SOURCES_LABELS_PLACEHOLDER_ICON = new Hashtable();

    /**
     * Keys are the extension arrays read from resources, and arrays hash and compare by identity,
     * so lookups scan every array's contents instead of calling get with a fresh array; the
     * document and text groups both map to the doc icon.
     */
    private final Map<String[], Box> FILE_TYPE_ICONS = new Hashtable<String[], Box>();
    /**
     * Color resource ids per extension group, scanned the same way as the icons; the snapshot
     * backup group is mapped explicitly to the unknown color.
     */
    private final Map<String[], Integer> FILE_TYPE_COLORS = new Hashtable<String[], Integer>();

    private final Context appContext;

    public AndroidCustomization(Context context) {
        // The application context is stored instead of the one passed in, so this object keeps no
        // reference to a shorter-lived context; it must be assigned first because every resource
        // read below goes through appContext.
        this.appContext = context.getApplicationContext();
        initSourcesInfo();
        // Runs after the maps are filled and throws RuntimeException when product_version, its
        // enabled feature array or any feature name in it is invalid, so a broken branding setup
        // stops construction itself.
        checkEnabledFeaturesArray();
    }

    /**
     * Returns a string from the string resources
     *
     * @param resource the id of string resource to be read
     *
     * @return the string resource corresponding to the given id
     */
    public String readString(int resource) {
        // Resources are read on each call and never cached here; a resource id that does not exist
        // throws Resources.NotFoundException.
        return getResources().getString(resource);
    }

    /**
     * Returns an integer from the integer resources
     *
     * @param resource the id of integer resource to be read
     *
     * @return the integer resource corresponding to the given id
     */
    private int readInteger(int resource) {
        return getResources().getInteger(resource);
    }

    /**
     * Returns a boolean from the boolean resources
     *
     * @param resource the id of boolean resource to be read
     *
     * @return the boolean resource corresponding to the given id
     */
    private boolean readBoolean(int resource) {
        return getResources().getBoolean(resource);
    }

    /**
     * Returns the string array from the string-array resources
     *
     * @param resource the id of string-array resource
     *
     * @return a string-array of the corresponding id
     */
    public String[] readStringArray(int resource) {
        return getResources().getStringArray(resource);
    }

    /**
     * Returns the common resources object
     *
     * @return resources
     */
    private Resources getResources() {
        return appContext.getResources();
    }

    /**
     * Creates an absolute URL from an URL or path. If the URL passed as first parameter is already absolute, it is returned unmodified.
     *
     * @param urlOrPath an absolute or relative URL
     *
     * @return an absolute URL, or null if urlOrPath is null or empty
     */
    private String composeUrlFromUrlOrPath(String urlOrPath) {
        // Null or empty input gives null, which isExternalUpgradeLinkUrl and
        // isSignupFromExternalUrlAvailable read as the link not being configured.
        if (StringUtil.isNullOrEmpty(urlOrPath)) {
            return null;
        }
        if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
            // Absolute URL, no need to do anything
            return urlOrPath;
        } else {
            // Relative URL or path. Compose using server parameters
            return composeUrl(readString(R.string.app_server_scheme), readString(R.string.app_server_host),
                readString(R.string.app_server_port), urlOrPath);
        }
    }

    /**
     * Create a URL from scheme, host, port and path. Port "80" is left out.
     */
    private String composeUrl(String scheme, String host, String port, String path) {
        return new StringBuffer().append(scheme).append("://").
            append(host).append(port.equals("80") ? "" : ":" + port).
            append(path).toString();
    }

    @Override
    public String getServerUriDefault() {
        // Builds the sync endpoint from the four app_server_* resources directly, without the
        // absolute-URL check that composeUrlFromUrlOrPath performs.
        return composeUrl(readString(R.string.app_server_scheme), readString(R.string.app_server_host),
            readString(R.string.app_server_port), readString(R.string.app_server_path_sync));
    }

    public String getGallavioSQLiteDbName() {
        return readString(R.string.sqlite_db_name);
    }

    public String getUserAgentName() {
        return readString(R.string.app_user_agent_prefix);
    }

    @Override
    public String[] getRefreshablesOrder() {
        return readStringArray(R.array.refreshables_ui_order);
    }

    @Override
    public boolean isSourceActive(final int sourceId) {
        // Source ids that initSourcesInfo never registered report inactive, which also avoids
        // unboxing a null Boolean.
        if (SOURCES_ENABLE_STATE.containsKey(sourceId)) {
            return SOURCES_ENABLE_STATE.get(sourceId);
        } else {
            return false;
        }
    }

    public String getDeviceIdPrefix() {
        return readString(R.string.app_device_id_prefix);
    }

    public boolean isDisplayNameSupported() {
        return readBoolean(R.bool.contacts_sync_supports_display_name);
    }

    @Override
    public boolean forceTraceLog() {
        return readBoolean(R.bool.force_trace_log);
    }

    @Override
    public boolean isLogEnabledInSettingsScreen() {
        return readBoolean(R.bool.log_section_enabled);
    }

    @Override
    public int getBandwidthSaverStatus() {
        return readInteger(R.integer.bandwidth_saver_status_default_value);
    }

    @Override
    public boolean getSecureStuffAlertCheckBoxDefault() {
        return readBoolean(R.bool.securestuff_alert_checkbox_default);
    }

    @Override
    public boolean getFamilyCreateSidemenuAlertCheckBoxDefault() {
        return readBoolean(R.bool.familycreate_sidemenu_alert_checkbox_default);
    }

    @Override
    public boolean getMyConnectionsCheckBoxDefault() {
        return readBoolean(R.bool.my_connections_checkbox_default);
    }

    @Override
    public int getRoamingSaverStatus() {
        return readInteger(R.integer.roaming_saver_status_default);
    }

    @Override
    public boolean sendLogEnabled() {
        return readBoolean(R.bool.send_log_enabled);
    }

    @Override
    public String getUserDefault() {
        return readString(R.string.app_default_username);
    }

    @Override
    public String getFirstName() {
        return readString(R.string.app_default_firstname);
    }

    @Override
    public String getLastName() {
        return readString(R.string.app_default_lastName);
    }

    @Override
    public String getPhoneNumber() {
        return readString(R.string.app_default_phone_number);
    }

    @Override
    public String getActiveDeviceId() {
        return readString(R.string.app_default_active_device_id);
    }

    @Override
    public String getPasswordDefault() {
        return readString(R.string.app_default_password);
    }

    @Override
    public String getCredentialsInfoDefault() {
        return readString(R.string.app_default_credinfo);
    }

    @Override
    public String getCopyright() {
        // The ${CURRENT_YEAR} and ${CUSTOMER_NAME} placeholders are replaced with the current
        // calendar year and the customer-name resource; text without them comes back unchanged.
        String copyrightCustomerValue = readString(R.string.app_copyright);

        // Any exception is swallowed. Each replace result is stored before the next step, so a
        // failure after the year replacement returns the text with only the year filled in, and an
        // earlier failure returns the raw resource.
        try {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);

            copyrightCustomerValue = copyrightCustomerValue.replace("${CURRENT_YEAR}", String.valueOf(year));
            copyrightCustomerValue = copyrightCustomerValue.replace("${CUSTOMER_NAME}", readString(R.string.copyright_customer_name));
        } catch (Exception e) {
        }
        return copyrightCustomerValue;
    }

    @Override
    public boolean enableResetCommand() {
        return readBoolean(R.bool.reset_pim_command_enabled);
    }

    @Override
    public int getAutoSyncPeriod() {
        return readInteger(R.integer.scheduled_sync_period);
    }

    @Override
    public int getDefaultSyncMode() {
        return readInteger(R.integer.sync_mode_default);
    }

    @Override
    public String getOAuth2ClientId() {
        String clientId = "";
        try {
            // The three Base64 fields of BuildConfig.diTneilc supply ciphertext, key and IV for
            // AES.decrypt, and the plaintext bytes become a String in the platform default
            // charset.
            byte[] encrypted = Base64.decode(BuildConfig.diTneilc.B52, Base64.DEFAULT);
            byte[] key = Base64.decode(BuildConfig.diTneilc.H64, Base64.DEFAULT);
            byte[] iv = Base64.decode(BuildConfig.diTneilc.V32, Base64.DEFAULT);

            clientId = new String(AES.decrypt(encrypted, key, iv));
        } catch (Exception e) {
            // Any decoding or decryption failure is rethrown as IllegalArgumentException with the
            // cause attached, so a failure never returns the initial empty value.
            throw new IllegalArgumentException("Invalid OAuth2 client id", e);
        }

        return clientId;
    }

    @Override
    public String getOAuth2ClientSecret() {
        String clientSecret = "";
        try {
            // Same steps as getOAuth2ClientId, using the BuildConfig.tercesTneilc fields and also
            // throwing IllegalArgumentException on any failure.
            byte[] encrypted = Base64.decode(BuildConfig.tercesTneilc.B52, Base64.DEFAULT);
            byte[] key = Base64.decode(BuildConfig.tercesTneilc.H64, Base64.DEFAULT);
            byte[] iv = Base64.decode(BuildConfig.tercesTneilc.V32, Base64.DEFAULT);

            clientSecret = new String(AES.decrypt(encrypted, key, iv));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid OAuth2 client secret", e);
        }

        return clientSecret;
    }

    @Override
    public String getOAuth2RedirectUri() {
        return readString(R.string.oauth2_redirect_uri);
    }

    @Override
    public String getOAuth2Scope() {
        return readString(R.string.oauth2_scope);
    }

    @Override
    public String getOAuth2AuthTokenUri() {
        return readString(R.string.oauth2_auth_token_uri);
    }

    @Override
    public String getOAuth2AccessTokenUri() {
        return readString(R.string.oauth2_access_token_uri);
    }

    @Override
    public String getOAuth2LoggedOutUrl() {
        return readString(R.string.oauth2_logged_out_url);
    }

    @Override
    public String getOAuth2RevokeTokenUrl() {
        return readString(R.string.oauth2_revoke_token_url);
    }

    @Override
    public String getOAuth2ExtraParameters() {
        return readString(R.string.oauth2_extra_parameters);
    }

    @Override
    public boolean getOAuth2NonceValidationEnabled() {
        return readBoolean(R.bool.oauth2_nonce_validation_enabled);
    }

    @Override
    public Map<String, String> getOAuth2SignatureValidationKeys() {
        String[] names = readStringArray(R.array.oauth2_signature_validation_keys);
        String[] values = readStringArray(R.array.oauth2_signature_validation_values);
        Map<String, String> keysMap = new HashMap<String, String>();
        // Names and values are paired by index and the loop stops at the shorter array: three
        // names with two values yield two entries. A repeated name keeps the later value, since
        // HashMap.put overwrites.
        if ((names != null) && (values != null)) {
            for (int i = 0; i < names.length; i++) {
                if (i < values.length) {
                    keysMap.put(names[i], values[i]);
                } else {
                    break;
                }
            }
        }
        return keysMap;
    }

    @Override
    public String getExternalUpgradeLinkUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.external_upgrade_url));
    }

    @Override
    public boolean isShowInactiveSubscriptionsEnabled() {
        return getResources().getBoolean(R.bool.show_inactive_subscriptions);
    }

    @Override
    public boolean isExternalUpgradeLinkUrl() {
        // Relies on getExternalUpgradeLinkUrl returning null for an empty resource; any non-empty
        // value, relative or absolute, counts as present.
        return getExternalUpgradeLinkUrl() != null;
    }

    @Override
    public boolean externalUpgradeLinkButtonForcedToShown() {
        return readBoolean(R.bool.external_upgrade_button_forced_to_shown);
    }

    @Override
    public boolean externalUpgradeLinkWithSSOIntegration() {
        return readBoolean(R.bool.external_upgrade_with_sso_integration);

    }

    @Override
    public String externalUpgradeLinkWithSSOIntegrationCallback() {
        return readString(R.string.external_upgrade_with_sso_integration_callback);
    }

    @Override
    public boolean getUseWbxml() {
        return readBoolean(R.bool.use_wbxml);
    }

    @Override
    public boolean getContactsImportEnabled() {
        return readBoolean(R.bool.contacts_import_enabled);
    }

    @Override
    public boolean getMobileSignupEnabled() {
        return readBoolean(R.bool.mobile_signup_enabled);
    }

    @Override
    public int getAuthTypeDefault() {
        return readInteger(R.integer.auth_type_default);
    }

    @Override
    public int getDefaultMSUValidationMode() {
        return readInteger(R.integer.mobile_signup_validation_mode_default);
    }

    @Override
    public boolean getAddShowPasswordField() {
        return readBoolean(R.bool.mobile_signup_add_show_password_field);
    }

    @Override
    public String getTermsAndConditionsUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.terms_and_conditions_url));
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.privacy_policy_url));
    }

    @Override
    public boolean getPrefillPhoneNumber() {
        return readBoolean(R.bool.mobile_signup_prefill_phone_number);
    }

    @Override
    public Set<Integer> getAvailableSources() {
        // Returns the Hashtable's live key view, which holds every registered source whether
        // enabled or not, so callers needing active ones also check isSourceActive; removing
        // through the view would change this object's map.
        return SOURCES_ENABLE_STATE.keySet();
    }

    @Override
    public Box getSourcePlaceHolderIcon(int intentType) {
        // The argument is used as a source id key.
        return (Box) SOURCES_PLACEHOLDER_ICON.get(intentType);
    }

    @Override
    public Box getSourceLabelsPlaceHolderIcon(int intentType) {
        return (Box) SOURCES_LABELS_PLACEHOLDER_ICON.get(intentType);
    }

    @Override
    public StorageLimit getStorageLimit() {
        // A new PercentageStorageLimit is created on each call from the safety threshold integer
        // resource.
        return new PercentageStorageLimit(readInteger(R.integer.local_storage_safety_threshold));
    }

    @Override
    public boolean isSubscriberIdReportingEnabled() {
        return readBoolean(R.bool.reporting_subscriber_id);
    }

    @Override
    public long getMaxAllowedFileSizeForItems() {
        // A positive server value is taken as megabytes and converted to bytes in long arithmetic,
        // so 5 becomes 5 × 1024 × 1024 = 5242880. Zero or a negative value falls back to the
        // resource string, which is parsed with no unit conversion; a non-numeric string throws
        // NumberFormatException.
        long maxAllowedFileSizeForItem = Controller.getInstance().getConfiguration().getSystemInformationModel().getMaxFileSizeInMB();
        if (maxAllowedFileSizeForItem <= 0) {
            maxAllowedFileSizeForItem = Long.valueOf(readString(R.string.max_file_size_for_local_items));
        } else {
            maxAllowedFileSizeForItem = maxAllowedFileSizeForItem * 1024 * 1024;
        }

        return maxAllowedFileSizeForItem;
    }

    /**
     * Get the threshold for bandwidth saver large item policy. That is the size of the file that
     * has to be uploaded with the large items policy
     *
     * @return the threshold read from the resources
     */
    @Override
    public long getMaxAllowedFileSizeThresholdForBWS() {
        // Read as a string and parsed, so the value can exceed the int range of integer resources;
        // a non-numeric resource throws NumberFormatException.
        return Long.valueOf(readString(R.string.bandwidth_saver_large_items_max_file_size));
    }

    @Override
    public String getPortalURL() {
        // Returned as stored, without composing against the server address.
        return readString(R.string.portal_url);
    }

    @Override
    public Box getFilePreviewIcon(String extension) {
        // A null extension skips the scan, and matching ignores case, so JPG matches jpg. If an
        // extension appears in more than one array, Hashtable iteration order decides which icon
        // wins; with no match a new unknown icon Box is returned.
        if (extension != null) {
            for (String[] key : FILE_TYPE_ICONS.keySet()) {
                for (String extensionType : key) {
                    if (extension.equalsIgnoreCase(extensionType)) {
                        return FILE_TYPE_ICONS.get(key);
                    }
                }
            }
        }
        return new Box(R.drawable.unknown);
    }

    @Override
    @ColorRes
    public int getFileThumbnailIconColor(String extension) {
        // Same scan as getFilePreviewIcon but over FILE_TYPE_COLORS; the Integer found is unboxed
        // to a color resource id, and a null or unmatched extension gets files_color_unknown.
        if (extension != null) {
            for (String[] key : FILE_TYPE_COLORS.keySet()) {
                for (String extensionType : key) {
                    if (extension.equalsIgnoreCase(extensionType)) {
                        return FILE_TYPE_COLORS.get(key);
                    }
                }
            }
        }
        return R.color.files_color_unknown;
    }

    @Override
    public boolean isAudio(final String extension) {
        // The music array is read on every call instead of being taken from FILE_TYPE_ICONS; a
        // null extension matches nothing, because equalsIgnoreCase(null) returns false.
        String[] extensions = readStringArray(R.array.extensions_music);
        for (String ext : extensions) {
            if(ext.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSubscriptionCancelShown() {
        return readBoolean(R.bool.cancel_subscription_button_enabled);
    }

    @Override
    public boolean isTerminateServiceButtonShown() {
        return readBoolean(R.bool.terminate_service_button_enabled);
    }

    @Override
    public boolean isSubscriptionButtonAvailable() {
        return readBoolean(R.bool.subscriptions_button_in_account_screen_enabled);
    }

    @Override
    public boolean isSslCertificateSkipped() {
        return readBoolean(R.bool.ssl_certificate_skipped);
    }

    @Override
    public boolean isSslCertificateCustomized() {
        return readBoolean(R.bool.ssl_certificate_customized);
    }

    @Override
    public boolean isSignupFromExternalUrlAvailable() {
        // True only when the signup URL resource is non-empty, since composeUrlFromUrlOrPath
        // returns null otherwise.
        return StringUtil.isNotNullNorEmpty(getSignupUrl());
    }

    @Override
    public String getSignupUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.signup_web_view_url));
    }

    @Override
    public String getSignupCallback() {
        return readString(R.string.signup_web_view_callback);
    }

    @Override
    public String getSignupBrowserUrlForOAuth() {
        return readString(R.string.signup_browser_url_for_oauth);
    }

    @Override
    public boolean isCredentialsRecoveryFromUrlAvailable() {
        return readBoolean(R.bool.credentials_recovery_from_url);
    }

    @Override
    public String getCredentialsRecoveryUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.credentials_recovery_url));
    }

    @Override
    public boolean isPasswordChangeFromUrlAvailable() {
        return readBoolean(R.bool.change_password_from_url);
    }

    @Override
    public String getPasswordChangeUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.change_password_url));
    }

    public int getInvitationToRateMinLaunchesUntilPrompt() {
        return readInteger(R.integer.invitation_to_rate_min_launches_until_prompt);
    }

    public int getInvitationToRateMinDaysUntilPrompt() {
        return readInteger(R.integer.invitation_to_rate_min_days_until_prompt);
    }

    public String getInvitationToRateUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.invitation_to_rate_url));
    }

    @Override
    public boolean isEmailRequestScreenEnabled() {
        return readBoolean(R.bool.email_request_screen_enabled);
    }

    public boolean contactsEnabled() {
        return readBoolean(R.bool.contacts_enabled);
    }


    /**
     * Enable/disable and show/hide the available sources. Also, Initialize other properties if required.
     */
    private void initSourcesInfo() {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Initializing sources info");
        }

        // Gallery source
        int source = RefreshablePluginManager.GALLERY_ID;
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Initializing source: " + source);
        }
        // The enabled flag comes from a branding boolean, yet each source is put into all four
        // maps either way, so a disabled source still has icons and still appears in
        // getAvailableSources.
        SOURCES_ENABLE_STATE.put(source, readBoolean(R.bool.gallery_enabled));
        SOURCES_ICON.put(source, new Box(R.drawable.empty_gallery));
        SOURCES_PLACEHOLDER_ICON.put(source, new Box(R.drawable.empty_gallery));
        SOURCES_LABELS_PLACEHOLDER_ICON.put(source, new Box(R.drawable.empty_gallery_album));

        // Music source
        source = RefreshablePluginManager.MUSIC_ID;
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Initializing source: " + source);
        }
        SOURCES_ENABLE_STATE.put(source, readBoolean(R.bool.music_enabled));
        SOURCES_ICON.put(source, new Box(R.drawable.empty_music));
        SOURCES_PLACEHOLDER_ICON.put(source, new Box(R.drawable.empty_music));
        SOURCES_LABELS_PLACEHOLDER_ICON.put(source, new Box(R.drawable.empty_music_album));

        // Insertion order here does not decide which group wins for an extension listed in two
        // arrays; Hashtable iteration order during the lookup scan does.
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_archive), new Box(R.drawable.archive));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_document), new Box(R.drawable.doc));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_pdf), new Box(R.drawable.pdf));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_image), new Box(R.drawable.media));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_music), new Box(R.drawable.music_thumbnail));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_presentation), new Box(R.drawable.presentation));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_spreadsheet), new Box(R.drawable.spreadsheet));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_text), new Box(R.drawable.doc));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_video), new Box(R.drawable.media));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_webpage), new Box(R.drawable.html));
        FILE_TYPE_ICONS.put(readStringArray(R.array.extensions_snapshot_backup), new Box(R.drawable.restore_backup));

        // Colors cover the same groups as the icons, but document and text get separate colors
        // while sharing one icon.
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_document), R.color.files_color_document);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_pdf), R.color.files_color_pdf_document);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_spreadsheet), R.color.files_color_spreadsheet);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_image), R.color.files_color_image);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_text), R.color.files_color_text);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_video), R.color.files_color_video);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_archive), R.color.files_color_archive);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_webpage), R.color.files_color_webpage);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_music), R.color.files_color_music);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_presentation), R.color.files_color_presentation);
        FILE_TYPE_COLORS.put(readStringArray(R.array.extensions_snapshot_backup), R.color.files_color_unknown);

        // Files source
        source = RefreshablePluginManager.FILES_ID;
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Initializing source: " + source);
        }
        // The files source is registered last; its label placeholder uses the empty_sets drawable
        // rather than an album image.
        SOURCES_ENABLE_STATE.put(source, readBoolean(R.bool.files_enabled));
        SOURCES_ICON.put(source, new Box(R.drawable.empty_docs));
        SOURCES_PLACEHOLDER_ICON.put(source, new Box(R.drawable.empty_docs));
        SOURCES_LABELS_PLACEHOLDER_ICON.put(source, new Box(R.drawable.empty_sets));
    }

    public boolean isWakeLockEnabled() {
        return readBoolean(R.bool.use_wake_lock);
    }

    @Override
    public boolean isMonitorFrameworkEnabled() {
        return readBoolean(R.bool.monitor_enabled);
    }

    @Override
    public String getHelpFromUrl() {
        // Returned as stored, not passed through composeUrlFromUrlOrPath, so a relative value
        // stays relative.
        return readString(R.string.help_web_view_url);
    }

    @Override
    public String getHelpCallback() {
        return readString(R.string.help_web_view_callback);
    }


    @Override
    public int pickColorForTrackIcon(long seed) {
        // Colors come from the track_icon_colors_rgb typed array; an entry with no defined value
        // yields the default 0, and an empty array makes the modulo divide by zero and throw
        // ArithmeticException.
        TypedArray resourceArray = getResources().obtainTypedArray(R.array.track_icon_colors_rgb);
        // The seed is cast to int before the modulo and a negative remainder is shifted into
        // range; for a non-negative int, seed 13 with 5 colors picks index 3.
        // The TypedArray is never recycled here.
        int length = resourceArray.length();
        // The int cast keeps only the low 32 bits, so seed 4294967309 behaves like 13. For -2 with
        // 5 colors, -2 % 5 is -2, adding 5 gives 3, and 3 % 5 picks index 3.
        return resourceArray.getColor(((int) seed % length + length) % length, 0);
    }

    /**
     * List of signatures of accounts supported by default.
     */
    public String[] getSupportedNativeAccounts() {
        // Read straight from the nativeaddressbook string array on each call.
        return getResources().getStringArray(R.array.nativeaddressbook);
    }

    @Override
    public boolean isAutomaticImportItemsIntoDigitalLife() {
        return readBoolean(R.bool.automatic_import_items_into_digital_life);
    }

    @Override
    public int getFaceDetectionMinimalFaceNumber() {
        return readInteger(R.integer.face_detection_minimal_face_number);
    }

    @Override
    public boolean isFaceDetectionEnabled() {
        return readBoolean(R.bool.face_detection_enabled);
    }

    @Override
    public String getChromecastCastApiId() {
        return readString(R.string.chromecast_cast_api_id);
    }

    @Override
    public boolean isExpandPhoneAlertEnabled() {
        return readBoolean(R.bool.expandphone_alert_enabled);
    }

    @Override
    public long getExpandPhoneAlertThreshold() {
        // The int resource is widened to long to match the interface.
        return readInteger(R.integer.expandphone_alert_threshold);
    }

    @Override
    public boolean isOauthWithAuthInBody() {
        return readBoolean(R.bool.oauth2_authentication_in_body);
    }

    @Override
    public boolean isUsingCustomTitleFont() {
        return readBoolean(R.bool.use_custom_title_font);
    }

    @Override
    public boolean isUsingCustomFont() {
        return readBoolean(R.bool.use_custom_font);
    }

    /**
     * Using photo edit SDK only if the external dependency is present.
     *
     * @return true if it enabled and false otherwise.
     */
    @Override
    public boolean isUsingPhotoEditingSDK() {
        try {
            // Any Exception raised while asking PhotoEditorManager reports false instead of
            // propagating; only Exception is caught, so an Error still propagates.
            return PhotoEditorManager.getInstance().isUsingPhotoEditingSDK(appContext);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isPrivacyEntryInConfigurationScreen() {
        return readBoolean(R.bool.configuration_screen_privacy_enabled);
    }

    @Override
    public Customization.OAuthLoginScreenType getOauthLoginScreenType() {
        try {
            // The resource is upper-cased before valueOf, so webview matches WEBVIEW; an unknown
            // or missing value is logged and falls back to WEBVIEW.
            return Customization.OAuthLoginScreenType.valueOf(readString(R.string.oauth_login_screen_type).toUpperCase());
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "unable to find suggested oauth login type, returning webview");
            return Customization.OAuthLoginScreenType.WEBVIEW;
        }
    }

    @Override
    public MainScreenController.WidgetId getHomeWidgetId() {
        try {
            // Unlike the login screen type, the name is not upper-cased and must match the enum
            // constant exactly; any Throwable falls back to GALLERY_WIDGET.
            return MainScreenController.WidgetId.valueOf(readString(R.string.home_default_widget_id));
        } catch (Throwable e) {
            Log.error(TAG_LOG, "Failed to compute widget id from: " + readString(R.string.home_default_widget_id));
            return MainScreenController.WidgetId.GALLERY_WIDGET;
        }
    }

    @Override
    public boolean isSMSBackupEnabled() {
        // Needs both the branding flag and telephony support; && short-circuits, so the package
        // manager is queried only when the flag is true.
        return readBoolean(R.bool.enable_sms_backup) && isSimSupported();
    }

    @Override
    public int getSnapshotAutoBackupPeriod() {
        return readInteger(R.integer.scheduled_backup_period);
    }

    private boolean isSimSupported() {
        // Tests the telephony system feature of the device, not whether a SIM card is inserted.
        return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    public String getSSOLoginActivityName() {
        return readString(R.string.sso_login_activity_full_name);
    }

    @Override
    public String getSSOLogoutActivityName() {
        return readString(R.string.sso_logout_activity_full_name);
    }

    @Override
    public String getSSOOAuth2AuthenticatorClassName() {
        return readString(R.string.sso_oauth2_authenticator_full_name);
    }

    @Override
    public String getFirebaseSDKWrapperClassName() {
        return readString(R.string.firebase_sdk_wrapper_class_name);
    }

    @Override
    public String getMobileConnectLoginUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.mobile_connect_login_url));
    }

    @Override
    public String getPrivacyPageUrl() {
        return composeUrlFromUrlOrPath(readString(R.string.privacy_page_url));
    }

    @Override
    public boolean emailInvitationCardEnabled() {
        return readBoolean(R.bool.email_invitation_card_enabled);
    }

    @Override
    public boolean getImportAllOnFirstScan() {
        return readBoolean(R.bool.import_all_on_first_scan);
    }

    @Override
    public String getExternalUpgradeLinkWithSSOIntegrationParameterName() {
        return readString(R.string.external_upgrade_with_sso_integration_parameter_name);
    }

    @Override
    public String getDBDirectory() {
        return null;
    }

    @Override
    public String getVersion() {
        return "7.0.2";
    }

    @Override
    public boolean isFeatureEnabledInsideBranding(ServerCaps.Feature feature) {
        try {
            // Both arrays are read again on each call. The disabled list is checked first and
            // wins, so a feature listed in both is off; otherwise the feature must appear in the
            // product's enabled list, with names compared through feature.toString().
            String[] enabledFeaturesArray = getEnabledFeaturesArray();
            String[] disabledFeaturesArray = getDisabledFeaturesArray();

            boolean isFeatureDisabled = Arrays.asList(disabledFeaturesArray).contains(feature.toString());
            if (isFeatureDisabled) {
                return false;
            }

            return Arrays.asList(enabledFeaturesArray).contains(feature.toString());
        } catch (Exception e) {
            // Any failure, such as an empty product_version, a missing enabled array or a null
            // feature, is logged and treated as disabled instead of being thrown.
            Log.error(TAG_LOG, () -> "Cannot understand if this feature is enabled branding side. Return false: " + feature, e);
            return false;
        }
    }

    private void checkEnabledFeaturesArray() {
        String[] enabledFeatures;
        try {
            // A missing or empty product_version and a missing enabled_features__ array both
            // surface as Resources.NotFoundException and become one RuntimeException naming the
            // branding configuration.
            enabledFeatures = getEnabledFeaturesArray();
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException("enabled_features or product_version parameters are not defined: please check the branding configuration");
        }

        for (String enabledFeature : enabledFeatures) {
            try {
                // valueOf is case-sensitive, so each entry must be the exact name of a
                // ServerCaps.Feature constant, or construction fails with the bad entry in the
                // message.
                ServerCaps.Feature.valueOf(enabledFeature);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(String.format("Feature %s does not exist but it is present inside 'enabled_features' parameter", enabledFeature));
            }
        }
    }

    private String[] getEnabledFeaturesArray() {
        // product_version selects which enabled list applies; null or empty is rejected as
        // NotFoundException, so callers handle one exception type for missing configuration.
        String productVersion = appContext.getResources().getString(R.string.product_version);
        if (StringUtil.isNullOrEmpty(productVersion)) {
            throw new Resources.NotFoundException("product_version parameter is mandatory but it is empty");
        }

        // The array is found by name at runtime, so product_version pro selects
        // enabled_features__pro. getIdentifier returns 0 when no such array exists, and
        // getStringArray(0) then throws Resources.NotFoundException.
        String enabledFeaturesArrayName = "enabled_features__" + productVersion;
        int arrayId = appContext.getResources().getIdentifier(enabledFeaturesArrayName, "array", appContext.getPackageName());
        String[] enabledFeaturesArray = appContext.getResources().getStringArray(arrayId);
        return enabledFeaturesArray;
    }

    private String[] getDisabledFeaturesArray() {
        String disabledFeaturesArrayName = "disabled_features";
        int arrayId = appContext.getResources().getIdentifier(disabledFeaturesArrayName, "array", appContext.getPackageName());
        // The disabled list is optional: a zero id from getIdentifier means the array is absent,
        // and the empty array returned disables nothing.
        if (arrayId > 0) {
            return appContext.getResources().getStringArray(arrayId);
        }
        return new String[]{};
    }

    @Override
    public boolean isNativeDataSyncEnable() {
        return isNativeDataSyncEnable;
    }
}
