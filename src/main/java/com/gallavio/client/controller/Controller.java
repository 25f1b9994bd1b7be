/*
 * Central registry for the application's components, so that holding one Controller is enough to
 * reach the others. Most components are passed to the constructor. Some are built lazily on first
 * request by overridable create methods and cached in their field, and a few are attached later
 * through setters. The constructor also builds the dialog, notification and bandwidth saver
 * controllers, passing itself to the first two. A static map of global properties and an LRU cache
 * are created on first use.
 */
package com.gallavio.client.controller;

import android.util.LruCache;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.logout.LogoutHandler;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.NetworkTaskExecutor;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.MediaContentResolver;
import com.gallavio.client.source.WatchFolderController;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.ActivityClassProvider;
import com.gallavio.util.MediaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The Controller manages and keeps a reference to all the different
 * elements that composes the application.
 * The idea is to use the Controller as a centralized place for
 * keeping references to the elements and in order to access them
 * from different objects it's enough to keep a reference to the
 * Controller.
 */
public class Controller extends BasicController {

    private static final String TAG_LOG = "Controller";

    protected final Configuration configuration;
    protected final Customization customization;
    protected final RefreshablePluginManager refreshablePluginManager;
    /**
     * Within this class these three fields are assigned only in the constructor, even though they
     * are not final.
     */
    protected NetworkTaskExecutor networkTaskExecutor;
    protected DisplayManager displayManager;
    protected MediaContentResolver contentResolver;
    private WatchFolderController watchFolderController;
    protected MediaUtils mediaUtils;
    /**
     * Created lazily by getRefreshTrigger unless setRefreshTrigger supplied one first.
     */
    protected RefreshTrigger refreshTrigger;
    protected ExternalServices externalServices;
    private final PendingUploadRepository pendingUploadRepository;
    private final PendingDownloadRepository pendingDownloadRepository;

    /**
     * Null until setServicesImportMonitor is called, because the getter does not create one.
     */
    private ServicesImportMonitor servicesImportMonitor;

    protected Labels labels;

    protected Localization localization;

    private Store store;

    protected final DialogController dialogController;

    private ActivityClassProvider activityClassProvider;
    /**
     * Set after construction through setLogoutHandler, and getLogoutHandler returns null until
     * then.
     */
    protected LogoutHandler logoutHandler;
    protected BandwidthSaverController bandwidthSaverController;

    /**
     * The field is static, so one map is shared by every Controller instance. It is created on the
     * first getGlobalProperties call.
     */
    private static Map<GlobalProperty, String> globalProperties;
    /**
     * Stays null until the first getCache call creates it.
     */
    private LruCache<String, Object> cache;

    /**
     * Identifiers for the application's screens. SEARCH_SCREEN_ID is marked deprecated, while the
     * gallery and files search entries further down are separate values.
     */
    public enum ScreenID {
        UNDEFINED_SCREEN_ID,
        SPLASH_SCREEN_ID,
        LOGIN_SCREEN_ID,
        SIGNUP_SCREEN_ID,
        EMAIL_REQUEST_SCREEN_ID,
        HOME_SCREEN_ID,
        SETTINGS_SCREEN_ID,
        ABOUT_SCREEN_ID,
        OPEN_ITEM_SCREEN_ID,
        ALL_SOURCES_RESUME_SCREEN_ID,
        NOTIFICATION_SCREEN_ID,
        SELECTIVE_UPLOAD_SCREEN_ID,
        SERVICE_AUTHENTICATOR_SCREEN_ID,
        DEV_SETTINGS_SCREEN_ID,
        WELCOME_SCREEN_ID,
        ACCOUNT_SETTINGS_SCREEN_ID,
        CHOOSE_SUBSCRIPTION_SCREEN_ID,
        LABEL_PICKER_SCREEN_ID,
        SAVE_TO_SCREEN_ID,
        RECEIVE_SHARE_SCREEN_ID,
        OAUTH2_WEBVIEW_SCREEN_ID,
        TRACK_PLAYBACK_QUESTION_SCREEN_ID,
        TERMS_OF_SERVICE_SCREEN_ID,
        DEBUG_TOOL_ID,
        ACCOUNT_SETTINGS_SCREEN_EDIT_PICTURE_ID,
        WEB_VIEW_SCREEN_ID,
        SERVICE_SETTINGS_SCREEN_ID,
        SERVICE_VIEW_CONNECTION_SCREEN_ID,
        SECURE_STUFF_SCREEN_ID,
        WEBVIEW_ERROR_SCREEN_ID,
        MY_CONNECTIONS_SCREEN_ID,
        INVITE_FAMILY_MEMBERS_SCREEN_ID,
        INTRODUCE_YOURSELF_SCREEN_ID,
        BASIC_EDIT_PROFILE_SCREEN_ID,
        PICK_ITEMS_FROM_SOURCE_SCREEN_ID,
        GET_CONTENT_FROM_SCREEN_ID,
        EXPAND_PHONE_SCREEN_ID,
        WATCHFOLDER_SELECTION_SCREEN_ID,
        SOURCE_FILTERED_VIEW_SCREEN_ID,
        CONTACTS_SCREEN_ID,
        @Deprecated
        SEARCH_SCREEN_ID,
        RESET_SCREEN_ID,
        LABELS_SCREEN,
        OPEN_COLLECTION_SCREEN_ID,
        CONFIGURATION_SCREEN_ID,
        COLLECTION_MEDIA_ITEM_PREVIEW_SCREEN_ID,
        COLLECTION_FILE_ITEM_PREVIEW_SCREEN_ID,
        ALBUM_COLLECTION_SCREEN_ID,
        SET_COLLECTION_SCREEN_ID,
        JOIN_ALBUM_COLLECTION_SCREEN_ID,
        JOIN_SET_COLLECTION_SCREEN_ID,
        MONTAGE_SCREEN_ID,
        LABEL_MEMBERS_SCREEN_ID,
        SSO_LOGIN_SCREEN_ID,
        SHARED_SCREEN_ID,
        PIC_OF_THE_DAY_PREVIEW_SCREEN_ID,
        SMS_BACKUP_SCREEN,
        CALL_LOG_BACKUP_SCREEN,
        APP_LIST_BACKUP_SCREEN,
        FAMILY_INVITATION_INTERMEDIATE_SCREEN,
        PROMOTED_PLAN_SCREEN_ID,
        MOBILECONNECT_LOGIN_SCREEN,
        PRIVACY_WEBVIEW,
        APP_LIST_RESTORE_SCREEN,
        DOCS_SCREEN,
        MUSIC_SCREEN,
        SEARCH_SCREEN_GALLERY_ID,
        SEARCH_SCREEN_FILES_ID,
        FOLDERS_SEARCH_SCREEN,
        FOLDERS_PICKER,
        BLOG_SCREEN,
        FAMILY_SCREEN,
        FOLDER_LINKS_SCREEN_ID,
        FOLDER_SCREEN_ID
    }

    /**
     * Keys of the static map returned by getGlobalProperties, each mapped to a String value.
     */
    public enum GlobalProperty {
        PENDING_FAMILY_INVITE_TOKEN,
        PENDING_EMAIL_VALIDATION_TOKEN,
        GOTO_SCREEN,
        JOIN_LABEL,
        JOIN_LABEL_SHOW_SHARED,
        JOIN_LABEL_TOKEN,
        JOIN_LABEL_NAME,
        JOIN_LABEL_SOURCE_TYPES,
        CLOSE_MAIN_SCREEN_ON_RESUME,
        UNSUPPORTED_COMMAND
    }

    /**
     * Stores the injected components first, then builds the dependent controllers in a fixed
     * order.
     */
    public Controller(Configuration configuration
            , Customization customization
            , Localization localization
            , RefreshablePluginManager refreshablePluginManager
            , DisplayManager displayManager
            , NetworkTaskExecutor networkTaskExecutor
            , MediaContentResolver contentResolver
            , WatchFolderController watchFolderController
            , PendingUploadRepository pendingUploadRepository
            , PendingDownloadRepository pendingDownloadRepository
            , Store store
            , ActivityClassProvider activityClassProvider) {
        this.configuration = configuration;
        this.customization = customization;
        this.localization = localization;
        this.refreshablePluginManager = refreshablePluginManager;
        this.networkTaskExecutor = networkTaskExecutor;
        this.displayManager = displayManager;
        this.contentResolver = contentResolver;
        this.watchFolderController = watchFolderController;
        this.pendingUploadRepository = pendingUploadRepository;
        this.pendingDownloadRepository = pendingDownloadRepository;
        this.store = store;
        this.activityClassProvider = activityClassProvider;
        // DialogController and NotificationController receive this before bandwidthSaverController
        // is assigned, so that field is still null while they are being built. All fields assigned
        // above are already set.
        dialogController = new DialogController(displayManager, this);
        this.notificationController = new NotificationController(this);
        // Built last because it takes the dialogController created just above.
        this.bandwidthSaverController = new BandwidthSaverController(configuration,
                customization,
                dialogController,
                localization);

    }

    public PendingUploadRepository getPendingUploadRepository() {
        return pendingUploadRepository;
    }

    public PendingDownloadRepository getPendingDownloadRepository() {
        return pendingDownloadRepository;
    }

    /**
     * createMediaUtils runs only while the field is null and the result is reused afterwards. A
     * subclass changes the instance by overriding the factory method.
     */
    public MediaUtils getMediaUtils() {
        if (mediaUtils == null) {
            mediaUtils = createMediaUtils();
        }
        return mediaUtils;
    }

    protected MediaUtils createMediaUtils() {
        return PlatformFactory.createMediaUtils();
    }

    /**
     * Returns the trigger given to setRefreshTrigger if there is one. Otherwise it creates one
     * through createRefreshTrigger, passing this controller, and keeps it.
     */
    public RefreshTrigger getRefreshTrigger() {
        if (refreshTrigger == null) {
            refreshTrigger = createRefreshTrigger();
        }
        return refreshTrigger;
    }

    protected RefreshTrigger createRefreshTrigger() {
        return new RefreshTrigger(this);
    }

    /**
     * Passing null makes the next getRefreshTrigger call build a new trigger.
     */
    public void setRefreshTrigger(RefreshTrigger refreshTrigger) {
        this.refreshTrigger = refreshTrigger;
    }

    public void setLogoutHandler(LogoutHandler logoutHandler) {
        this.logoutHandler = logoutHandler;
    }

    public ServicesImportMonitor getServicesImportMonitor() {
        return servicesImportMonitor;
    }

    public void setServicesImportMonitor(ServicesImportMonitor servicesImportMonitor) {
        this.servicesImportMonitor = servicesImportMonitor;
    }

    public LogoutHandler getLogoutHandler() {
        return logoutHandler;
    }

    public DialogController getDialogController() {
        return dialogController;
    }

    public DisplayManager getDisplayManager() {
        return displayManager;
    }

    public NetworkTaskExecutor getNetworkTaskExecutor() {
        return networkTaskExecutor;
    }

    public void setExternalServices(ExternalServices externalServices) {
        this.externalServices = externalServices;
    }

    public ExternalServices getExternalServices() {
        return externalServices;
    }

    public BandwidthSaverController getBandwidthSaverController() {
        return bandwidthSaverController;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Customization getCustomization() {
        return customization;
    }

    public Localization getLocalization() {
        return localization;
    }

    public RefreshablePluginManager getRefreshablePluginManager() {
        return refreshablePluginManager;
    }

    /**
     * Same lazy pattern: createLabels runs only while the field is null.
     */
    public Labels getLabels() {
        if (labels == null) {
            labels = createLabels();
        }
        return labels;
    }

    protected Labels createLabels() {
        return new Labels();
    }

    /**
     * Returns whatever PlatformFactory holds, which need not be the object whose methods are being
     * called. This class keeps no static reference to itself.
     */
    public static Controller getInstance() {
        return PlatformFactory.getController();
    }

    public MediaContentResolver getContentResolver() {
        return contentResolver;
    }

    public WatchFolderController getWatchFolderController() {
        return watchFolderController;
    }

    public Store getStore() {
        return store;
    }

    /**
     * Lazily creates the shared HashMap. Callers read and write it directly, and entries stay
     * until someone removes them.
     */
    public static Map<GlobalProperty, String> getGlobalProperties() {
        if (globalProperties == null) {
            globalProperties = new HashMap<GlobalProperty, String>();
        }
        return globalProperties;
    }

    public LruCache<String, Object> getCache() {
        if(cache == null) {
            // Android's LruCache counts each entry as size 1 unless sizeOf is overridden. This
            // instance does not override it, so the limit of 4 * 1024 * 1024 = 4194304 is a number
            // of entries, not bytes.
            cache = new LruCache<>(4 * 1024 * 1024);
        }
        return cache;
    }

    public ActivityClassProvider getActivityClassProvider() {
        return activityClassProvider;
    }

}
