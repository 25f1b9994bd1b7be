/*
 * Builds and connects the app's process-wide services once, behind a lazily created singleton
 * whose creation is serialized on a static lock. getAppInitializer creates the instance and runs
 * init, which first calls initObjects to construct customization, storage, logging, configuration,
 * plugins and the Controller in dependency order. init then sets up timers, HTTP, the optional
 * wifi lock, upgrades, network observers, transfer triggers, notifications and contacts sync, and
 * queues the recurring jobs onto the main thread. Callers that hold no Context must rely on
 * preInit, or on an earlier getInstance call, having stored the application context for the
 * no-argument i().
 */
package com.gallavio.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import com.gallavio.analytics.Analytics;
import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.android.activities.FamilyMembersFragment;
import com.gallavio.android.activities.view.AndroidDocsFamilyView;
import com.gallavio.android.activities.view.AndroidGalleryFamilyView;
import com.gallavio.android.controller.AndroidServiceDisconnectionHandler;
import com.gallavio.android.jobs.media.autoimport.troubleshooting.AutoImportTroubleshootingNotification;
import com.gallavio.android.jobs.media.transfer.TransferNetworkWakeUp;
import com.gallavio.android.jobs.media.transfer.download.DownloadService;
import com.gallavio.android.jobs.media.transfer.upload.UploadService;
import com.gallavio.android.jobs.snapshot.SnapshotBackupScheduler;
import com.gallavio.android.mediatype.audio.AndroidAudioMediaTypePlugin;
import com.gallavio.android.mediatype.file.AndroidFileMediaTypePlugin;
import com.gallavio.android.mediatype.picture.AndroidPictureMediaTypePlugin;
import com.gallavio.android.mediatype.video.AndroidVideoMediaTypePlugin;
import com.gallavio.android.source.AndroidSourcePluginFactory;
import com.gallavio.android.source.media.AndroidMediaContentResolver;
import com.gallavio.android.widget.connectivity.ConnectivityNotification;
import com.gallavio.android.widget.transfer.notification.DownloadTransferNotification;
import com.gallavio.android.widget.transfer.notification.UploadTransferNotification;
import com.gallavio.client.account.AccountQuotaHandler;
import com.gallavio.client.account.AccountQuotaObserver;
import com.gallavio.client.configuration.ConfigurationBasedHttpConnectionFactory;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServicesImportMonitor;
import com.gallavio.client.controller.logout.LogoutHandler;
import com.gallavio.client.controller.logout.MonitorNotificationInvalidCredentialsLogoutListener;
import com.gallavio.client.engine.FamilyModelMessageHandler;
import com.gallavio.client.engine.IllicitItemMessage;
import com.gallavio.client.engine.IllicitItemMessageHandler;
import com.gallavio.client.engine.InfectedItemMessage;
import com.gallavio.client.engine.InfectedItemMessageHandler;
import com.gallavio.client.engine.NetworkTaskExecutor;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.network.NetworkConstraintObserver;
import com.gallavio.client.network.NetworkStatusObserver;
import com.gallavio.client.network.RoamingConstraintObserver;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.source.LabelMembershipBusProxy;
import com.gallavio.client.source.WatchFolderController;
import com.gallavio.client.source.family.FamilyItemAdded;
import com.gallavio.client.source.family.FamilyModelChangeBusMessage;
import com.gallavio.client.source.family.FamilyPlugin;
import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.client.transfer.TransferTrigger;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.upgrade.TranscodingUpgrader;
import com.gallavio.client.upgrade.easy.EasyUpgradersController;
import com.gallavio.client.watchfolders.AndroidWatchFolderController;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.http.ConnectionManager;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformEnvironmentImpl;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.storage.SQLiteTable;
import com.gallavio.platform.timer.AndroidTimerHandler;
import com.gallavio.storage.Table;
import com.gallavio.ui.AndroidActivityClassProvider;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.FileAppender;
import com.gallavio.util.Log;
import com.gallavio.util.MultipleAppender;
import com.gallavio.util.RXUtils;
import com.gallavio.util.bus.BusService;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;

public class AppInitializer {

    private static final String TAG_LOG = "AppInitializer";
    /**
     * The singleton. It is written only inside the mSyncObject block of getAppInitializer, but
     * isInitialized reads it without that lock.
     */
    private static AppInitializer instance;
    /**
     * Application context stored by preInit. The no-argument i() depends on it being non-null.
     */
    private static Context appContext;

    /**
     * This field and the other component references below are assigned in initObjects and exposed
     * through the getters. They stay null until that step has run on this instance.
     */
    private AndroidCustomization customization;
    private AndroidLocalization localization;
    private AndroidConfiguration configuration;
    private AndroidStore store;
    private Controller controller;
    private SyncLock syncLock;
    private RefreshablePluginManager refreshablePluginManager;
    private ExternalAccountManager externalAccountManager;
    private ConnectivityNotification connectivityNotification;
    private AndroidMediaContentResolver contentResolver;
    private WatchFolderController watchFolderController;

    /**
     * Holds the observer that initLog starts watching, so it stays referenced after initLog
     * returns.
     */
    private LogFileObserver logFileObserver;

    // Wake lock
    private WifiManager.WifiLock wifiLock = null;
    /**
     * Built in initObjects and passed to the Controller. getDisplayManager reads the manager back
     * from the controller instead of from this field.
     */
    private AndroidDisplayManager displayManager;

    // Monitor notifications handlers
    private IllicitItemMessageHandler illicitItemMessageHandler;
    /**
     * Handlers created and registered on BusService by initNotificationHandlers. The fields keep
     * references to the registered objects.
     */
    private InfectedItemMessageHandler infectedItemMessageHandler;
    private FamilyModelMessageHandler familyModelMessageHandler;

    /**
     * Label membership bus proxy
     */
    private LabelMembershipBusProxy labelMembershipBusProxy;

    /**
     * This object takes care of running parallel tasks
     */
    private NetworkTaskExecutor networkTaskExecutor;

    /**
     * Static lock that serializes creation in getAppInitializer, so concurrent first calls cannot
     * each build an instance.
     */
    private static final Object mSyncObject = new Object();

    /**
     * Upload and download triggers are created and bound in init. Both are built from the transfer
     * composition root.
     */
    private TransferTrigger uploadTrigger;

    private TransferTrigger downloadTrigger;

    /**
     * Stores the fact that {@code init} has been executed
     */
    private boolean initialized = false;

    /**
     * The constructor is private, so instances only come from getAppInitializer.
     */
    private AppInitializer() {}

    /**
     * Stores getApplicationContext() of the argument rather than the argument itself, so a
     * short-lived context such as an Activity is not held in a static field.
     */
    public static void preInit(Context appContext) {
        AppInitializer.appContext = appContext.getApplicationContext();
    }

    /**
     * Obtain a singleton instance to this class.
     *
     * @param context an {@link Context} instance.
     * @return this class instance.
     */
    @Deprecated
    public static AppInitializer i(Context context) {
        return getAppInitializer(context);
    }

    public static AppInitializer getInstance(Context context) {
        return getAppInitializer(context);
    }

    /**
     * The instance is assigned before init runs, and both monitor locks are reentrant. A call made
     * on the same thread while init is still running therefore sees a non-null instance whose
     * controller is still null, and takes the second branch.
     */
    private static AppInitializer getAppInitializer(Context context) {
        synchronized (mSyncObject) {
            // Only the first context ever stored is kept. Later calls with other contexts do not
            // replace appContext.
            if (appContext == null) {
                preInit(context);
            }
            if (instance == null) {
                instance = new AppInitializer();
                instance.init(context);

            } else if (instance.getController() == null) {
                Log.error("Controller loop", () -> "You cannot get the controller via Controller.getInstance() " +
                        "while you are creating it.");
                // Replaces the half-built instance in the static field with a fresh one that runs
                // its own init. The earlier instance's init carries on after this call returns,
                // but it is no longer the one returned here.
                instance = new AppInitializer();
                instance.init(context);
            }
            return instance;
        }
    }

    /**
     * Throws IllegalStateException if neither preInit nor a context-taking getter has run yet in
     * this process.
     */
    public static AppInitializer i() {
        if (appContext == null) {
            throw new IllegalStateException("null context, call preInit with valid application " +
                    "context first");
        }
        return getAppInitializer(appContext);
    }

    public static boolean isInitialized() {
        // Copies the field into a local so the null check and the flag read use the same object,
        // without taking the lock. initialized becomes true partway through init, before the
        // upgrades, observers and triggers are set up.
        AppInitializer current = instance;
        return current != null && current.initialized;
    }

    public Controller getController() {
        return controller;
    }

    public AndroidDisplayManager getDisplayManager() {
        // Casts whatever display manager the controller holds. It returns null when no controller
        // has been built yet.
        if (controller != null) {
            return (AndroidDisplayManager) controller.getDisplayManager();
        } else {
            // No controller, it should never happen
            return null;
        }

    }

    public Localization getLocalization() {
        return this.localization;
    }

    public AndroidConfiguration getConfiguration() {
        return this.configuration;
    }

    public AndroidCustomization getCustomization() {
        return this.customization;
    }

    /**
     * Returns the SyncLock instance.
     * @return this class {@link SyncLock} instance.
     */
    public SyncLock getSyncLock() {
        return syncLock;
    }

    public RefreshablePluginManager getRefreshablePluginManager() {
        return refreshablePluginManager;
    }

    public ExternalAccountManager getExternalAccountManager() {
        return externalAccountManager;
    }

    public ConnectivityNotification getConnectivityNotification() {
        return connectivityNotification;
    }

     /**
     * Initialization routine.
     */
    private synchronized void init(final Context context) {
        // Makes a repeated init on the same instance a no-op. Because the method is synchronized,
        // a second caller waits until the first init finishes.
        if (initialized) {
            return;
        }

        if (context == null) {
            // A null context ends the process at once. None of the setup below runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // Most steps get the application context. The transfer triggers, transfer
            // notifications and contacts sync get the original context instead.
            final Context applicationContext = context.getApplicationContext();

            // Must run first, because every step below reads customization, configuration or
            // controller, which initObjects creates.
            initObjects(applicationContext);
            AndroidTimerHandler.initialize(applicationContext, customization.isWakeLockEnabled());

            syncLock = new SyncLock();

            // Replaces the INFO level that initLog set. If initLog locked the level at TRACE, that
            // lock is not undone here.
            Log.setLogLevel(configuration.getLogLevel());

            ConnectionManager.getInstance()
                    .setHttpConnectionFactory(new ConfigurationBasedHttpConnectionFactory(configuration, customization));

            /*
             * If the user required to use less bandwidth, then a wifi lock is
             * acquired.
             */
            initWifiLock(applicationContext);

            // Set before the remaining steps, so isInitialized() already returns true while
            // upgrades, observers and triggers are still being set up.
            initialized = true;

            new TranscodingUpgrader().upgradeIfNeeded();

            EasyUpgradersController.upgradeAll();

            // Registers the proxy as an observer of the labels membership table owned by the
            // controller's labels object.
            Table labelsMembershipTable = controller.getLabels()
                    .getLabelsMemberShipTable();
            labelMembershipBusProxy = new LabelMembershipBusProxy();
            labelsMembershipTable
                    .registerObserver(labelMembershipBusProxy);

            // Releases the lock taken by initWifiLock, if one was taken. Only the upgrade and
            // label steps above run while it is held.
            releaseWiFiLock();

            registerLowStorageReceiver(applicationContext);

            NetworkStatusObserver.getInstance().init(applicationContext);

            NetworkConstraintObserver.getInstance().init();

            RoamingConstraintObserver.getInstance().init();

            // Publishes to the quota observer the value that getAccountQuotaWithoutConnection
            // returns for the current configuration.
            AccountQuotaHandler accountQuotaHandler =
                    new AccountQuotaHandler(configuration);
            AccountQuotaObserver.getInstance().notify(
                    accountQuotaHandler.getAccountQuotaWithoutConnection());

            // Each trigger is built with its service's scheduler and the shared network wake-up,
            // then bound. The download trigger follows the same pattern.
            uploadTrigger = TransferCompositionRoot.createUploadTrigger(
                    context, UploadService.getScheduler(context), TransferNetworkWakeUp.get());
            uploadTrigger.bind();

            downloadTrigger = TransferCompositionRoot.createDownloadTrigger(
                    context, DownloadService.getScheduler(context), TransferNetworkWakeUp.get());
            downloadTrigger.bind();

            // Binds the singleton upload and download transfer notifications for the given
            // context.
            UploadTransferNotification.getInstance(context).bind();
            DownloadTransferNotification.getInstance(context).bind();

            connectivityNotification = new ConnectivityNotification(applicationContext);
            connectivityNotification.bind();

            initContactsSync(context);

            // The action is scheduled on the main-thread scheduler, so it runs asynchronously
            // after init returns. Any failure is passed to RXUtils.LOG_ERROR instead of being
            // thrown out of init.
            Completable.fromAction(() -> initializeRecurringJobs(applicationContext))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);

            AutoImportTroubleshootingNotification.getInstance().init(applicationContext);
        }
    }

    /**
     * Runs in this order: snapshot backup scheduling, periodic refresh scheduling, then auto
     * import.
     */
    private void initializeRecurringJobs(Context applicationContext) {
        initializeSnapshotsBackupJob(applicationContext);
        schedulePeriodicRefresh();
        initAutoImport(applicationContext);
    }

    private void schedulePeriodicRefresh() {
        // Only the ids of media refreshable plugins are scheduled for periodic refresh.
        ArrayList<Integer> pluginIds = refreshablePluginManager.getMediaRefreshablePluginIds();
        PlatformFactory.createRefreshScheduler().schedulePeriodic(pluginIds);
    }

    private void initializeSnapshotsBackupJob(Context applicationContext) {
        SnapshotBackupScheduler.from(applicationContext).schedulePeriodic();
    }

    private void initAutoImport(Context applicationContext) {
        // Without WRITE_EXTERNAL_STORAGE, neither the watch folder controller nor the content URI
        // trigger is set up. This method runs only from init, so a permission granted later takes
        // effect only at the next init.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            watchFolderController.initialize();
            PlatformFactory.createAutoImportScheduler().scheduleContentUriTrigger();
        } else {
            Log.info(TAG_LOG, "Write external storage permission not granted, skipping watchfolder controller initialization");
        }
    }

    private void initContactsSync(Context context) {
        // ContactsSyncGlue supplies every collaborator that ContactsSync.init takes. They are all
        // built from the customization, configuration and localization made in initObjects.
        ContactsSyncGlue contactsSyncGlue = new ContactsSyncGlue(customization, configuration, localization);
        ContactsSync contactsSync = ContactsSync.getInstance();
        contactsSync.init(context,
                contactsSyncGlue.accountManager(),
                contactsSyncGlue.permission(),
                contactsSyncGlue.notificationBuilder(),
                contactsSyncGlue.customization(),
                contactsSyncGlue.configuration(),
                contactsSyncGlue.semaphore(),
                contactsSyncGlue.listener(),
                contactsSyncGlue.nativeAccountType(),
                contactsSyncGlue.nativeAccountName(),
                contactsSyncGlue.label_work2_phone());

        // Scheduling happens only when initSync returns true. trySchedule(false) is then queued on
        // the main thread, with errors logged rather than thrown.
        boolean result = contactsSync.initSync(context);

        if (result) {
            Completable.fromAction(() -> contactsSync.scheduler().trySchedule(false))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);
        }
    }

    /**
     * Registers a {@link StorageBroadcastReceiver} to be able to receive ACTION_DEVICE_STORAGE_LOW
     * and ACTION_DEVICE_STORAGE_OK intents.
     */
    private void registerLowStorageReceiver(Context applicationContext) {
        IntentFilter notLowFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        IntentFilter notOkFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_OK);
        // One receiver instance is registered twice, once per filter, so it receives both the
        // low-storage and the storage-OK broadcasts.
        final StorageBroadcastReceiver storageBroadcastReceiver = new StorageBroadcastReceiver();

        Log.debug(TAG_LOG, "Registering StorageBroadcastReceiver");
        applicationContext.registerReceiver(storageBroadcastReceiver, notLowFilter);
        applicationContext.registerReceiver(storageBroadcastReceiver, notOkFilter);
    }

    /**
     * Initializes this obj tasksExecutor.
     */
    private void initTasksExecutor() {
        // A single executor built with the argument 1. It has to exist before the Controller is
        // constructed, because the Controller receives it.
        networkTaskExecutor = new NetworkTaskExecutor(1);
    }


    /**
     * The order of steps matters: each object is built after the objects its constructor takes,
     * and back-references are set only once the Controller exists.
     */
    private synchronized void initObjects(final Context context) {
        customization = new AndroidCustomization(context);

        // The platform environment is initialized with the database name from customization. The
        // cast assumes PlatformEnvironment.getInstance() returns a PlatformEnvironmentImpl.
        String databaseName = customization.getGallavioSQLiteDbName();
        ((PlatformEnvironmentImpl) (PlatformEnvironment.getInstance()))
                .init(context, databaseName);

        // initTasksExecutor must be called before initializing Controller object.
        initTasksExecutor();

        // Runs after customization exists, because initLog reads customization.forceTraceLog().
        initLog(context);

        // Initialize the default exception handler
        final AppDefaultUncaughtExceptionHandler uncaughtExceptionHandler =
                AppDefaultUncaughtExceptionHandler.installHandler();

        try {
            // A failure here is only logged, and initialization continues.
            initPrivateDataDirectory(context);
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Cannot initialize private directory", ioe);
        }

        // The SQLite path is overridden only when customization provides a DB directory.
        if (customization.getDBDirectory() != null) {
            SQLiteTable.setDBPath(customization.getDBDirectory());
        }

        this.localization = new AndroidLocalization(context);

        final AndroidSourcePluginFactory sourcePluginFactory = new AndroidSourcePluginFactory(context);
        refreshablePluginManager = new RefreshablePluginManager(sourcePluginFactory);
        configuration = new AndroidConfiguration(context, customization, refreshablePluginManager);
        // The load result is kept so that configuration info is sent to the monitor only when the
        // loaded state is valid.
        boolean isConfigurationStateValid = configuration.load();

        displayManager = new AndroidDisplayManager(context, localization);

        contentResolver = new AndroidMediaContentResolver();

        watchFolderController = new AndroidWatchFolderController(context);

        store = new AndroidStore(context);

        controller = new Controller(configuration,
                customization,
                localization,
                refreshablePluginManager,
                displayManager,
                networkTaskExecutor,
                contentResolver,
                watchFolderController,
                PendingUploadRepository.getInstance(context),
                PendingDownloadRepository.getInstance(context),
                store,
                new AndroidActivityClassProvider()){
        };


        // Configuration and the plugin manager are passed into the Controller's constructor, so
        // their links back to the controller can only be set afterwards.
        configuration.setController(controller);
        refreshablePluginManager.setController(controller);

        uncaughtExceptionHandler.setConfiguration(configuration);

        if (isConfigurationStateValid) {
            configuration.sendConfigurationInfoToMonitor(true);
        }

        externalAccountManager = new ExternalAccountManager(context, configuration, customization);

        // Registering the media type plugins
        MediaTypePluginManager.registerPlugin(new AndroidPictureMediaTypePlugin());
        MediaTypePluginManager.registerPlugin(new AndroidVideoMediaTypePlugin());
        MediaTypePluginManager.registerPlugin(new AndroidAudioMediaTypePlugin());
        MediaTypePluginManager.registerPlugin(new AndroidFileMediaTypePlugin(context));


        // The import monitor needs the finished controller and is then handed back to it.
        ServicesImportMonitor servicesImportMonitor =
                new ServicesImportMonitor(controller);
        controller.setServicesImportMonitor(servicesImportMonitor);

        // Each plugin setup has its own catch, so a failure in the folders or family plugin is
        // logged and does not stop the rest of initObjects.
        try {
            refreshablePluginManager.setupFoldersPlugin();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to setup folders plugin", e);
        }

        try {
            // The family plugin returned by setup is given the Android view classes for its docs,
            // gallery and members tabs.
            FamilyPlugin plugin = refreshablePluginManager.setupFamilyPlugin();
            plugin.setDocsTabViewClass(AndroidDocsFamilyView.class);
            plugin.setGalleryTabViewClass(AndroidGalleryFamilyView.class);
            plugin.setMembersTabViewClass(FamilyMembersFragment.class);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to setup family plugin", e);
        }

        initSourcePlugins();

        // The logout handler is built from the controller and a listener that uses
        // Analytics.monitor and the controller's localization.
        MonitorNotificationInvalidCredentialsLogoutListener logoutListener =
                new MonitorNotificationInvalidCredentialsLogoutListener(
                        Analytics.monitor,
                        controller.getLocalization());
        LogoutHandler logoutHandler = LogoutHandler.from(controller, logoutListener);
        controller.setLogoutHandler(logoutHandler);

        initExternalServices(context);

        initNotificationHandlers();

        // Last step of initObjects. It only touches platform drawables and does not depend on the
        // controller.
        tintNativeResources(context);
    }

    private void initSourcePlugins() {
        // We setup all sources. If one fails to setup, we just log
        for (Integer pluginId : customization.getAvailableSources()) {
            try {
                refreshablePluginManager.setupSourcePlugin(pluginId);
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to setup plugin for source: " + pluginId, e);
            }
        }
    }

    private void tintNativeResources(final Context appContext) {
        // The anonymous Thread is never started. run() is called directly, so the body executes on
        // the calling thread before this method returns.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Looks up the platform's overscroll drawables by name. If a name is not
                    // found, getIdentifier returns 0 and getDrawable throws; the catch below
                    // absorbs that, and neither drawable is tinted when the first lookup fails.
                    int overscrollGlowDrawableId = appContext.getResources().getIdentifier(
                            "overscroll_glow", "drawable", "android");
                    int overscrollEdgeDrawableId = appContext.getResources().getIdentifier(
                            "overscroll_edge", "drawable", "android");

                    Drawable overscrollGlow = appContext.getResources().getDrawable(overscrollGlowDrawableId);
                    Drawable overscrollEdge = appContext.getResources().getDrawable(overscrollEdgeDrawableId);

                    // Both drawables get the same accent color filter from ColorFilters.
                    overscrollGlow.setColorFilter(ColorFilters.getInstance(appContext).getAccentColorFilter());
                    overscrollEdge.setColorFilter(ColorFilters.getInstance(appContext).getAccentColorFilter());
                } catch (Exception e) {
                    // Do nothing
                }
            };
        }.run();
    }

    private void initPrivateDataDirectory(Context context) throws IOException {
        // Creates the data directory chosen by getApplicationDataDirectory when it does not exist.
        // An IOException from FileAdapter is passed to the caller, which logs it.
        String baseDirectory = getApplicationDataDirectory(context);
        FileAdapter d = new FileAdapter(baseDirectory);

        if(!d.exists()) {
            if(Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Creating directory " + baseDirectory);
            }
            d.mkdirs();
        }
    }

    private String getApplicationDataDirectory(Context context) {
        String baseDirectory;
        // Uses AndroidUtils.getPrivateDataDirectory() when the file system reports an SD card, and
        // the app's internal files directory otherwise.
        if (PlatformFactory.createFileSystemInfo().isSDCardAvailable()) {
            baseDirectory = AndroidUtils.getPrivateDataDirectory();
        } else {
            baseDirectory = context.getFilesDir().getAbsolutePath();
        }

        if(Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Required data directory is " + baseDirectory);
        }

        return baseDirectory;
    }

    private void initExternalServices(Context context) {
        // The service disconnection handler gets the controller's plugin manager and the context,
        // and the finished ExternalServices object is attached to the controller.
        ExternalServices externalServices = new ExternalServices(controller);
        externalServices.setSaveServiceListener(new AndroidServiceDisconnectionHandler(
                controller.getRefreshablePluginManager(), context));
        controller.setExternalServices(externalServices);
    }

    private void initNotificationHandlers() {
        illicitItemMessageHandler = new IllicitItemMessageHandler(controller);
        BusService.registerMessageHandler(IllicitItemMessage.class, illicitItemMessageHandler);
        infectedItemMessageHandler = new InfectedItemMessageHandler(controller);
        BusService.registerMessageHandler(InfectedItemMessage.class, infectedItemMessageHandler);
        familyModelMessageHandler = new FamilyModelMessageHandler(controller);
        // One family model handler instance serves two message types, both model-change messages
        // and item-added messages.
        BusService.registerMessageHandler(FamilyModelChangeBusMessage.class, familyModelMessageHandler);
        BusService.registerMessageHandler(FamilyItemAdded.class, familyModelMessageHandler);
    }

    /**
     * Starts the logging on the SD.
     */
    private void initLog(Context context) {
        MultipleAppender ma = new MultipleAppender();

        // Builds the path as data directory, separator, "logs", separator. The trailing separator
        // lets "synclog.txt" be appended directly in the info log below.
        StringBuffer sb = new StringBuffer();
        sb.append(getApplicationDataDirectory(context));
        sb.append(FileAdapter.getFileSeparator());
        sb.append("logs");
        sb.append(FileAdapter.getFileSeparator());

        //Creating log directory if not exist
        try {
            FileAdapter fa = new FileAdapter(sb.toString());
            if (!fa.exists()) {
                android.util.Log.v(TAG_LOG, "Creating logs directory " + sb.toString());
                fa.mkdirs();
            }
        } catch (IOException e) {
            // Uses android.util.Log directly, since the app's Log is only initialized further down
            // in this method.
            android.util.Log.e(TAG_LOG, "Cannot create logs directory: " + e);
        }

        boolean hasMemoryCard = PlatformFactory.createFileSystemInfo().isSDCardAvailable();

        final FileAppender fileAppender = new FileAppender(sb.toString(), "synclog.txt");
        // Passes true when no SD card is available and false when one is.
        fileAppender.setLogContentType(!hasMemoryCard);
        // 262144 bytes is 256 × 1024, a 256 KiB cap on the log file.
        fileAppender.setMaxFileSize(262144L);

        ma.addAppender(fileAppender);

        // Add an observer that monitor the log file and close the file appender
        // if the log file is removed
        logFileObserver = new LogFileObserver(sb.toString(), "synclog.txt");
        logFileObserver.setListener(new LogFileObserver.LogFileRemovalListener() {
            @Override
            public void onLogFileRemoved() {
                // Close the current log file
                if (fileAppender != null) {
                    fileAppender.closeLogFile();
                }
            }
        });

        logFileObserver.startWatching();

        // The logger starts at INFO. When customization forces trace logging, the level is locked
        // at TRACE, and init later sets the configured level.
        Log.initLog(ma, Log.INFO);
        if (customization.forceTraceLog()) {
            Log.lockLogLevel(Log.TRACE);
        }
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Memory card present: " + hasMemoryCard);
            Log.info(TAG_LOG, "Log file created into: " + sb.toString()
                    + "synclog.txt");
        }
    }

    /**
     * Get the wifilock.
     */
    public void acquireWiFiLock(Context context) {
        // The lock is created once and reused. It is marked not reference counted, so one release
        // frees it however many acquires came before.
        if (wifiLock == null) {
            WifiManager wifiManager =
                    (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Gallavio sync");
        }
        if (!wifiLock.isHeld()) {
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "wifi lock=" + wifiLock.toString());
            }
        }
    }

    /**
     * Release the wifi lock.
     */
    public void releaseWiFiLock() {
        // Does nothing when the lock was never created or is not held, so calling this without a
        // prior acquire is harmless.
        if (wifiLock != null && wifiLock.isHeld()) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Releasing wifi lock");
            }
            wifiLock.release();
        }
    }

    /**
     * Initialize the WifiLock reference, and set to acquired ({@code wifiLock.acquire()})
     */
    private void initWifiLock(Context applicationContext) {
        /*
         * If the user required to use less bandwidth, then a wifi lock is
         * acquired.
         */
        if (configuration.isBandwidthSaverEnabled()) {
            acquireWiFiLock(applicationContext);
        }
    }
}
