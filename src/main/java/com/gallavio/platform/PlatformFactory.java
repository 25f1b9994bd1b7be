/*
 * Lets shared code reach platform services without holding a factory reference: each forwarding
 * method calls the single IPlatformFactory kept in instance. The instance is either set explicitly
 * through setInstance or, on the first forwarded call, loaded by reflection from
 * PlatformFactoryImpl. Once set, every later call uses it until setInstance replaces it. Code that
 * supplies its own factory must therefore do so before the first call that needs it, or the
 * reflective one is already in place.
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

import org.jetbrains.annotations.NotNull;

public class PlatformFactory {

    /**
     * This name is resolved at runtime, so a class with exactly this name must exist whenever no
     * instance has been set.
     */
    private static final String IMPL_CLASS_NAME = "com.gallavio.platform.PlatformFactoryImpl";

    /**
     * Null until the first getInstance call or a setInstance call; every static method in this
     * class shares it.
     */
    private static IPlatformFactory instance;

    private static String privateDataDirectory;

    /**
     * The three HTTP adapter creators differ only in which factory method they call: one for SAPI,
     * one for SyncML and one for ordinary connections.
     */
    public static HttpConnectionAdapter createHttpConnectionAdapterForSapi() {
        return getInstance().createHttpConnectionAdapterForSapi();
    }

    public static HttpConnectionAdapter createHttpConnectionAdapterForSyncML() {
        return getInstance().createHttpConnectionAdapterForSyncML();
    }

    public static HttpConnectionAdapter createNormalHttpConnectionAdapter() {
        return getInstance().createNormalHttpConnectionAdapter();
    }

    /**
     * The createTable overloads mirror the interface one for one and pass every argument
     * unchanged.
     */
    public static Table createTable(String dataSource, int[] types, int primaryKeyIndex) {
        return getInstance().createTable(dataSource, types, primaryKeyIndex);
    }

    public static Table createTable(String dataSource, String[] names, int[] types, int primaryKeyIndex) {
        return getInstance().createTable(dataSource, names, types, primaryKeyIndex);
    }

    public static Table createTable(String dataSource, String[] names, int[] types, int primaryKeyIndex,
                                    boolean autoIncrement) {
        return getInstance().createTable(dataSource, names, types, primaryKeyIndex, autoIncrement);
    }

    public static Table createTable(String dataSource, String[] names, int[] types, int[] partitionKeys,
                                    int primaryKeyIndex, boolean autoIncrementPrimaryKey) {
        return getInstance().createTable(dataSource, names, types, partitionKeys, primaryKeyIndex,
                autoIncrementPrimaryKey);
    }

    public static NetworkStatus createNetworkStatus() {
        return getInstance().createNetworkStatus();
    }

    public static DeviceInfo createDeviceInfo() {
        return getInstance().createDeviceInfo();
    }

    public static FileSystemInfo createFileSystemInfo() {
        return getInstance().createFileSystemInfo();
    }

    public static MimeTypeMap createMimeTypeMap() {
        return getInstance().createMimeTypeMap();
    }

    public static TimerHandler getTimerHandler() {
        return getInstance().getTimerHandler();
    }

    public static MediaUtils createMediaUtils() {
        return getInstance().createMediaUtils();
    }

    public static Playback createPlayback(QueryResult queryResult, RefreshablePlugin refreshablePlugin) {
        return getInstance().createPlayback(queryResult, refreshablePlugin);
    }

    public static void sendToClipboard(Object obj) {
        getInstance().sendToClipboard(obj);
    }

    public static Object getFromClipboard() {
        return getInstance().getFromClipboard();
    }

    public static IPlatformFactory getInstance() {
        // The reflective load happens on the first call that finds no factory, whether no factory
        // was ever set or setInstance cleared it with null.
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    /**
     * Requires a public no-argument constructor. A missing class, a failed instantiation or a
     * class that does not implement IPlatformFactory all surface as IllegalStateException.
     */
    private static IPlatformFactory createInstance() {
        try {
            Class<?> clazz = Class.forName(IMPL_CLASS_NAME);
            return (IPlatformFactory) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Can't find " + IMPL_CLASS_NAME + " class");
        }
    }

    public static ItemChecker getItemChecker() {
        return getInstance().getItemChecker();
    }

    public static AuthenticationController createAuthenticationController(Screen screen, Controller controller,
                                                                          LoginSuccessfulListener loginListener,
                                                                          DialogManager dialogManager) {
        // Convenience overload for callers without a disabled-user handler: it passes null as the
        // handler to the five-argument version.
        return createAuthenticationController(screen, controller, loginListener, null, dialogManager);
    }

    public static AuthenticationController createAuthenticationController(Screen screen,
                                                                          Controller controller,
                                                                          LoginSuccessfulListener loginSuccessfulListener,
                                                                          IUserDisabledHandler disabledHandler,
                                                                          DialogManager dialogManager) {
        return getInstance().createAuthenticationController(screen, controller, loginSuccessfulListener, disabledHandler, dialogManager);
    }

    /**
     * Returns the same Controller type that createUserDataDeleter and
     * createAuthenticationController take, so its result can be passed straight into either.
     */
    public static Controller getController() {
        return getInstance().getController();
    }

    /**
     * Goes through the factory, not PlatformEnvironment, although both expose a private data
     * directory.
     */
    public static String getPrivateDataDirectory() {
        return getInstance().getPrivateDataDirectory();
    }

    public static void setInstance(IPlatformFactory instance) {
        // Replaces the factory outright, including one already loaded by reflection. Passing null
        // makes the next forwarded call load PlatformFactoryImpl again.
        PlatformFactory.instance = instance;
    }

    public static SpaceSaverController getSpaceSaver() {
        return getInstance().getSpaceSaver();
    }

    public static GoogleCloudMessagingTokenProvider getGoogleCloudMessagingTokenProvider() {
        return getInstance().getGoogleCloudMessagingTokenProvider();
    }

    /**
     * The DialogManager returned here is the type both authentication overloads take as their last
     * argument.
     */
    public static DialogManager getDialogManager() {
        return getInstance().getDialogManager();
    }

    public static void tintCroutonContent(CroutonContent croutonContent) {
        getInstance().tintCroutonContent(croutonContent);
    }

    public static boolean isLowSpace() {
        return getInstance().isLowSpace();
    }

    public static UserDataDeleter createUserDataDeleter(Controller controller) {
        return getInstance().createUserDataDeleter(controller);
    }

    public static void launchFaceDetectionTask(String appModuleFilePath, Long appModuleJcrId, final OnFaceDetectionListener listener) {
        getInstance().launchFaceDetectionTask(appModuleFilePath, appModuleJcrId, listener);
    }

    public static Cast getCastController() {
        return getInstance().getCastController();
    }

    public static void execSQL(String script) {
        getInstance().execSQL(script);
    }

    public static RefreshSchedulerI createRefreshScheduler() {
        return getInstance().createRefreshScheduler();
    }

    public static AutoImportSchedulerI createAutoImportScheduler() {
        return getInstance().createAutoImportScheduler();
    }

    public static ContentValidationSchedulerI createContentValidationScheduler() {
        return getInstance().createContentValidationScheduler();
    }

    /**
     * Named get, but each call invokes the factory's createBatteryLevelController.
     */
    public static BatteryLevelController getBatteryLevelController() {
        return getInstance().createBatteryLevelController();
    }

    @NotNull
    public static ILabelSearchRepository getLabelSearchRepository() {
        // The NotNull annotation appears only on this facade method, not on the interface method,
        // so the non-null result depends on the implementation.
        return getInstance().getLabelSearchRepository();
    }

    /**
     * Creating an IProfileClient to edit your profile.
     *
     * @return An IProfileClient object or null.
     */
    @Deprecated
    public static IProfileClient createProfileClient() {
        // Callers must check the result for null before using it.
        return getInstance().createProfileClient();
    }
}
