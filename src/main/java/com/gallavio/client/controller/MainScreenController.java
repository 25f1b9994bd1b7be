/*
 * Coordinates the main screen: it picks the widget (tab) shown for each bottom bar item, keeps the
 * current tab and the list of created tabs, and sends back presses, drawer navigation, dialogs,
 * croutons and snackbars through the DisplayManager. The constructor registers the controller on
 * the BusService for refresh, notification, transfer and highlight messages. It also builds two Rx
 * pipelines: one shows an over-quota dialog when uploads report a full server, and one turns
 * resume events into throttled refreshes. onDestroy unregisters the handlers and disposes the
 * pipelines. Subclasses supply the platform parts: showing and closing widgets, the storage
 * permission check, email validation and account settings.
 */
package com.gallavio.client.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.monitor.Monitorable;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.engine.DownloadTaskMessage;
import com.gallavio.client.engine.RefreshMessage;
import com.gallavio.client.engine.UploadTaskMessage;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.Service;
import com.gallavio.client.services.ServicesUtils;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.CroutonContent;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.ItemScrollable;
import com.gallavio.client.ui.MainScreen;
import com.gallavio.client.ui.SaveToResultReceiver;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.TopScrollable;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.BackPressHandler;
import com.gallavio.client.ui.view.SourcePagerView;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.concurrent.TaskType;
import com.gallavio.dal.PromotedPlanRepository;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.domain.profile.ProfileModel;
import com.gallavio.functional.Optional;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sync.InvalidCredentialsMessage;
import com.gallavio.ui.common.INavigationManager;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public abstract class MainScreenController implements ScreenController, BusMessageHandler {

    private static final String TAG_LOG   = "MainScreenController";

    /**
     * Starts at the home widget's item id, so the home view counts as focused until another item
     * is selected. This initializer runs before the constructor body.
     */
    private int selectedBottomBarItemId   = getItemIdForWidget(getHomeViewId());

    /**
     * The main screen
     */
    protected final MainScreen mainScreen;
    protected final Configuration configuration;
    protected final DisplayManager displayManager;
    protected final RefreshablePluginManager refreshablePluginManager;
    protected final Localization localization;
    protected final Customization customization;
    /**
     * Used in onResume to decide whether to show the family snackbar, and after the snackbar is
     * shown to update the family read timestamp.
     */
    private FamilySnackbarNotificationController familySnackbarNotificationController;
    protected final NotificationController notificationController;
    
    protected final INavigationManager navigationManager;

    protected final Controller controller;

    protected NetworkStatus networkStatus;

    /**
     * The list of tabs. This is mainly a list that holds references to
     * the different widgets.
     */
    protected Vector<Widget> tabs = new Vector<Widget>();

    /**
     * The current tab
     */
    protected Widget currentTab = null;

    /**
     * Holds the two constructor subscriptions plus one more added on every onResume call; they are
     * all disposed together in onDestroy.
     */
    private final CompositeDisposable compositeDisposable;

    /**
     * Each onResume pushes true here. The constructor pipeline delays each value by 2 seconds and
     * then lets at most one through per minute. Example: resumes at 0s, 30s and 90s give refreshes
     * at 2s and 92s; the value from 30s arrives at 32s, inside the window opened at 2s, and is
     * dropped.
     */
    private final PublishSubject<Boolean> refreshTriggers = PublishSubject.create();

    /**
     * Constructor
     * @param mainScreen the main screen
     * @param networkStatus
     * @param navigationManager 
     */
    public MainScreenController(Controller controller, MainScreen mainScreen, NetworkStatus networkStatus, INavigationManager navigationManager) {
        this.mainScreen = mainScreen;
        this.configuration = controller.getConfiguration();
        this.displayManager = controller.getDisplayManager();
        this.refreshablePluginManager = controller.getRefreshablePluginManager();
        this.localization = controller.getLocalization();
        this.customization = controller.getCustomization();
        this.notificationController = controller.getNotificationController();
        this.navigationManager = navigationManager;
        this.controller = controller;
        this.networkStatus = networkStatus;
        this.familySnackbarNotificationController = new FamilySnackbarNotificationController();
        // Registration happens before initScreen, so messages can arrive first. receiveMessage
        // only needs the fields assigned above, which are already set.
        registerAsMessageHandler();

        compositeDisposable = new CompositeDisposable();
        MainScreenController self = this;
        // Only true server-full values pass, at most one per 10 minutes. A subscription lookup
        // then runs, and the dialog shows on the main thread only when no plan migration is in
        // progress. The throttle comes before that check, so a value that is later filtered out
        // still uses up the 10-minute window.
        compositeDisposable.add(UploadsNotification.getInstance().getServerFull()
                .takeUntil(value -> mainScreen == null)
                .filter(value -> value)
                .throttleFirst(10, TimeUnit.MINUTES) // to avoid spamming the user with this dialog repeatedly
                .flatMap(value -> self.isSubscriptionInProgress())
                .filter(value -> value == false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> self.showOverQuotaDialog(), RXUtils.LOG_ERROR));

        // delay emits on its own timer scheduler, so triggerRefresh runs off the main thread.
        compositeDisposable.add(refreshTriggers.delay(2, TimeUnit.SECONDS)
                .throttleFirst(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe(value -> self.triggerRefresh(), RXUtils.LOG_ERROR));
    }

    /**
     * A repeated id is ignored, so the same widget is not shown twice; repeat taps go to
     * onBottomBarItemReselected.
     */
    public void onBottomBarItemSelected(int itemId) {
        if (selectedBottomBarItemId != itemId) {
            selectedBottomBarItemId = itemId;
            WidgetId widgetId = getWidgetIdForItemId(itemId);
            showDetailedSourceScreen(widgetId);
        }
    }

    public void onBottomBarItemReselected() {
        if (currentTab instanceof TopScrollable) {
            ((TopScrollable) currentTab).scrollToTop();
        }
    }

    /**
     * Three pending actions are checked independently, and more than one can fire in a single
     * call: a family invite token opens the family screen, a JOIN_LABEL property opens the shared
     * screen, and a validation token starts the email confirmation.
     */
    public void handleClientActions(){
        if (StringUtil.isNotNullNorEmpty(FamilyHelper.getInstance().getPendingFamilyInviteToken())) {
            Log.info(TAG_LOG, () -> "invite found for family, going to family widget");
            displayManager.showScreen(Controller.ScreenID.FAMILY_SCREEN);
        }

        if (Controller.getGlobalProperties().containsKey(Controller.GlobalProperty.JOIN_LABEL)) {
            Log.info(TAG_LOG, () -> "invite found for label, going to shared screen");
            handleJoinedAlbumInvite();
        }

        // The finally block removes the token even when it is empty or the handler throws, so each
        // stored token is acted on at most once.
        if (Controller.getGlobalProperties().containsKey(Controller.GlobalProperty.PENDING_EMAIL_VALIDATION_TOKEN)) {
            try {
                String token = Controller.getGlobalProperties().get(Controller.GlobalProperty.PENDING_EMAIL_VALIDATION_TOKEN);
                if (StringUtil.isNotNullNorEmpty(token)) {
                    Log.info(TAG_LOG, () -> "Pending validate email token found, proceeding with confirm action");
                    handleEmailValidationConfirm(token);
                }
            } finally {
                // the token is removed whether or not it was handled
                Controller.getGlobalProperties().remove(Controller.GlobalProperty.PENDING_EMAIL_VALIDATION_TOKEN);
            }
        }
    }

    /**
     * Copies the token, name and source types from the JOIN_LABEL JSON into separate global
     * properties, each only when present. Example: {"joinLabelToken":"t","sourceName":"n"} sets
     * JOIN_LABEL_TOKEN and JOIN_LABEL_NAME and leaves JOIN_LABEL_SOURCE_TYPES untouched.
     */
    private void handleJoinedAlbumInvite() {
        String joinLabelJson = Controller.getGlobalProperties()
                .get(Controller.GlobalProperty.JOIN_LABEL);
        try {
            JSONObject jsonObject = new JSONObject(joinLabelJson);
            String joinLabelToken = jsonObject.optString("joinLabelToken", null);
            if (joinLabelToken != null) {
                Controller.getGlobalProperties().put(Controller.GlobalProperty.JOIN_LABEL_TOKEN, joinLabelToken);
            }

            String sourceName = jsonObject.optString("sourceName", null);
            if (sourceName != null) {
                Controller.getGlobalProperties().put(Controller.GlobalProperty.JOIN_LABEL_NAME, sourceName);
            }

            String sourceTypes = jsonObject.optString("sourceTypes", null);
            if (sourceTypes != null) {
                Controller.getGlobalProperties().put(Controller.GlobalProperty.JOIN_LABEL_SOURCE_TYPES, sourceTypes);
            }

            // JOIN_LABEL is removed only after a successful parse. On a JSONException it stays, no
            // screen is shown, and a later handleClientActions call tries again.
            Controller.getGlobalProperties()
                    .remove(Controller.GlobalProperty.JOIN_LABEL);
            displayManager.showScreen(Controller.ScreenID.SHARED_SCREEN_ID);
        } catch (JSONException e) {
            Log.error(TAG_LOG, () -> "Error while parsing JOIN_LABEL token: " + joinLabelJson, e);
        }
    }

    protected abstract void handleEmailValidationConfirm(String token);

    public void showPromotedPlanPage() {
        Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.PROMOTED_PLAN_SCREEN_ID);
    }

    public enum WidgetId {
        GALLERY_WIDGET,
        MUSIC_WIDGET,
        HIGHLIGHT_WIDGET,
        ALBUM_WIDGET,
        FOLDERS_WIDGET,
        SHARE_WIDGET
    }

    /**
     * In this class itemId is ignored and the home widget id is always returned; it pairs with
     * getItemIdForWidget, which returns 0.
     */
    public WidgetId getWidgetIdForItemId(int itemId) {
        return getHomeViewId();
    }

    /**
     * The subscription lookup runs synchronously when flatMap calls this, and the result is
     * wrapped in Observable.just. Without subscriptions or the subscription button, the answer is
     * false, so the over-quota dialog is allowed.
     */
    private ObservableSource<? extends Boolean> isSubscriptionInProgress() throws Exception {
        if (configuration.getSubscriptionsEnabled()
                && controller.getCustomization().isSubscriptionButtonAvailable()) {
            return Observable.just(new SubscriptionHandler(configuration).getCurrentSubscriptionInfo().isMigrateToPlanInProgress());
        } else {
            return Observable.just(false);
        }
    }

    /**
     * The six message types registered here must match unregisterAsMessageHandler. receiveMessage
     * acts on four of them; download and upload task messages are received but not handled in this
     * class.
     */
    private void registerAsMessageHandler() {
        BusService.registerMessageHandler(RefreshMessage.class, this);
        BusService.registerMessageHandler(ErrorNotification.class, this);
        BusService.registerMessageHandler(SuccessNotification.class, this);
        BusService.registerMessageHandler(DownloadTaskMessage.class, this);
        BusService.registerMessageHandler(UploadTaskMessage.class, this);
        BusService.registerMessageHandler(NewHighlightsBusMessage.class, this);
    }

    /**
     * With init set, the tab state is reset, the remote email check is scheduled if needed, and
     * the home view is shown, in that order. The last three steps run on every call.
     */
    public void initScreen(final boolean init) {
        if (init) {
            // Current tab could have been kept when re-creating the activity
            // null it here so that it is recreated
            currentTab = null;
            tabs = new Vector<Widget>();

            if (configuration.getEmailRequestPostUpgradePending() && customization.isEmailRequestScreenEnabled()) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, () -> "Need to check if user set email on server");
                }
                TaskExecutor networkTaskExecutor = controller.getNetworkTaskExecutor();
                CheckRemoteEmailTask task = new CheckRemoteEmailTask();
                // The task is queued, with priority 0, only when findTask returns no matching
                // task.
                if(networkTaskExecutor.findTask(task) == null) {
                    networkTaskExecutor.scheduleTaskWithPriority(task, 0, TaskType.TYPE_GENERIC_NETWORK_OPERATION);
                }
            }
        }

        if (init) {
            showHomeView();
        }
        showOpenTrackScreenIfPlayerOngoing();
        showServiceCroutonWarningIfNeeded();
        updateModifiedAndDeletedItems();
    }

    /**
     * Reads the user profile through getUserProfileWithoutCall. A null profile or an exception
     * leaves the post-upgrade flag set, so the next initScreen(true) schedules the check again.
     * Otherwise the flag is cleared, and emailRequestPending becomes true exactly when the profile
     * email is null or empty; then the configuration is saved.
     */
    private class CheckRemoteEmailTask extends BasicTask {

        CheckRemoteEmailTask() {
        }

        @Override
        public void run() {
            ProfileHelper profileHelper = new ProfileHelper(controller);
            try {
                ProfileModel profileModel = profileHelper.getUserProfileWithoutCall();
                if (profileModel != null) {
                    boolean askEmail = false;
                    if (StringUtil.isNullOrEmpty(profileModel.getUseremail())) {
                        askEmail = true;
                        if (Log.isLoggable(Log.INFO)) {
                            Log.info(TAG_LOG, "User email is not set, will ask at next application start");
                        }
                    } else {
                        askEmail = false;
                        if (Log.isLoggable(Log.INFO)) {
                            Log.info(TAG_LOG, "User email is set, no need to ask at next application start");
                        }
                    }
                    configuration.setEmailRequestPostUpgradePending(false);
                    configuration.setEmailRequestPending(askEmail);
                    configuration.save();
                }
            } catch (Exception e) {
                // Just log the error, the check is retried later
                Log.info(TAG_LOG, "Cannot get user profile, will retry later", e);
            }
        }

        @Override
        public String getId() {
            // Every instance returns the same fixed id.
            return "CheckRemoteEmailTask";
        }
    }

    /**
     * Goes through the Controller singleton rather than the controller field, so it also works
     * from the field initializer and from static code.
     */
    public static WidgetId getHomeViewId() {
        return Controller.getInstance().getCustomization().getHomeWidgetId();
    }

    /**
     * Does nothing without storage permission. Otherwise the content resolver scan runs on a new
     * thread so initScreen is not blocked; each call starts its own thread.
     */
    private void updateModifiedAndDeletedItems() {
        if (!isStoragePermissionGranted()) {
            return;
        }
        new Thread(() ->
                controller.getContentResolver()
                        .getUpdateDeletedItems(controller.getRefreshablePluginManager(), controller)
        ).start();
    }

    protected abstract boolean isStoragePermissionGranted();

    /**
     * Services are loaded on the io scheduler, and the list is handled on the main thread because
     * croutons and dialogs touch the UI.
     */
    private void showServiceCroutonWarningIfNeeded(){
        Observable.fromCallable(() -> {
            return ServicesUtils.getCloudServices(controller);
        })
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showServiceCroutonWarningIfNeededFromServices,
                error -> Log.error(TAG_LOG, () -> "error showing service crouton for services", error));
    }

    /**
     * Shows one error crouton per service that has a connection error and import enabled. Tapping
     * a crouton asks whether to reconnect, and the positive answer calls reconnectOptionSelected
     * on a new ServiceSettingsScreenController built with a null screen.
     */
    private void showServiceCroutonWarningIfNeededFromServices(List<Service> cloudServices) {
        for (Service service : cloudServices) {
            if (ServicesUtils.getServiceHasConnectionErrorAndImportEnabled(service)) {
                String messageText = localization.getLanguage("service_connection_error_crouton_text");
                messageText = StringUtil.replaceAll(messageText, "${SERVICE_NAME}", service.getDisplayName());
                CroutonContent messageContent = new CroutonContent(messageText, CroutonContent.CroutonCategory.ERROR_NOTIFICATION);
                messageContent.setOnClickListener(screen -> {
                    Runnable positiveRunnable = () ->
                            new ServiceSettingsScreenController(null, service, controller)
                                    .reconnectOptionSelected();
                    String errorMessage = StringUtil.replaceAll(
                            localization.getLanguage("service_connection_error_dialog_text_message"),
                            "${SERVICE_NAME}", service.getDisplayName()
                    );
                    // The app name is substituted after the service name, so the dialog text
                    // carries both placeholders' values.
                    errorMessage = StringUtil.replaceAll(
                            errorMessage,
                            "${APP_NAME}", localization.getLanguage("app_name")
                    );
                    String reconnectionButtonText = localization.getLanguage("service_connection_error_dialog_button_text_reconnect");
                    displayManager.askGeneralTwoAnswersQuestion(mainScreen, errorMessage, positiveRunnable,
                            reconnectionButtonText, null,
                            localization.getLanguage("service_connection_error_dialog_button_text_cancel"),
                            0);
                    return true;
                });
                displayManager.showCrouton(messageContent, mainScreen.getUiScreen());
            }
        }
    }

    /**
     * If there is an ongoing playback, open the OpenItemScreen
     */
    private void showOpenTrackScreenIfPlayerOngoing() {
        // Opens the open-item screen only when the music source plugin and its player and playback
        // all exist, and the playback mode is PENDING or a play was requested.
        SourcePlugin localMusicSource = refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.MUSIC_ID);
        if (localMusicSource != null) {
            ItemPlayer itemPlayer = localMusicSource.getItemPlayer();

            if (itemPlayer != null && itemPlayer.getPlayback() != null && (itemPlayer.getPlayback().getPlaybackMode() == Playback.PlaybackMode.PENDING || itemPlayer.isPlayRequested())) {
                displayManager.showScreen(Controller.ScreenID.OPEN_ITEM_SCREEN_ID, localMusicSource);
            }
        }
    }

    /**
     * Manages the back press event. This is raised when the back key is pressed.
     */
    public void backPressed() {
        // With no current tab nothing happens, not even the session report.
        if (currentTab == null) {
            return;
        }
        boolean backPressHandled = false;

        // The current tab gets the first chance to consume the press. If it doesn't, the press
        // closes everything when the home view is focused and returns to the home view otherwise.
        if(currentTab instanceof BackPressHandler) {
            backPressHandled = ((BackPressHandler)currentTab).onBackPressed();
        }

        if (!backPressHandled) {
            if (isHomeViewFocused()) {
                closeAllTabsAndMainScreen();
            } else {
                showHomeView();
            }
        }
        mainScreen.reportSessionToMonitor();
    }

    /**
     * Because the base getItemIdForWidget returns 0 for every widget, this is true unless
     * onBottomBarItemSelected stored a non-zero id.
     */
    public boolean isHomeViewFocused() {
        return selectedBottomBarItemId == getItemIdForWidget(getHomeViewId());
    }

    /**
     * This class returns 0 for every widget id.
     */
    public int getItemIdForWidget(WidgetId widgetId) {
        return 0;
    }

    private void closeAllTabsAndMainScreen() {
        closeAllTabs();
        closeMainScreen();
    };
    
    protected void closeMainScreen() {
        if(mainScreen != null) {
            mainScreen.close();
        }
    }

    /**
     * Each tab is closed through the subclass's closeTab.
     */
    private void closeAllTabs() {
        if (getTabs() == null) {
            return;
        }
        for (Widget w : getTabs()) {
            closeTab(w);
        }
    }

    /**
     * Return the result receiver for the "save to" operation
     *
     * @return the result receiver
     */
    public SaveToResultReceiver getSaveToResultReceiver() {
        // Follows current pager, then selected tab view, then its FullSourceViewController;
        // returns null if any link is missing.
        ThumbnailsGridView currentFullSourceView = getCurrentFullSourceView();
        if (currentFullSourceView != null) {
            FullSourceViewController controller = (FullSourceViewController)currentFullSourceView.getController();
            if (controller != null) {
                return controller.getSaveToResultReceiver();
            }
        }
        return null;
    }

    protected SourcePagerView getCurrentSourcePagerView() {
        if (currentTab instanceof SourcePagerView) {
            return (SourcePagerView) currentTab;
        } else {
            return null;
        }
    }

    /**
     * Returns the current source full view, that is a ThumbnailsGridView
     * plus specialization. The returned view is not the All tab view,
     * which lists all the items, but rather the tab selected at the moment.
     *
     * @return the selected tab view, or null if the current tab is not a SourcePagerView
     */
    public ThumbnailsGridView getCurrentFullSourceView() {
        SourcePagerView sourcePagerView = getCurrentSourcePagerView();
        return (sourcePagerView!= null) ? sourcePagerView.getCurrentTabView() : null;
    }

    /**
     * Returns the current thumbnail grid view if any view is present, null otherwise.
     *
     * @return the current ThumbnailsGridView or null of none exists
     */
    public ThumbnailsGridView getCurrentThumbnailsGridView() {
        if (currentTab instanceof ThumbnailsGridView) {
            return (ThumbnailsGridView) currentTab;
        } else {
            return null;
        }
    }

    /**
     * The plugin looked up for sourceType is passed to the selective upload screen as is, even
     * when the lookup returns null, and then the drawer is hidden.
     */
    public void showSelectiveUpload(int sourceType) {
        SourcePlugin refeshablePlugin = refreshablePluginManager.getSourcePlugin(sourceType);
        displayManager.showScreen(Controller.ScreenID.SELECTIVE_UPLOAD_SCREEN_ID, refeshablePlugin);
        mainScreen.hideDrawer();
    }

    /**
     * Shows the over quota dialog
     */
    private void showOverQuotaDialog() {
        // Nothing is shown when mainScreen is null. With subscriptions enabled and the button
        // available, a set grace-period delete date gives the grace-period message and any other
        // state gives an upgrade offer. Otherwise a plain OK dialog is shown.
        if (isInForeground()) {
            if(configuration.getSubscriptionsEnabled() && controller.getCustomization().isSubscriptionButtonAvailable()){
                if (configuration.getGracePeriodDeleteDate() != null) {
                    try {
                        showGracePeriodMessage(configuration.getRemainingDaysOfGracePeriod());
                        configuration.save();
                    } catch (Exception e) {
                        Log.error(TAG_LOG, "Failed to retrieve the remaining days of the grace period", e);
                    }
                } else { //ask subscription upgrade
                    String text =  localization.getLanguage("dialog_server_full_subscriptions_enabled");
                    PlatformFactory.getDialogManager().showAlertDialog(mainScreen, "", text, localization.getLanguage("dialog_server_full_upgrade_option"), () -> subscriptionUpgradePositiveAction(), localization.getLanguage("dialog_cancel"), () -> { });
                }
            }else {
                String text =  localization.getLanguage("dialog_server_full");
                DialogManager dialogManager = PlatformFactory.getDialogManager();
                DialogManager.AlertDialogConfig dialogConfig = new DialogManager.AlertDialogConfig();
                dialogConfig.message = text;
                dialogConfig.positiveActionText = localization.getLanguage("dialog_ok");
                dialogManager.showAlertDialog(mainScreen, dialogConfig);
            }

        }
    }

    /**
     * Example: with 5 days left, "${N}" becomes "5" and "${APP_NAME}" becomes the localized app
     * name. The upgrade button and the "not now" label replace the plain OK only when the side
     * menu shows the upgrade entry.
     */
    private void showGracePeriodMessage(long daysUntilEndOfGracePeriod) {
        Log.debug(TAG_LOG, "showing grace period message");
        String message = localization.getLanguage("grace_period_message_upon_access");
        String daysUntilDeletionStr = Long.toString(daysUntilEndOfGracePeriod);
        message = StringUtil.replaceAll(message, "${N}", daysUntilDeletionStr);
        message = StringUtil.replaceAll(message, "${APP_NAME}", localization.getLanguage("app_name"));

        String okButton = localization.getLanguage("dialog_ok");
        String upgradePlanButton = null;

        if (SubscriptionHelper.getNewInstance().isUpgradeEntryVisibleInSideMenu()) {
            upgradePlanButton = localization.getLanguage("grace_period_message_see_plans");
            okButton = localization.getLanguage("grace_period_message_see_plans_not_now");
        }

        PlatformFactory.getDialogManager().showAlertDialog(mainScreen,
                null,
                message,
                upgradePlanButton,
                () -> {SubscriptionHelper.getNewInstance().showSubscriptionScreen(Optional.of(mainScreen));},
                okButton,
                () -> {});
    }

    /**
     * blockingGet waits on the calling thread for the repository. A non-null promoted plan opens
     * the promoted plan screen; a null result opens the subscription screen.
     */
    private void subscriptionUpgradePositiveAction() {
        PromotedPlanRepository promotedPlanRepository = new PromotedPlanRepository();
        if (promotedPlanRepository.getPromotedPlanImmediate().blockingGet() != null) {
            displayManager.showScreen(Controller.ScreenID.PROMOTED_PLAN_SCREEN_ID);
        } else {
            SubscriptionHelper.getNewInstance().showSubscriptionScreen(Optional.of(mainScreen));
        }
    }

    public abstract void showAccountSettingsScreen();

    /**
     * Shows the docs screen
     */
    public void showDocsScreen() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "showDocsScreen");
        }
        showScreen(Controller.ScreenID.DOCS_SCREEN);
    }

    /**
     * Shows the music screen
     */
    public void showMusicScreen() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "showMusicScreen");
        }
        showScreen(Controller.ScreenID.MUSIC_SCREEN);
    }

    public void showFreeUpStorageScreen() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "showFreeUpStorageScreen");
        }
        showScreen(Controller.ScreenID.EXPAND_PHONE_SCREEN_ID);
    }

    public void showSecureStuffScreen() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "showSecureStuffScreen");
        }
        showScreen(Controller.ScreenID.SECURE_STUFF_SCREEN_ID);
    }

    public void showMyConnectionsScreen() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "showMyConnectionsScreen");
        }
        Hashtable<String, String> hiddenProperties = new Hashtable<>();
        hiddenProperties.put("MY_CONNECTIONS", "FROM_SIDEMENU");
        showScreen(Controller.ScreenID.MY_CONNECTIONS_SCREEN_ID, hiddenProperties);
    }

    /**
     * The drawer is hidden first, and the screen is opened by a runnable that the main screen runs
     * once its drawer is idle.
     */
    private void showScreen(Controller.ScreenID screenID) {
        mainScreen.hideDrawer();
        mainScreen.setDrawerIdleRunnable(() -> {
            Controller.getInstance().getDisplayManager().showScreen(screenID);
        });
    }

    private void showScreen(Controller.ScreenID screenID, Hashtable<String, String> hiddenProperties) {
        mainScreen.hideDrawer();
        mainScreen.setDrawerIdleRunnable(() -> {
            Controller.getInstance().getDisplayManager().showScreen(screenID, hiddenProperties);
        });
    }

    /**
     * Schedules a refresh of the media sources and an auto import
     */
     private void triggerRefresh() {
        // Every media plugin id is scheduled with manualRefresh true and ignoreTimestamp false,
        // then an auto import is scheduled immediately.
        ArrayList<Integer> mediaRefreshablePluginIds = refreshablePluginManager.getMediaRefreshablePluginIds();
        boolean manualRefresh = true;
        boolean ignoreTimestamp = false;
        PlatformFactory.createRefreshScheduler().schedule(manualRefresh, ignoreTimestamp, mediaRefreshablePluginIds);
        PlatformFactory.createAutoImportScheduler().scheduleNow();
     }

    /**
     * Manages the request of showing the configuration screen
     */
    public void showConfigurationScreen() {
        showScreen(Controller.ScreenID.CONFIGURATION_SCREEN_ID);
    }

    /**
     * @return true is application is in the foreground
     */
    public boolean isInForeground() {
        // Provide a naive but inexpensive implementation to tell us if we are still in the foreground
        if (mainScreen != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Manages the pause action.
     */
    public void onPause() {
        // Every created tab is paused, not only the current one.
        for (Widget w : getTabs()) {
            w.pause();
        }
    }

    /**
     * Manages the resume action.
     */
    public void onResume(Screen screen) {
        // Besides resuming every tab, each call pushes a refresh trigger and resets notifications.
        // It also adds a new family snackbar subscription to the composite, which is held until
        // onDestroy.
        for (Widget w : getTabs()) {
            w.resume();
        }
        refreshTriggers.onNext(true);
        notificationController.hideAllNotifications();
        notificationController.enableNotifications();

        compositeDisposable.add(familySnackbarNotificationController.shouldDisplayFamilySnackbar()
                .filter(shouldDisplay -> shouldDisplay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shouldDisplay -> displayNewItemsInFamilySnackbar(), RXUtils.LOG_ERROR));
    }

    private void displayNewHighlightsSnackbar(List<Label> newHighlights) {
        // The message is built from the highlight count. The action opens the first highlight, so
        // the list must not be empty when the action is tapped.
        String snackBarMessage = localization.getLanguageWithNumber("new_highlight_snackbar", newHighlights.size());
        Runnable runnable = () -> displayManager.showLabel(newHighlights.get(0));
        String snackbarActionText = localization.getLanguage("new_highlight_snackbar_action_text");
        controller.getDisplayManager().showSnackBar(mainScreen, snackBarMessage, snackbarActionText, runnable, () -> {
        });
    }

    private void displayNewItemsInFamilySnackbar() {
        String snackBarMessage = localization.getLanguage("new_items_in_your_family_snackbar_text");
        String snackBarAction = localization.getLanguage("new_items_in_your_family_snackbar_action");
        Runnable onClick = () ->  showScreen(Controller.ScreenID.FAMILY_SCREEN);
        displayManager.showSnackBar(mainScreen, snackBarMessage, snackBarAction, onClick, RXUtils.DO_NOTHING_RUNNABLE);
        // The family read timestamp is updated as soon as the snackbar is shown, whether or not
        // its action is tapped.
        familySnackbarNotificationController.updateFamilyReadTimestamp().subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);
    }

    /**
     * Manages the screen destroyed event.
     */
    public void onDestroy() {
        // After destroying every tab the state is reset and the bus handlers and Rx pipelines are
        // released, so no refresh, over-quota or snackbar callbacks run after this.
        for (Widget w : getTabs()) {
            w.destroy();
        }

        tabs = new Vector<Widget>();
        currentTab = null;
        unregisterAsMessageHandler();
        RXUtils.dispose(compositeDisposable);
    }

    /**
     * Remove as listener for messages
     */
    private void unregisterAsMessageHandler() {
        BusService.unregisterMessageHandler(RefreshMessage.class, this);
        BusService.unregisterMessageHandler(ErrorNotification.class, this);
        BusService.unregisterMessageHandler(SuccessNotification.class, this);
        BusService.unregisterMessageHandler(DownloadTaskMessage.class, this);
        BusService.unregisterMessageHandler(UploadTaskMessage.class, this);
        BusService.unregisterMessageHandler(NewHighlightsBusMessage.class, this);
    }

    protected void newWidgetCreated(Widget widget) {
        // Vector.contains compares with equals, so a widget reported twice is stored once.
        if (!getTabs().contains(widget)) {
            getTabs().add(widget);
        }
    }

    protected abstract void closeTab(Widget tab);

    public void showHomeView() {
        showDetailedSourceScreen(getHomeViewId());
    }

    public void showDetailedSourceScreen(WidgetId id) {
        // -1 means "keep the pager's current tab".
        showDetailedSourceScreen(id, -1);
    }

    /**
     * Steps: show the widget (which sets currentTab and the title); for a pager, clear the All
     * tab's filter and select the requested tab; report the monitor session; resume the widget;
     * then move the bottom bar highlight to the widget's item id.
     */
    public void showDetailedSourceScreen(WidgetId id, int tab) {
        if (mainScreen == null) {
            return;
        }
        Widget w = showWidget(id);
        if (w instanceof SourcePagerView) {
            SourcePagerView spw = (SourcePagerView)w;
            ThumbnailsGridView tg = spw.getAllTabView();
            if (tg != null) {
                ThumbnailsGridViewController tgc = tg.getController();
                if (tgc != null) {
                    tgc.cancelFilter();
                }
            }
            if (tab != -1) {
                spw.setCurrentTab(tab);
            }
        }
        if (w instanceof Monitorable) {
            ((Monitorable)w).reportSessionToMonitor();
        }
        w.resume();

        mainScreen.onBottomBarItemIdChanged(getItemIdForWidget(id));
    }

    private Widget showWidget(WidgetId widgetId) {
        Log.debug(TAG_LOG, () -> "showing widget platform " + widgetId);
        // currentTab must be assigned before updateActionBarOnWidgetChanged, which reads it to
        // pick the title.
        currentTab = showWidgetPlatform(widgetId);
        updateActionBarOnWidgetChanged();
        return currentTab;
    }

    protected abstract Widget showWidgetPlatform(WidgetId widgetId);

    public Widget getCurrentTab() {
        return currentTab;
    }

    public Vector<Widget> getTabs() {
        return tabs;
    }

    /**
     * Update the action bar when a widget is hidden or shown
     */
    protected void updateActionBarOnWidgetChanged() {
        // Title priority: the selected pager tab's controller, then the current grid view's
        // controller, then the localized app name.
        ThumbnailsGridView fullSourceView = getCurrentFullSourceView();
        if (fullSourceView != null
                && fullSourceView.getController() != null) {
            fullSourceView.getController().updateActionBarTitle();
            return;
        }

        ThumbnailsGridView thumbnailsGridView = getCurrentThumbnailsGridView();
        if (thumbnailsGridView != null
                && thumbnailsGridView.getController() != null) {
            thumbnailsGridView.getController().updateActionBarTitle();
            return;
        }

        String title = localization.getLanguage("app_name");
        mainScreen.setTitle(title);
    }

    // --- ScreenController methods ---
    public boolean runOnSeparateThread() {
        return false;
    }

    // --- BusMessageHandler methods ---


    public void receiveMessage(BusMessage message) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "receiveMessage " + message);
        }
        // RefreshMessage codes are sent to the per-source and refresh start/end hooks; codes not
        // listed are ignored.
        if (message instanceof RefreshMessage) {
            RefreshMessage m = (RefreshMessage)message;
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Received RefreshMessage " + m.getCode());
            }
            switch (m.getCode()) {
                case RefreshMessage.SOURCE_START:
                    sourceStarted(m.getRefreshablePlugin());
                    break;
                case RefreshMessage.SOURCE_SUCCESS:
                    sourceEnded(m.getRefreshablePlugin());
                    break;
                case RefreshMessage.SOURCE_FAILURE:
                    sourceFailed(m.getRefreshablePlugin());
                    break;
                case RefreshMessage.START:
                    executeRefreshStartTasks();
                    break;
                case RefreshMessage.END:
                    executeRefreshEndTasks();
                    break;
            }
        } else if (message instanceof ErrorNotification) {
            CroutonContent messageContent =
                    ((ErrorNotification) message).toCroutonContent(localization);
            displayManager.showCrouton(messageContent, mainScreen.getUiScreen());
            // reset this value after an error so that we do not show the invitation after a failed sync
            configuration.setInvitationToRateNumberOfLaunchesSinceLastPrompt(0);
            configuration.save();
        } else if (message instanceof SuccessNotification) {
            // A success notification triggers the rate invitation on the main screen.
            mainScreen.showInvitationToRate();
        } else if (message instanceof NewHighlightsBusMessage) {
            displayNewHighlightsSnackbar(((NewHighlightsBusMessage) message).getNewHighlights());
        }
    }

    public void showGalleryAndScrollToItem(long itemId) {
        // The gallery is shown at tab 0 in one main-looper message, and the scroll is posted from
        // inside it. The scroll therefore runs on a later pass, after showDetailedSourceScreen has
        // returned and currentTab points at the gallery widget.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            showDetailedSourceScreen(WidgetId.GALLERY_WIDGET, 0);
            final Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.post(() -> {
                if (currentTab instanceof ItemScrollable) {
                    ((ItemScrollable) currentTab).scrollToItem(itemId);
                }
            });
        });
    }

    /**
     * Clears error messages from previous sync.
     */
    public void clearErrors() {
    }
    
    protected void executeRefreshStartTasks() {
        // Errors from the previous sync are cleared at the start of each refresh; clearErrors is
        // empty in this class.
        clearErrors();
    }

    protected void sourceStarted(RefreshablePlugin plugin) {
    }

    protected void sourceEnded(RefreshablePlugin plugin) {
        // Save the source sync config
        saveSourceConfig(plugin);
    }

    protected void sourceFailed(RefreshablePlugin plugin) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "sourceFailed");
        }
        // Handle only the error cases that are not managed inside the sync sources.
        int errorCode = plugin.getConfig().getLastSyncStatus();
        switch (errorCode) {
            case 143:
                break;
            case 144:
                break;
            case 131:
                break;
            case 157:
                showPaymentRequiredMessage();
                break;
            case 130:
                InvalidCredentialsMessage m = new InvalidCredentialsMessage(403);
                Bus.getInstance().sendMessage(m);
                break;
            default:
                break;
        }
    }

    protected void showPaymentRequiredMessage() {
        // to be implemented in subclasses
    }

    protected void executeRefreshEndTasks() {
    }

    public Controller getController() {
        return this.controller;
    }

    private void saveSourceConfig(RefreshablePlugin plugin) {
        // Save the source sync config
        plugin.getConfig().saveSourceSyncConfig();
        plugin.getConfig().commit();
    }

    /**
     * Called when the user opens the side menu.
     * Android only.
     */
    public void reportSideMenuOpenToMonitor() {
        String monitorTag = controller.getLocalization().getLanguage("monitor_tag_activity_androidsidemenu");
        // The cast requires the MainScreen implementation to be an Activity.
        Analytics.monitor.onActivityResumed((Activity)mainScreen, monitorTag, null);
    }

    public int getPluginIdForItemId(int itemId) {
        // This class returns 0 for every item id.
        return 0;
    }

    public void showSearchPage(RefreshablePlugin plugin) {
        displayManager.showSearchScreen(plugin);
    }

    /**
     * A list item that, besides the name, icon and callback handled by ListItem, records which
     * widget it belongs to.
     */
    public static class WidgetListItem extends ListItem {

        private WidgetId widgetId;

        public WidgetListItem(String itemName, int itemIconId, Runnable callback, WidgetId widgetId) {
            super(itemName, itemIconId, callback);
            this.widgetId = widgetId;
        }

        public WidgetId getWidgetId() {
            return widgetId;
        }
    }
}
