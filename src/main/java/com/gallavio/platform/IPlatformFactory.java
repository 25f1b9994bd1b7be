/*
 * Declares the platform-specific services that shared client code reaches through PlatformFactory.
 * These include HTTP connection adapters, storage tables, device, network and file information,
 * clipboard access, controllers and schedulers. PlatformFactory holds one implementation of this
 * interface, loaded by reflection or set through setInstance, and forwards each of its static
 * calls to it. Members named create, those named get and the direct actions (clipboard, SQL, face
 * detection) are all reached the same way, through that single held instance.
 */
package com.gallavio.platform;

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
import com.gallavio.http.HttpConnectionAdapter;
import com.gallavio.sapi.client.profile.IProfileClient;
import com.gallavio.searchsuggestion.ILabelSearchRepository;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.util.MediaUtils;

public interface IPlatformFactory {

    HttpConnectionAdapter createHttpConnectionAdapterForSapi();

    HttpConnectionAdapter createHttpConnectionAdapterForSyncML();

    HttpConnectionAdapter createNormalHttpConnectionAdapter();

    /**
     * The four createTable overloads add, in turn, column names, an auto-increment flag and
     * partition keys. PlatformFactory passes each one through with its arguments unchanged, so any
     * checks on names, types or key indexes are up to the implementation.
     */
    Table createTable(String dataSource, int[] types, int primaryKeyIndex);

    Table createTable(String dataSource, String[] names, int[] types, int primaryKeyIndex);

    Table createTable(String dataSource, String[] names, int[] types, int primaryKeyIndex,
                      boolean autoIncrement);

    Table createTable(String dataSource, String[] names, int[] types, int[] partitionKeys,
                      int primaryKeyIndex, boolean autoIncrementPrimaryKey);

    NetworkStatus createNetworkStatus();

    DeviceInfo createDeviceInfo();

    FileSystemInfo createFileSystemInfo();

    MimeTypeMap createMimeTypeMap();

    TimerHandler getTimerHandler();

    MediaUtils createMediaUtils();

    Playback createPlayback(QueryResult queryResult, RefreshablePlugin refreshablePlugin);

    /**
     * sendToClipboard and getFromClipboard take and return plain Object, so a caller reading the
     * clipboard must know what type was stored in order to cast the value back.
     */
    void sendToClipboard(Object obj);

    Object getFromClipboard();

    ItemChecker getItemChecker();

    /**
     * disabledHandler may be null, because PlatformFactory's four-argument overload passes null in
     * this position.
     */
    AuthenticationController createAuthenticationController(Screen screen, Controller controller, LoginSuccessfulListener loginListener,
                                                            IUserDisabledHandler disabledHandler, DialogManager dialogManager);

    String getPrivateDataDirectory();

    SpaceSaverController getSpaceSaver();

    Controller getController();

    GoogleCloudMessagingTokenProvider getGoogleCloudMessagingTokenProvider();

    DialogManager getDialogManager();

    void tintCroutonContent(CroutonContent croutonContent);

    boolean isLowSpace();

    UserDataDeleter createUserDataDeleter(Controller controller);

    /**
     * Returns nothing, so any outcome of the detection can reach the caller only through listener.
     */
    void launchFaceDetectionTask(String appModuleFilePath, Long appModuleJcrId,
                                 final OnFaceDetectionListener listener);

    /**
     * Takes a raw SQL script and returns nothing, so callers get no rows or status back from it.
     */
    void execSQL(String script);

    RefreshSchedulerI createRefreshScheduler();

    AutoImportSchedulerI createAutoImportScheduler();

    ContentValidationSchedulerI createContentValidationScheduler();

    Cast getCastController();

    /**
     * PlatformFactory exposes this under the name getBatteryLevelController.
     */
    BatteryLevelController createBatteryLevelController();

    ILabelSearchRepository getLabelSearchRepository();

    /**
     * Creating an IProfileClient for edit your profile.
     *
     * @return An IProfileClient object or null.
     */
    @Deprecated
    IProfileClient createProfileClient();
}
