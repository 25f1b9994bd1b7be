/*
 * Builds the app's service objects on demand through static getters, wiring HTTP client providers,
 * REST providers, API clients, repositories and domain helpers together. Most getters read shared
 * state from Controller.getInstance(): configuration, customization, localization, the store and
 * the refreshable plugin manager. Apart from that shared state, most getters construct a fresh
 * object graph on each call. A typical network path runs from getAuthenticatedHttpClientProvider
 * or its not-authenticated counterpart into a REST provider bound to a server address, then into a
 * typed client, which a repository or domain object may wrap. The WhatsApp getters assemble larger
 * graphs in which one file-system info object is shared among their parts.
 */
package com.gallavio.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.collection.LabelCollectionFactory;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.AuthenticationController;
import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.DeleteItemsHandler;
import com.gallavio.client.controller.DialogController;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.IUserDisabledHandler;
import com.gallavio.client.controller.LoginSuccessfulListener;
import com.gallavio.client.controller.PropertiesHandler;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.Store;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.transfer.download.SingleDownloadFactory;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.LabelRemoteBitmapsProvider;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.startupflow.StartupFlowIntentSupplier;
import com.gallavio.dal.BlogRepository;
import com.gallavio.dal.FaceFeatureCompat;
import com.gallavio.dal.IBlogRepository;
import com.gallavio.dal.NewHighlightsRepository;
import com.gallavio.dal.email.UserEmailRepository;
import com.gallavio.dal.email.UserEmailStore;
import com.gallavio.dal.subscription.FastSubscriptionRepositoryWithRefreshFromNetwork;
import com.gallavio.dal.subscription.IUserSubscriptionRepository;
import com.gallavio.dal.subscription.RWCacheSubscriptionRepository;
import com.gallavio.dal.subscription.RemoteSubscriptionRepository;
import com.gallavio.dal.subscription.SubscriptionCacheManager;
import com.gallavio.dal.userfeature.IUserFeatureRepository;
import com.gallavio.dal.userfeature.UserFeatureRepository;
import com.gallavio.domain.blog.BlogDomain;
import com.gallavio.domain.mobileconnect.MobileConnectLoginUrlProvider;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.domain.purchaseuponsignup.FirstActivablePlanExtractor;
import com.gallavio.domain.purchaseuponsignup.PlanToDescriptionWithPriceAndPeriod;
import com.gallavio.domain.purchaseuponsignup.PurchaseUponSignupChecker;
import com.gallavio.domain.service.GalleryItemUtil;
import com.gallavio.domain.service.IImageUrlProvider;
import com.gallavio.domain.service.ImageLoader;
import com.gallavio.domain.service.ImageUrlProvider;
import com.gallavio.domain.service.PicassoImageLoader;
import com.gallavio.domain.signup.CaptchaManager;
import com.gallavio.emailvalidation.EmailValidationConfirm;
import com.gallavio.functional.Function;
import com.gallavio.functional.Supplier;
import com.gallavio.legacy.LocalItemPlayer;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.net.AndroidNetworkStatus;
import com.gallavio.sapi.AuthenticatedRestProvider;
import com.gallavio.sapi.IAuthenticatedHttpClientProvider;
import com.gallavio.sapi.INotAuthenticatedHttpClientProvider;
import com.gallavio.sapi.NotAuthenticatedRestProvider;
import com.gallavio.sapi.client.BlogClient;
import com.gallavio.sapi.client.ISubscriptionClient;
import com.gallavio.sapi.client.MobileConnectClient;
import com.gallavio.sapi.client.PictureClient;
import com.gallavio.sapi.client.SubscriptionClient;
import com.gallavio.sapi.client.captcha.CaptchaUrlClientFactory;
import com.gallavio.sapi.client.folder.FolderClient;
import com.gallavio.sapi.client.folder.IFolderClient;
import com.gallavio.sapi.client.media.IMediaClient;
import com.gallavio.sapi.client.media.MediaClient;
import com.gallavio.sapi.client.profile.IProfileClient;
import com.gallavio.sapi.client.profile.ProfileClient;
import com.gallavio.sapi.client.profile.UserEmailClient;
import com.gallavio.sapi.client.termsandconditions.TermsAndConditionsClient;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.AuthenticatedHttpClientProvider;
import com.gallavio.sapisync.sapi.HttpClientProvider;
import com.gallavio.sapisync.sapi.ILabelSapiManager;
import com.gallavio.sapisync.sapi.LabelSapiManager;
import com.gallavio.sapisync.sapi.NotAuthenticatedHttpClientProvider;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.termsandcondition.legacy.TermsAndConditionRepositoryFactory;
import com.gallavio.termsandcondition.repository.ITermsAndConditionRepository;
import com.gallavio.ui.blog.BlogActionProcessorHolder;
import com.gallavio.ui.common.INavigationManager;
import com.gallavio.ui.common.ItemPlayer;
import com.gallavio.ui.common.NavigationManager;
import com.gallavio.ui.whatsapp.WhatsAppConfigurationPageEntryProvider;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.whatsapp.IWhatsAppConfigurationPageEntryProvider;
import com.gallavio.whatsapp.WhatsAppFileSystemInfo;
import com.gallavio.whatsapp.backup.IWhatsAppBackupEngine;
import com.gallavio.whatsapp.backup.WhatsAppBackupEngine;
import com.gallavio.whatsapp.backup.WhatsAppChatsBackupEngine;
import com.gallavio.whatsapp.backup.WhatsAppMediaBackupEngine;
import com.gallavio.whatsapp.restore.IWhatsAppRestoreEngine;
import com.gallavio.whatsapp.restore.WhatsAppChatsRestoreEngine;
import com.gallavio.whatsapp.restore.WhatsAppMediaRestoreEngine;
import com.gallavio.whatsapp.restore.WhatsAppRestoreEngine;
import com.gallavio.whatsapp.ui.WhatsAppViewModel;
import com.gallavio.whatsapp.util.WhatsAppBackupDownloader;
import com.gallavio.whatsapp.util.WhatsAppBackupUploader;
import com.gallavio.whatsapp.util.WhatsAppBackupVerifier;
import com.gallavio.whatsapp.util.WhatsAppImportHandler;
import com.gallavio.whatsapp.util.WhatsAppOldBackupHandler;
import com.gallavio.whatsapp.util.WhatsAppZipHandler;

import io.reactivex.Completable;
import io.reactivex.Single;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

/**
 * All the dependencies required by the app should be created here,
 * so that clients can obtain the dependency and the only concern of dealing with
 * how the dependency is built is removed from clients.
 *
 * This is a simplified version of the 'Composition Root' pattern.
 *
 * A simplified definition is that the composition root is where different parts of the app are linked together.
 */
public class CompositionRoot {

    private static final String TAG_LOG = "CompositionRoot";

    /**
     * Chains configuration, then an authenticated HTTP client provider built with the
     * configuration's app context, then a REST provider at the base server address, then
     * BlogClient and BlogRepository. Each call builds a new chain. The cast needs the returned
     * HttpClientProvider to also implement IAuthenticatedHttpClientProvider, otherwise a
     * ClassCastException is thrown here.
     */
    @NotNull
    public static IBlogRepository getBlogRepository() {
        final Configuration configuration = CompositionRoot.getConfiguration();
        final IAuthenticatedHttpClientProvider authenticatedHttpClientProvider = (IAuthenticatedHttpClientProvider) getAuthenticatedHttpClientProvider(configuration.getAppContext());
        final AuthenticatedRestProvider restProvider = new AuthenticatedRestProvider(configuration.getBaseServerAddress(), authenticatedHttpClientProvider);
        final BlogClient blogClient = new BlogClient(restProvider);
        return new BlogRepository(blogClient);
    }

    /**
     * Uses the configured base server address. The overload below lets a caller point captcha
     * requests at another server.
     */
    public static CaptchaManager getCaptchaManager() {
        return getCaptchaManager(
                CompositionRoot.getConfiguration().getBaseServerAddress()
        );
    }

    /**
     * Only the REST provider receives baseServerAddress; CaptchaManager still gets the
     * controller's configuration. For example, passing an address other than the configured one
     * sends captcha URL requests there while every other setting comes from Controller. The chain
     * uses the not-authenticated HTTP client provider, cast to its interface in the same way as
     * the authenticated getters.
     */
    public static CaptchaManager getCaptchaManager(String baseServerAddress) {
        final Configuration configuration = CompositionRoot.getConfiguration();
        INotAuthenticatedHttpClientProvider notAuthenticatedHttpClientProvider = (INotAuthenticatedHttpClientProvider) getNotAuthenticatedHttpClientProvider();
        NotAuthenticatedRestProvider notAuthenticatedRestProvider = new NotAuthenticatedRestProvider(baseServerAddress, notAuthenticatedHttpClientProvider);
        CaptchaUrlClientFactory captchaUrlClientFactory = new CaptchaUrlClientFactory(notAuthenticatedRestProvider);
        return new CaptchaManager(configuration, captchaUrlClientFactory);
    }

    /**
     * Wraps a freshly built blog repository, so each BlogDomain owns its own client chain.
     */
    @NotNull
    public static BlogDomain getBlogDomain() {
        return new BlogDomain(getBlogRepository());
    }

    /**
     * The holder gets a new BlogDomain, and with it a new repository and client, on every call.
     */
    public static BlogActionProcessorHolder getBlogActionProcessorHolder() {
        return new BlogActionProcessorHolder(CompositionRoot.getBlogDomain());
    }

    public static IImageUrlProvider getImageUrlProvider() {
        return new ImageUrlProvider(getConfiguration());
    }

    /**
     * Image requests go through the authenticated HTTP client provider, which is built from the
     * configuration's app context. The context argument is passed only to
     * PicassoImageLoader.create.
     */
    @NotNull
    public static ImageLoader getImageLoader(Context context) {
        Configuration configuration = CompositionRoot.getConfiguration();
        HttpClientProvider httpClientProvider = getAuthenticatedHttpClientProvider(configuration.getAppContext());
        return PicassoImageLoader.create(
                context,
                httpClientProvider
        );
    }

    /**
     * Single builder of the authenticated provider for every authenticated getter here. It
     * combines the configuration's credentials provider, the configuration, the controller's
     * customization and the given context. Callers that need IAuthenticatedHttpClientProvider cast
     * the result.
     */
    @NonNull
    private static HttpClientProvider getAuthenticatedHttpClientProvider(Context context) {
        final Configuration configuration = CompositionRoot.getConfiguration();
        Controller controller = Controller.getInstance();
        Customization customization = controller.getCustomization();
        return AuthenticatedHttpClientProvider.getInstance(
                configuration.getCredentialsProvider(),
                configuration,
                customization,
                context
        );
    }

    /**
     * Counterpart without credentials: only the controller's configuration is supplied.
     */
    @NonNull
    private static HttpClientProvider getNotAuthenticatedHttpClientProvider() {
        return NotAuthenticatedHttpClientProvider.getInstance(Controller.getInstance().getConfiguration());
    }

    /**
     * Takes the raw OkHttpClient rather than a REST provider, so the mobile-connect client talks
     * to the base server address without authentication.
     */
    public static MobileConnectClient getMobileConnectClient() {
        final OkHttpClient httpClient = getNotAuthenticatedHttpClientProvider().getHttpClient();
        String baseServerAddress = getConfiguration().getBaseServerAddress();
        return new MobileConnectClient(
                httpClient,
                baseServerAddress
        );
    }

    /**
     * Same authenticated chain as getBlogRepository, ending in a SubscriptionClient. Both
     * subscription repositories built further down receive a client from this method.
     */
    @NotNull
    public static ISubscriptionClient getSubscriptionClient() {
        final Configuration configuration = CompositionRoot.getConfiguration();
        final IAuthenticatedHttpClientProvider authenticatedHttpClientProvider = (IAuthenticatedHttpClientProvider) getAuthenticatedHttpClientProvider(configuration.getAppContext());
        final AuthenticatedRestProvider restProvider = new AuthenticatedRestProvider(configuration.getBaseServerAddress(), authenticatedHttpClientProvider);
        return new SubscriptionClient(restProvider);
    }

    /**
     * Returns the controller's own instance rather than a new object, unlike most getters here.
     * The same holds for the display manager and configuration getters.
     */
    public static Localization getLocalization() {
        return Controller.getInstance().getLocalization();
    }

    public static DisplayManager getDisplayManager() {
        return Controller.getInstance().getDisplayManager();
    }

    /**
     * The dialog manager comes from PlatformFactory, not from the controller.
     */
    public static DialogManager getDialogManager() {
        return PlatformFactory.getDialogManager();
    }

    /**
     * Reads the login URL once, when this method runs. The returned provider keeps answering with
     * that captured string even if the customization changes afterwards.
     */
    public static MobileConnectLoginUrlProvider getMobileConnectUrlProvider() {
        String mobileConnectLoginUrl = Controller.getInstance().getCustomization().getMobileConnectLoginUrl();
        return () -> mobileConnectLoginUrl;
    }

    /**
     * Nearly every other getter reads through this method, so all of them depend on the controller
     * already holding a configuration.
     */
    public static Configuration getConfiguration() {
        return Controller.getInstance().getConfiguration();
    }

    public static INavigationManager getNavigationManager() {
        return new NavigationManager();
    }

    /**
     * The utility is bound to the controller's refreshable plugin manager.
     */
    public static GalleryItemUtil getGalleryItemUtil() {
        return new GalleryItemUtil(Controller.getInstance().getRefreshablePluginManager());
    }

    /**
     * Always a new AndroidNetworkStatus. getUserEmailValidationConfirm asks
     * PlatformFactory.createNetworkStatus instead.
     */
    public static NetworkStatus getNetworkStatus() {
        return new AndroidNetworkStatus();
    }

    /**
     * Passes null as the user-disabled handler and the app's dialog manager. Use the three-argument
     * overload when disabled users must be handled.
     */
    public static AuthenticationController getAuthenticationController(Screen screen, LoginSuccessfulListener loginSuccessfulListener) {
        return PlatformFactory.createAuthenticationController(screen, Controller.getInstance(), loginSuccessfulListener, getDialogManager());
    }

    /**
     * Same wiring as the two-argument overload, plus the caller's disabled-user handler passed
     * through to PlatformFactory.
     */
    public static AuthenticationController getAuthenticationController(Screen screen, LoginSuccessfulListener loginSuccessfulListener, IUserDisabledHandler userDisabledHandler) {
        return PlatformFactory.createAuthenticationController(screen, Controller.getInstance(), loginSuccessfulListener, userDisabledHandler, getDialogManager());
    }

    public static FaceFeatureCompat getFaceFeatureCompat() {
        return new FaceFeatureCompat();
    }

    /**
     * The extractor reads plans through a new SubscriptionHandler bound to the current
     * configuration.
     */
    public static Supplier<Single<Plan>> getSinglePlanSupplier() {
        return new FirstActivablePlanExtractor(getSubscriptionHandler());
    }

    /**
     * A new handler on every call. getPlanPurchaser relies on this by creating one each time its
     * function is applied.
     */
    @NonNull
    private static SubscriptionHandler getSubscriptionHandler() {
        return new SubscriptionHandler(getConfiguration());
    }

    /**
     * There are two levels of deferral. Calling the supplier only returns the function. A
     * SubscriptionHandler is built only when that function is applied to a plan, and its
     * saveSubscription Completable is returned to the caller.
     */
    public static Supplier<Function<Plan, Completable>> getPlanPurchaser() {
        return () -> plan -> getSubscriptionHandler().saveSubscription(plan);
    }

    /**
     * The flag picks the checker handed to the startup flow. True gives the cache-first repository
     * that refreshes from the network; false gives the checker over the remote repository alone.
     * The terms-and-conditions repository uses the given context, which
     * getAuthenticatedRestProvider reduces to its application context.
     */
    public static StartupFlowIntentSupplier getStartupFlowIntentSupplier(boolean smartFakePurchaseUponSignupCheckerUsed, Context context) {
        final Supplier<Single<Boolean>> notCachedRemotePurchaseUponSignupChecker = getNotCachedPurchaseUponSignupChecker();
        Supplier<Single<Boolean>> smartPurchaseUponSignupChecker =
                smartFakePurchaseUponSignupCheckerUsed ?
                        getSmartPurchaseUponSignupChecker()
                        : notCachedRemotePurchaseUponSignupChecker;

        return new StartupFlowIntentSupplier(
                getConfiguration(),
                getCustomization(),
                getDisplayManager(),
                smartPurchaseUponSignupChecker,
                getTermsAndConditionsRepository(context)
        );
    }

    private static Customization getCustomization() {
        return Controller.getInstance().getCustomization();
    }

    /**
     * Builds a two-layer subscription repository over one SubscriptionCacheManager. The same
     * manager instance goes to both the remote repository and the RWCacheSubscriptionRepository,
     * so both work against one Store-backed cache.
     * FastSubscriptionRepositoryWithRefreshFromNetwork combines the two, cache layer first.
     */
    @NotNull
    private static Supplier<Single<Boolean>> getSmartPurchaseUponSignupChecker() {
        final SubscriptionCacheManager subscriptionCacheManager = getSubscriptionCacheManager();
        final RemoteSubscriptionRepository remoteSubscriptionRepository = new RemoteSubscriptionRepository(getSubscriptionClient(), subscriptionCacheManager);
        final RWCacheSubscriptionRepository rwCacheSubscriptionRepository = new RWCacheSubscriptionRepository(subscriptionCacheManager);
        final FastSubscriptionRepositoryWithRefreshFromNetwork subscriptionRepository = new FastSubscriptionRepositoryWithRefreshFromNetwork(rwCacheSubscriptionRepository, remoteSubscriptionRepository);
        return getPurchaseUponSignupChecker(subscriptionRepository);
    }

    /**
     * Queries through the remote repository only. It still receives its own cache manager, because
     * RemoteSubscriptionRepository takes one.
     */
    @NotNull
    private static Supplier<Single<Boolean>> getNotCachedPurchaseUponSignupChecker() {
        return getPurchaseUponSignupChecker(new RemoteSubscriptionRepository(getSubscriptionClient(), getSubscriptionCacheManager()));
    }

    /**
     * The cache manager sits on the controller's Store. A new manager is made per call, so two
     * repositories share one only when the same instance is passed to both, as in
     * getSmartPurchaseUponSignupChecker.
     */
    @NonNull
    private static SubscriptionCacheManager getSubscriptionCacheManager() {
        return new SubscriptionCacheManager(Controller.getInstance().getStore());
    }

    /**
     * Both checker variants end here and differ only in the repository. Both get the configuration
     * and a FeaturesHelper over the configuration's server capabilities.
     */
    @NotNull
    private static Supplier<Single<Boolean>> getPurchaseUponSignupChecker(IUserSubscriptionRepository subscriptionRepository) {
        return new PurchaseUponSignupChecker(subscriptionRepository, getConfiguration(), new FeaturesHelper(ServerCaps.from(CompositionRoot.getConfiguration())));
    }

    /**
     * Unlike the other authenticated clients, the picture client's REST provider targets the
     * configuration's sync URL rather than the base server address.
     */
    public static PictureClient getPictureClient() {
        final Configuration configuration = CompositionRoot.getConfiguration();
        final IAuthenticatedHttpClientProvider authenticatedHttpClientProvider = (IAuthenticatedHttpClientProvider) getAuthenticatedHttpClientProvider(CompositionRoot.getConfiguration().getAppContext());
        return new PictureClient(new AuthenticatedRestProvider(configuration.getSyncUrl(), authenticatedHttpClientProvider));
    }

    /**
     * Plan descriptions are formatted with the controller's localization.
     */
    public static Function<Plan, String> getPlanToDescriptionFunction() {
        return PlanToDescriptionWithPriceAndPeriod.with(getLocalization());
    }

    /**
     * Another copy of the authenticated chain, ending in a MediaClient.
     */
    @NotNull
    public static IMediaClient getMediaClient() {
        final Configuration configuration = CompositionRoot.getConfiguration();
        final IAuthenticatedHttpClientProvider authenticatedHttpClientProvider = (IAuthenticatedHttpClientProvider) getAuthenticatedHttpClientProvider(configuration.getAppContext());
        final AuthenticatedRestProvider restProvider = new AuthenticatedRestProvider(configuration.getBaseServerAddress(), authenticatedHttpClientProvider);
        return new MediaClient(restProvider);
    }

    /**
     * Another copy of the authenticated chain. Each call creates its own REST provider and
     * FolderClient.
     */
    @NotNull
    public static IFolderClient getFolderClient() {
        final Configuration configuration = CompositionRoot.getConfiguration();
        final IAuthenticatedHttpClientProvider authenticatedHttpClientProvider = (IAuthenticatedHttpClientProvider) getAuthenticatedHttpClientProvider(configuration.getAppContext());
        final AuthenticatedRestProvider restProvider = new AuthenticatedRestProvider(configuration.getBaseServerAddress(), authenticatedHttpClientProvider);
        return new FolderClient(restProvider);
    }

    /**
     * The entry provider gets the caller's context, a new navigation manager and the controller's
     * localization.
     */
    public static IWhatsAppConfigurationPageEntryProvider getWhatsAppConfigurationPageEntryProvider(Context context) {
        return new WhatsAppConfigurationPageEntryProvider(
                context,
                getNavigationManager(),
                getLocalization()
        );
    }

    /**
     * Builds the whole backup graph on each call. One WhatsAppFileSystemInfo is shared by every
     * part. One zip handler is shared by the media engine and the old-backup handler, while the
     * chats engine gets a separate zip handler with its own JSON parser. The downloader and the
     * delete handler both act on the files refreshable plugin.
     */
    public static IWhatsAppBackupEngine getWhatsAppBackupEngine() {
        WhatsAppFileSystemInfo whatsAppFileSystemInfo = new WhatsAppFileSystemInfo(
                PlatformFactory.createFileSystemInfo(),
                getConfiguration()
        );
        // The downloader combines the files plugin, a download factory over the controller, the
        // configuration and a bandwidth-saver controller.
        WhatsAppBackupDownloader whatsAppBackupDownloader = new WhatsAppBackupDownloader(
                getFilesRefreshablePlugin(),
                new SingleDownloadFactory(Controller.getInstance()),
                getConfiguration(),
                getBandwidthSaverController()
        );
        WhatsAppZipHandler whatsAppZipHandler = new WhatsAppZipHandler(
                whatsAppFileSystemInfo,
                JsonParserImpl.getNewInstance()
        );
        WhatsAppImportHandler whatsAppImportHandler = new WhatsAppImportHandler(Controller.getInstance().getRefreshablePluginManager());

        // The uploader queues work through the controller's pending upload repository. Its
        // bandwidth-saver controller is a separate instance from the downloader's.
        WhatsAppBackupUploader whatsAppBackupUploader = new WhatsAppBackupUploader(
                Controller.getInstance().getPendingUploadRepository(),
                CompositionRoot.getConfiguration(),
                CompositionRoot.getBandwidthSaverController()
        );
        // Reuses the file-system info, zip handler and downloader built above. Deletion goes
        // through a DeleteItemsHandler over the files plugin and the controller.
        WhatsAppOldBackupHandler whatsAppOldBackupHandler = new WhatsAppOldBackupHandler(
                whatsAppFileSystemInfo,
                whatsAppZipHandler,
                whatsAppBackupDownloader,
                Controller.getInstance().getRefreshablePluginManager(),
                new DeleteItemsHandler(getFilesRefreshablePlugin(), Controller.getInstance())
        );
        WhatsAppChatsBackupEngine whatsAppChatsBackupEngine = new WhatsAppChatsBackupEngine(
                whatsAppFileSystemInfo,
                new WhatsAppZipHandler(
                        whatsAppFileSystemInfo,
                        JsonParserImpl.getNewInstance()
                )
        );
        WhatsAppMediaBackupEngine whatsAppMediaBackupEngine = new WhatsAppMediaBackupEngine(
                whatsAppFileSystemInfo,
                whatsAppZipHandler
        );
        // The top-level engine receives the file-system info, both sub-engines, the import
        // handler, the uploader and the old-backup handler.
        return new WhatsAppBackupEngine(
                whatsAppFileSystemInfo,
                whatsAppChatsBackupEngine,
                whatsAppMediaBackupEngine,
                whatsAppImportHandler,
                whatsAppBackupUploader,
                whatsAppOldBackupHandler
        );
    }

    /**
     * Restore graph: the chats and media restore engines share one downloader, verifier, zip
     * handler and file-system info, and WhatsAppRestoreEngine combines the two. Nothing is shared
     * with an engine built by getWhatsAppBackupEngine.
     */
    public static IWhatsAppRestoreEngine getWhatsAppRestoreEngine() {
        WhatsAppFileSystemInfo whatsAppFileSystemInfo = new WhatsAppFileSystemInfo(
                PlatformFactory.createFileSystemInfo(),
                getConfiguration()
        );
        WhatsAppBackupDownloader whatsAppBackupDownloader = new WhatsAppBackupDownloader(
                getFilesRefreshablePlugin(),
                new SingleDownloadFactory(Controller.getInstance()),
                getConfiguration(),
                getBandwidthSaverController()
        );
        WhatsAppBackupVerifier whatsAppBackupVerifier = new WhatsAppBackupVerifier(whatsAppFileSystemInfo);

        WhatsAppZipHandler whatsAppZipHandler = new WhatsAppZipHandler(
                whatsAppFileSystemInfo,
                JsonParserImpl.getNewInstance()
        );
        WhatsAppChatsRestoreEngine whatsAppChatsRestoreEngine = new WhatsAppChatsRestoreEngine(
                whatsAppBackupDownloader,
                whatsAppBackupVerifier,
                whatsAppZipHandler,
                whatsAppFileSystemInfo
        );
        WhatsAppMediaRestoreEngine whatsAppMediaRestoreEngine = new WhatsAppMediaRestoreEngine(
                whatsAppBackupDownloader,
                whatsAppBackupVerifier,
                whatsAppZipHandler,
                whatsAppFileSystemInfo
        );
        return new WhatsAppRestoreEngine(whatsAppChatsRestoreEngine, whatsAppMediaRestoreEngine);
    }

    /**
     * Builds the backup engine, the restore engine and a third WhatsAppFileSystemInfo
     * independently. The view model therefore holds three separate file-system info objects, each
     * from its own createFileSystemInfo call over the same configuration.
     */
    public static WhatsAppViewModel getWhatsAppViewModel() {
        return new WhatsAppViewModel(
                getWhatsAppBackupEngine(),
                getWhatsAppRestoreEngine(),
                new WhatsAppFileSystemInfo(
                        PlatformFactory.createFileSystemInfo(),
                        getConfiguration()
                )
        );
    }

    /**
     * Looks the plugin up by RefreshablePluginManager.FILES_ID in the controller's plugin manager
     * on every call. The WhatsApp backup getter calls it twice for one graph.
     */
    public static RefreshablePlugin getFilesRefreshablePlugin() {
        // 256 identifies the files plugin
        return Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.FILES_ID);
    }

    /**
     * Server capabilities are read from the configuration at call time into a new helper.
     */
    public static FeaturesHelper getFeaturesHelper() {
        return new FeaturesHelper(ServerCaps.from(getConfiguration()));
    }

    public static IUserFeatureRepository getUserFeatureRepository() {
        return UserFeatureRepository.getNewInstance();
    }

    /**
     * Each call makes a new controller with its own DialogController over the display manager and
     * the controller. The backup graph therefore holds two independent bandwidth-saver instances.
     */
    public static BandwidthSaverController getBandwidthSaverController() {
        return new BandwidthSaverController(
                getConfiguration(),
                getCustomization(),
                new DialogController(getDisplayManager(), Controller.getInstance()),
                getLocalization()
        );
    }

    /**
     * Uses the given context's application context, so passing an Activity or a screen context
     * does not hand that object itself to the HTTP client provider. The server address comes from
     * the controller's configuration.
     */
    @NonNull
    private static AuthenticatedRestProvider getAuthenticatedRestProvider(Context context) {
        IAuthenticatedHttpClientProvider authenticatedHttpClientProvider = (IAuthenticatedHttpClientProvider) getAuthenticatedHttpClientProvider(context.getApplicationContext());
        return new AuthenticatedRestProvider(
                Controller.getInstance().getConfiguration().getBaseServerAddress(),
                authenticatedHttpClientProvider
        );
    }

    @NonNull
    public static ItemPlayer getItemPlayer() {
        return new LocalItemPlayer();
    }

    /**
     * An authenticated client whose REST provider comes from getAuthenticatedRestProvider.
     */
    @NonNull
    public static UserEmailClient getUserEmailClient(Context context) {
        return new UserEmailClient(getAuthenticatedRestProvider(context));
    }

    /**
     * The screen is used twice: as the confirm object's screen and, through getUiScreen(), as the
     * Context for the email repository. Network status comes from
     * PlatformFactory.createNetworkStatus rather than getNetworkStatus.
     */
    @NonNull
    public static EmailValidationConfirm getUserEmailValidationConfirm(Screen screen) {
        return new EmailValidationConfirm(
                screen,
                getUserEmailRepository(screen.getUiScreen()),
                Controller.getInstance().getDisplayManager(),
                Controller.getInstance().getLocalization(),
                PlatformFactory.getDialogManager(),
                PlatformFactory.createNetworkStatus()
        );
    }

    /**
     * Hands a new client and a new store to UserEmailRepository.getInstance. What happens to them
     * on repeated calls is decided inside that method.
     */
    @NotNull
    public static UserEmailRepository getUserEmailRepository(Context context) {
        return UserEmailRepository.getInstance(getUserEmailClient(context), getUserEmailStore());
    }

    /**
     * The email store is built over the current configuration.
     */
    @NotNull
    public static UserEmailStore getUserEmailStore() {
        return new UserEmailStore(getConfiguration());
    }

    /**
     * The helper gets the controller, the configuration and localization, a new
     * AndroidNetworkStatus, and a profile client bound to the context's application context.
     */
    public static ProfileHelper getProfileHelper(Context context) {
        return new ProfileHelper(
                Controller.getInstance(),
                getConfiguration(),
                getLocalization(),
                getNetworkStatus(),
                getProfileClient(context)
        );
    }

    public static IProfileClient getProfileClient(Context context) {
        return new ProfileClient(getAuthenticatedRestProvider(context));
    }

    /**
     * The factory and the bitmap provider below each build their own label SAPI manager, so
     * nothing is shared between them.
     */
    public static LabelCollectionFactory getLabelCollectionFactory() {
        return new LabelCollectionFactory(getLabelSapiManager());
    }

    public static LabelRemoteBitmapsProvider getLabelRemoteBitmapProvider() {
        return new LabelRemoteBitmapsProvider(getLabelSapiManager());
    }

    /**
     * Returns NewHighlightsRepository.getInstance() instead of constructing a new repository.
     */
    public static NewHighlightsRepository getNewHighlightsRepository() {
        return NewHighlightsRepository.getInstance();
    }

    /**
     * Pairs a SapiHandler, given the configuration and its credentials provider, with a
     * SapiSyncHandler over the same configuration.
     */
    private static ILabelSapiManager getLabelSapiManager() {
        final Configuration configuration = CompositionRoot.getConfiguration();
        final SapiHandler sapi = new SapiHandler(configuration, configuration.getCredentialsProvider());
        final SapiSyncHandler syncH = new SapiSyncHandler(configuration);
        return new LabelSapiManager(sapi, syncH);
    }

    private static Controller getController() {
        return Controller.getInstance();
    }

    /**
     * Store lookup used only by the terms-and-conditions getter.
     */
    private static Store getStore() {
        return getController().getStore();
    }

    /**
     * The factory receives server capabilities, a terms client on the authenticated REST provider,
     * the controller's store, the configuration and a properties handler. createRepository returns
     * the repository built from them, and the factory itself is not kept.
     */
    @NonNull
    public static ITermsAndConditionRepository getTermsAndConditionsRepository(Context context) {
        return new TermsAndConditionRepositoryFactory(
            ServerCaps.from(getConfiguration()),
            new TermsAndConditionsClient(getAuthenticatedRestProvider(context)),
            getStore(),
            getConfiguration(),
            getPropertiesHandler()
        ).createRepository();
    }

    /**
     * A new properties handler over the controller on each call.
     */
    @NonNull
    private static PropertiesHandler getPropertiesHandler() {
        return new PropertiesHandler(getController());
    }
}
