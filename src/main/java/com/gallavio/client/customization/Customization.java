package com.gallavio.client.customization;

import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.ui.Box;
import com.gallavio.sync.client.StorageLimit;

import java.util.Map;
import java.util.Set;

/**
 * A class implementing this interface allows the customization of some your app behaviours.
 */
public interface Customization {

    /**
     * Kinds of login screen an app can use for OAuth; see getOauthLoginScreenType.
     */
    enum OAuthLoginScreenType {
        WEBVIEW,
        NATIVE,
        MOBILECONNECT,
        SSO
    }

    boolean sendLogEnabled();

    int getSnapshotAutoBackupPeriod();

    int pickColorForTrackIcon(long incarnation);

    /**
     * Tells if app must prefill phone number in login and signup screens.
     *
     * @return  true if we want to prefill phone number in Login screen.
     */
    boolean getPrefillPhoneNumber();

    /**
     * The phone number to be used in the application.
     */
    String getPhoneNumber();

    /**
     * The id of the active device.
     */
    String getActiveDeviceId();

    /**
     * The username to be used in the application.
     */
    String getUserDefault();

    /**
     * The password to be used in the application.
     */
    String getPasswordDefault();

    /**
     * The URI of the server.
     */
    String getServerUriDefault();

    /**
     * The version of this application. e.g. "1.0.0".
     */
    String getVersion();

    /**
     * The copyright of this application.
     */
    String getCopyright();

    /**
     * The url (https) to be used to trigger the oauth sign up flow
     */
    String getSignupUrl();

    /**
     * The portal URL of this application.
     */
    String getPortalURL();

    /**
     * The name of the class wrapping the Firebase SDK.
     */
    String getFirebaseSDKWrapperClassName();

    /**
     * @return Mobile Connect Login Url
     */
    String getMobileConnectLoginUrl();

    StorageLimit getStorageLimit();

    /**
     * Returns the sync mode used as default source sync mode for this app.
     */
    int getDefaultSyncMode();

    int getAutoSyncPeriod();

    /**
     * Returns true if wbxml format should be used for SyncML, false if xml
     * format should be used instead.
     */
    boolean getUseWbxml();

    /**
     * Returns the relative path of the db location in the file system. This path is relative to the
     * file system root.
     */
    String getDBDirectory();

    /**
     * Returns true if the source must be automatically activated when the source is first
     * synchronized.
     */
    boolean isAutomaticImportItemsIntoDigitalLife();

    /**
     * Returns true if the contacts must be imported to the contact app.
     */
    boolean getContactsImportEnabled();

    /**
     * Tells if the number of threshold (in Kbs) for which we allow to download
     * a media, if the Bandwidth Saver is enabled.
     * Over this limit the file is not downloaded.
     * If set to 0 there is no threshold.
     */
    long getMaxAllowedFileSizeThresholdForBWS();

    /**
     * Tells the maximum size a media can have (in Kbs) to be displayed in the
     * client, i.e. to be downloaded from the big thumbnail into the thumbnail.
     * It has precedence over all the other parameters.
     * If set to 0 there is no threshold.
     */
    long getMaxAllowedFileSizeForItems();

    /**
     * Returns true if the signup is done through an external url.
     */
    boolean isSignupFromExternalUrlAvailable();

    /**
     * The default authentication type.
     */
    int getAuthTypeDefault();

    /**
     * The title of the credential info label
     */
    String getCredentialsInfoDefault();

    /**
     * Whether the login screen has to allow the showing/hiding the password field
     */
    boolean getAddShowPasswordField();

    /**
     * @return the service sources to activate
     */
    Set getAvailableSources();

    /**
     * Names of the refreshables, in the order the app arranges them.
     */
    String[] getRefreshablesOrder();

    /**
     * Master and local password validation mode for MSU.
     */
    int getDefaultMSUValidationMode();

    /**
     * Checks if the size alert must be shown when a file is too big
     */
    boolean isExpandPhoneAlertEnabled();

    /**
     * Checks the threshold size to set in case the size alert is shown
     */
    long getExpandPhoneAlertThreshold();

    /**
     * Check if application uses specific fonts configuration
     */
    boolean isUsingCustomFont();

    /**
     * Check if application uses specific font for titles
     */
    boolean isUsingCustomTitleFont();
    Box getFilePreviewIcon(String fileName);

    String getPasswordChangeUrl();

    /**
     * Check if the given source is active
     */
    boolean isSourceActive(int aSource);
    Box getSourcePlaceHolderIcon(int sourceType);

    /**
     * Check if the certificate has been customized
     */
    boolean isSslCertificateCustomized();

    /**
     * Check if we have to skip SSL certificate check
     */
    boolean isSslCertificateSkipped();

    int getRoamingSaverStatus();

    int getBandwidthSaverStatus();

    boolean isUsingPhotoEditingSDK();

    /**
     * Enables the log feature in setting screen, no effect on logger level
     */
    boolean isLogEnabledInSettingsScreen();

    /**
     * Whether trace level logging is forced
     */
    boolean forceTraceLog();

    /**
     * Whether the password can be changed from an url
     */
    boolean isPasswordChangeFromUrlAvailable();

    boolean isSMSBackupEnabled();

    boolean isSubscriberIdReportingEnabled();

    /**
     * Defines the possible login screen that the application
     * can handle
     */
    OAuthLoginScreenType getOauthLoginScreenType();

    /**
     * The name of the class that implements SSOOAuth2Authenticator
     */
    String getSSOOAuth2AuthenticatorClassName();

    /**
     * The name of the intent action for the sso activity that will receive the logout push notification
     */
    String getSSOLogoutActivityName();

    /**
     * The name of the intent action for the sso activity to be launched on a logout
     */
    String getSSOLoginActivityName();

    /**
     * False means that the clients display the secure stuff only after user enables it.
     * True means that the clients try to activate without asking the user.
     */
    boolean getSecureStuffAlertCheckBoxDefault();

    /**
     * False means that the clients display the family sources only after user enables it.
     * True means that the clients try to activate without asking the user.
     */
    boolean getFamilyCreateSidemenuAlertCheckBoxDefault();

    /**
     * False means that the clients display the family connections source only after user opts for it.
     * True means that the clients try to activate without asking the user.
     */
    boolean getMyConnectionsCheckBoxDefault();

    /**
     * Check if oauth2 nonce is validated.
     * @return boolean oauth2 nonce validation.
     */
    boolean getOAuth2NonceValidationEnabled();

    /**
     * return the auth token url
     */
    String getOAuth2AuthTokenUri();

    /**
     * return the access token url
     */
    String getOAuth2AccessTokenUri();

    /**
     * return the revoke token url
     */
    String getOAuth2RevokeTokenUrl();

    Map<String, String> getOAuth2SignatureValidationKeys();

    /**
     * return the client id for the APIs
     */
    String getOAuth2ClientId();

    /**
     * return the client secret for the APIs
     */
    String getOAuth2ClientSecret();

    /**
     * return the scope for the APIs
     */
    String getOAuth2Scope();

    /**
     * return the redirect uri for the APIs
     */
    String getOAuth2RedirectUri();

    /**
     * return the extra parameters for the oauth requests
     */
    String getOAuth2ExtraParameters();

    /**
     * User clicked on logout url
     * return the http url to be open in browser to logout from SSO/OAuth
     */
    String getOAuth2LoggedOutUrl();

    /**
     * Checks if oauth get token request should have authentication in the headers or in the body;
     */
    boolean isOauthWithAuthInBody();

    String getHelpFromUrl();

    /**
     * Check if application supports face detection.
     */
    boolean isFaceDetectionEnabled();

    /**
     * Set the minimal number of faces that the device needs to detect
     * in a media to be consider a People shortcut
     * @return an int representing the minimal number of faces to detect
     */
    int getFaceDetectionMinimalFaceNumber();

    /**
     * Returns the particular screen that the user will see
     * after the configuration screen
     */
    MainScreenController.WidgetId getHomeWidgetId();

    /**
     * In case the user has a FileSystemSource out of his SD card folder scope,
     * i.e. the folder is present by default in the internal storage, set it to true
     * So, if it's TRUE, when the initial scan will take place, the user will find the items already imported
     */
    boolean getImportAllOnFirstScan();

    /**
     * Get the placeholder icon for the labels of the given source
     */
    Box getSourceLabelsPlaceHolderIcon(int checkedSource);

    /**
     * Whether the subscription cancel option is shown
     */
    boolean isSubscriptionCancelShown();

    String getSignupBrowserUrlForOAuth();

    /**
     * Whether the service has currently a subscription button
     */
    boolean isSubscriptionButtonAvailable();

    /**
     * Whether the service has a service closure button
     */
    boolean isTerminateServiceButtonShown();

    /**
     *  Whether to show/hide the Subscriptions in the charges screen.
     */
    boolean isShowInactiveSubscriptionsEnabled();

    /**
     * Get the color to paint the thumbnail icon for the specified media mime type
     */
    int getFileThumbnailIconColor(String mimeType);

    /**
     * Get the callback used to display help messages
     */
    String getHelpCallback();

    /**
     * Get the callback used for signup
     */
    String getSignupCallback();

    boolean getMobileSignupEnabled();

    String getLastName();

    String getFirstName();

    String getChromecastCastApiId();

    boolean isEmailRequestScreenEnabled();
    boolean emailInvitationCardEnabled();
    boolean isAudio(String mimeType);
    boolean enableResetCommand();
    boolean isNativeDataSyncEnable();
    boolean externalUpgradeLinkWithSSOIntegration();
    boolean externalUpgradeLinkButtonForcedToShown();
    boolean isMonitorFrameworkEnabled();
    boolean isPrivacyEntryInConfigurationScreen();

    /**
     * Check if the given feature is enabled in the branding.
     */
    boolean isFeatureEnabledInsideBranding(ServerCaps.Feature feature);
    String externalUpgradeLinkWithSSOIntegrationCallback();
    String getExternalUpgradeLinkWithSSOIntegrationParameterName();
    boolean isExternalUpgradeLinkUrl();
    String getExternalUpgradeLinkUrl();
    boolean isCredentialsRecoveryFromUrlAvailable();
    String getCredentialsRecoveryUrl();
    String getPrivacyPolicyUrl();
    String getTermsAndConditionsUrl();
    String getPrivacyPageUrl();
}
