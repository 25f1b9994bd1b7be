package com.gallavio.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.cast.CastControllerFactory;
import com.gallavio.android.controller.AndroidAuthenticationController;
import com.gallavio.android.controller.AndroidGoogleCloudMessagingTokenProvider;
import com.gallavio.android.controller.AndroidSpaceSaverControllerDeleteStrategy;
import com.gallavio.android.controller.AndroidUserDataDeleter;
import com.gallavio.android.controller.CursorPlayback;
import com.gallavio.android.jobs.media.ContentValidationJob;
import com.gallavio.android.jobs.media.autoimport.AutoImportScheduler;
import com.gallavio.android.jobs.media.refresh.RefreshScheduler;
import com.gallavio.client.controller.AuthenticationController;
import com.gallavio.client.controller.AutoImportSchedulerI;
import com.gallavio.client.controller.BatteryLevelController;
import com.gallavio.client.controller.Cast;
import com.gallavio.client.controller.ContentValidationSchedulerI;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.IUserDisabledHandler;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.controller.OnFaceDetectionListener;
import com.gallavio.client.controller.Playback;
import com.gallavio.client.controller.RefreshSchedulerI;
import com.gallavio.client.controller.SpaceSaverController;
import com.gallavio.client.controller.UserDataDeleter;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.CroutonContent;
import com.gallavio.client.ui.Screen;
import com.gallavio.dal.DatabaseHelper;
import com.gallavio.http.HttpConnectionAdapter;
import com.gallavio.platform.net.AndroidNetworkStatus;
import com.gallavio.platform.net.OkHttp3ConnectionAdapter;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.platform.storage.SQLiteTable;
import com.gallavio.platform.timer.AndroidTimerHandler;
import com.gallavio.platform.util.AndroidDeviceInfo;
import com.gallavio.platform.util.AndroidFileSystemInfo;
import com.gallavio.platform.util.AndroidMediaUtils;
import com.gallavio.platform.util.AndroidMimeTypeMap;
import com.gallavio.sapi.client.profile.IProfileClient;
import com.gallavio.searchsuggestion.ILabelSearchRepository;
import com.gallavio.searchsuggestion.LabelSearchRepository;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.ClearableSerializedExecutor;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.StringUtil;

import java.util.concurrent.Executor;

/**
 * Concrete class for IPlatformFactory interface
 */
public class PlatformFactoryImpl implements IPlatformFactory {

    private static final String TAG_LOG = "PlatformFactoryImpl";

    private static ClearableSerializedExecutor serializedExecutor;
    private Cast castController;
    static {
        Executor executorService = AsyncTask.THREAD_POOL_EXECUTOR;
        serializedExecutor = new ClearableSerializedExecutor(executorService);
    }

    /**
     * Creates the HttpConnectionAdapter object configured for SAPI connections
     * @return the HttpConnectionAdapter object for SAPI
     */
    @Override
    public HttpConnectionAdapter createHttpConnectionAdapterForSapi() {
        // Each call fetches configuration from the controller at call time, so adapters follow the
        // current settings.
        return OkHttp3ConnectionAdapter.getInstanceForSapi(getAppContext(), getController().getConfiguration(), getController().getCustomization());
    }

    /**
     * Creates the HttpConnectionAdapter object for SyncML connections
     * @return the HttpConnectionAdapter for SyncML connections
     */
    @Override
    public HttpConnectionAdapter createHttpConnectionAdapterForSyncML() {
        return OkHttp3ConnectionAdapter.getInstanceForSyncML(getAppContext(), getController().getConfiguration());
    }

    /**
     * Creates the HttpConnectionAdapter object for normal connections
     * @return the HttpConnectionAdapter for normal connections
     */
    @Override
    public HttpConnectionAdapter createNormalHttpConnectionAdapter() {
        return OkHttp3ConnectionAdapter.getInstanceForNormalConnection(getAppContext(), getController().getConfiguration());
    }

    /**
     * Create and return a Table object with given name and column types.
     * <br />
     * @param {@code tableName} name of the table to be created
     * @param {@code columnTypes} array
     * @param {@code storageTypes} int
     * @return Returns the Table object
     */
    @Override
    public Table createTable(String tableName, int[] columnTypes, int storageTypes) {
        return new SQLiteTable(getAppContext(), getDbName(), tableName, columnTypes, storageTypes);
    }

    /**
     * Create and return a Table object with given table name, columns names, column types and
     * storage types.
     * @param {@code tableName} name of the table to be created
     * @param {@code columnNames} array of names for any column
     * @param {@code columnTypes} array
     * @param {@code storageTypes} int
     * @return Returns the Table object
     */
    @Override
    public Table createTable(String tableName, String[] columnNames, int[] columnTypes,
            int storageTypes) {
        return new SQLiteTable(getAppContext(), getDbName(), tableName, columnNames, columnTypes,
                storageTypes);
    }

    /**
     * Create and return a Table object with given table name, columns names, column types
     * and storage types.
     * @param {@code tableName} name of the table to be created
     * @param {@code columnNames} array of names for any column
     * @param {@code columnTypes} array
     * @param {@code storageTypes} int
     * @return Returns the Table object
     */
    @Override
    public Table createTable(String tableName, String[] columnNames, int[] columnTypes,
            int storageTypes, boolean isPrimaryKey) {
        return new SQLiteTable(getAppContext(), getDbName(), tableName, columnNames, columnTypes,
                storageTypes, isPrimaryKey);
    }

    /**
     * Create and return a Table object with given table name, columns names, column types,
     * key columns and storage types
     * @param {@code tableName} name of the table to be created
     * @param {@code columnNames} array of names for any column
     * @param {@code columnTypes} array
     * @param {@code keyColumns} array of key columns
     * @param {@code storageTypes} int
     * @return Returns the Table object
     */
    @Override
    public Table createTable(String tableName, String[] columnNames, int[] columnTypes,
            int[] keyColumns, int storageTypes, boolean isPrimaryKey) {
        return new SQLiteTable(getAppContext(), getDbName(), tableName, columnNames, columnTypes,
                keyColumns, storageTypes, isPrimaryKey);
    }

    @Override
    public NetworkStatus createNetworkStatus() {
        return new AndroidNetworkStatus();
    }

    /**
     * Create the DeviceInfo implementation
     * @return the DeviceInfo implementation
     */
    @Override
    public DeviceInfo createDeviceInfo() {
        return new AndroidDeviceInfo(getAppContext());
    }

    /**
     * Create the FileSystemInfo implementation
     * @return the FileSystemInfo implementation
     */
    @Override
    public FileSystemInfo createFileSystemInfo() {
        return new AndroidFileSystemInfo(getAppContext());
    }

    /**
     * Create the MediaUtils implementation
     * @return the MediaUtils implementation
     */
    @Override
    public MediaUtils createMediaUtils() {
        return new AndroidMediaUtils(getAppContext());
    }

    /**
     * Create the MimeTypeMap implementation
     */
    @Override
    public MimeTypeMap createMimeTypeMap() {
        return new AndroidMimeTypeMap();
    }

    /**
     * Return the TimerHandler implementation
     */
    @Override
    public TimerHandler getTimerHandler() {
        return AndroidTimerHandler.getInstance();
    }

    /**
     * Creates the playback instance for the given query result.
     * @param result the query result to play; only cursor based results are supported.
     * @return the playback instance, or null if the result is not cursor based
     */
    @Override
    public Playback createPlayback(QueryResult result, RefreshablePlugin refreshablePlugin) {
        // Only cursor based results can be played; any other QueryResult, or null, yields null.
        CursorPlayback playback = null;
        if (result instanceof CursorQueryResult) {
            CursorQueryResult cursorQueryResult = (CursorQueryResult)result;

            playback = new CursorPlayback(cursorQueryResult.getCursor(), refreshablePlugin);
        }
        return playback;
    }

    @Override
    public ItemChecker getItemChecker() {
        return new BasicItemChecker();
    }

    @Override
    public AuthenticationController createAuthenticationController(Screen loginScreen,
                                                                   Controller controller,
                                                                   LoginSuccessfulListener listener,
                                                                   IUserDisabledHandler userDisabledHandler,
                                                                   DialogManager dialogManager) {
        return new AndroidAuthenticationController(loginScreen, controller, listener,
                                                   getAppContext(), userDisabledHandler,dialogManager);
    }

    @Override
    public Controller getController() {
        // Resolved through the app initializer on every call rather than held by the factory.
        return AppInitializer.i().getController();
    }

    @Override
    public UserDataDeleter createUserDataDeleter(Controller controller) {
        return new AndroidUserDataDeleter(controller, getAppContext());
    }

    @Override
    public String getPrivateDataDirectory() {
        return AndroidUtils.getPrivateDataDirectory();
    }

    /**
     * Every table, raw SQL statement and label repository goes through this name, so all of them
     * share one database.
     */
    private String getDbName() {
        return getPlatformEnvironment().getDbName();
    }

    private Context getAppContext() {
        return getPlatformEnvironment().getAppContext();
    }

    private PlatformEnvironmentImpl getPlatformEnvironment() {
        // The cast assumes the installed environment is the Android implementation; any other type
        // throws ClassCastException.
        return (PlatformEnvironmentImpl)PlatformEnvironment.getInstance();
    }

    @Override
    public SpaceSaverController getSpaceSaver() {
        // A new controller is created on every call, with no shared state between callers.
        return new SpaceSaverController(
            new AndroidSpaceSaverControllerDeleteStrategy(getAppContext()));
    }

    @Override
    public GoogleCloudMessagingTokenProvider getGoogleCloudMessagingTokenProvider() {
        return new AndroidGoogleCloudMessagingTokenProvider();
    }

    @Override
    public DialogManager getDialogManager() {
        return new AndroidDialogManager();
    }

    @Override
    public void tintCroutonContent(CroutonContent croutonContent) {
        // background and foreground colors for Crouton notifications.
        int backgroundColor = ContextCompat.getColor(getAppContext(), R.color.notificationbar_background_default);
        int foregroundColor = ContextCompat.getColor(getAppContext(), R.color.notificationbar_foreground_default);
        // HINT and casting banners use the action bar colors; every other category keeps the
        // default notification bar colors.
        switch (croutonContent.getCategory()) {
            case HINT:
                backgroundColor = ContextCompat.getColor(getAppContext(), R.color.custom_actionbar_color);
                foregroundColor = ContextCompat.getColor(getAppContext(), R.color.custom_bar_text_color);
                break;
            case CHROMECAST_CASTING:
                backgroundColor = ContextCompat.getColor(getAppContext(), R.color.custom_actionbar_color);
                foregroundColor = ContextCompat.getColor(getAppContext(), R.color.custom_bar_text_color);
                break;
            default:
                break;
        }

        croutonContent.setBackgroundColor(backgroundColor);
        croutonContent.setForegroundColor(foregroundColor);
        // Alpha is on a 0 to 255 scale, so 200 leaves the background about 78 percent opaque.
        croutonContent.setAlphaOnBackground(200);
    }

    /**
     * Indicates whether there is an insufficient storage space on the device or not,
     * e.g. to download or move a file.
     */
    @Override
    public boolean isLowSpace() {
        IntentFilter filesystemFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        // Registering a null receiver only returns the current sticky broadcast for the filter, so
        // a non-null result means the storage low broadcast is still in effect; nothing stays
        // registered.
        Intent ret = getAppContext().registerReceiver(null, filesystemFilter);
        return (ret != null);    // If we had received the intent, means the device storage is low
    }

    @Override
    public void sendToClipboard(Object object) {
        ClipboardManager clipboardManager = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // object must be non-null; its toString value is copied as plain text under a fixed label.
        ClipData clip = ClipData.newPlainText("simple text",object.toString());
        clipboardManager.setPrimaryClip(clip);
    }

    @Override
    public Object getFromClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getAppContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when the clipboard is empty, and getItemAt(0) assumes at
        // least one item.
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) {
            return null;
        }
        ClipData.Item item = clipData.getItemAt(0);
        // getText may be null when the clip holds a URI or intent instead of text.
        return item.getText();
    }

    @Override
    public void launchFaceDetectionTask(String scaledPath, Long itemId,
                                        OnFaceDetectionListener faceDetectionContainer) {
        // A null or empty path schedules nothing and the listener is never called.
        if (StringUtil.isNullOrEmpty(scaledPath)) {
            return;
        }

        // The anonymous task keeps its own itemId, set from the execute arguments in the
        // background, so the result reaches the listener with the id it was computed for.
        AsyncTask<Object, Void, Integer> faceCounter = new AsyncTask<Object, Void, Integer>() {
            // Stays -1 if reading the parameters throws, and the listener then receives -1 with a
            // count of 0.
            public Long itemId = -1L;
            @Override
            protected Integer doInBackground(Object... params) {
                // Any failure while counting is logged and reported as zero faces rather than
                // skipping the callback.
                Integer result = 0;
                try {
                    String scaledPath = (String) params[0];
                    itemId = (Long) params[1];
                    result = AndroidMediaUtils.countFaces(scaledPath);
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Exception while counting faces.", e);
                }

                return result;
            }

            @Override
            protected void onPostExecute(Integer i) {
                int ret = i.intValue();
                faceDetectionContainer.onFacesDetected(itemId, ret);
            }
        };

        if (serializedExecutor == null) {
            return;
        }

        // Drop any tasks still pending
        serializedExecutor.clearTasks();
        // Use the serial executor
        faceCounter.executeOnExecutor(serializedExecutor, scaledPath, itemId);
    }

    @Override
    public Cast getCastController() {
        // Lazily created and cached per factory instance; the check is not synchronized, so
        // concurrent first calls may each create a controller.
        if (castController == null) {
            castController = CastControllerFactory.getFactory().getCastByFactory(getAppContext());
        }
        return castController;
    }

    @Override
    public void execSQL(String sqlStatement) {
        // The statement is run as given with no parameter binding, on a writable database.
        DatabaseHelper.getInstance(getAppContext(), getDbName()).getWritableDatabase().execSQL(sqlStatement);
    }

    @Override
    public AutoImportSchedulerI createAutoImportScheduler() {
        return AutoImportScheduler.from(getAppContext());
    }

    @Override
    public RefreshSchedulerI createRefreshScheduler() {
        return RefreshScheduler.from(getAppContext());
    }

    @Override
    public ContentValidationSchedulerI createContentValidationScheduler() {
        // Each schedule call delegates straight to the job with the requested delay in
        // milliseconds.
        return (delayMillis -> ContentValidationJob.scheduleDelayed(delayMillis));
    }

    @Override
    public BatteryLevelController createBatteryLevelController() {
        return BatteryLevelController.from(getAppContext());
    }

    @Override
    public ILabelSearchRepository getLabelSearchRepository() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getAppContext(), getDbName());
        return new LabelSearchRepository(databaseHelper);
    }

    @Override
    public IProfileClient createProfileClient() {
        return CompositionRoot.getProfileClient(getAppContext());
    }
}
