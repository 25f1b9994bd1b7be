/*
 * Runs the home activity that hosts the toolbar, the side navigation drawer and the bottom
 * navigation bar, and hands most navigation to an AndroidMainScreenController built in onCreate.
 * onCreate wires the views, registers bus handlers for profile, cast and scan messages (removed
 * again in onDestroy) and starts the permission check. The action-mode handlers are added in
 * onResume and removed in onPause. Intent extras are not read in onNewIntent but on each onResume,
 * which consumes them so they act once. A granted permission leads to the first media import,
 * folder watching, contacts sync and finally the controller's client actions. Several methods
 * null-check mainScreenController because onDestroy clears it.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.constants.Event;
import com.gallavio.android.ActivityResultUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.InvitationToRate;
import com.gallavio.android.TooltipManager;
import com.gallavio.android.activities.view.MenuAccountView;
import com.gallavio.android.cast.CastControllerFactory;
import com.gallavio.android.cast.MenuCastController;
import com.gallavio.android.controller.ActionBarBackgroundDecorator;
import com.gallavio.android.controller.AndroidMainScreenController;
import com.gallavio.android.controller.BusNotifiedActionModeCallback;
import com.gallavio.android.controller.UnsupportedClientActionDialogController;
import com.gallavio.android.controller.picoftheday.PicOfTheDayGoToDateController;
import com.gallavio.android.jobs.media.autoimport.troubleshooting.AutoImportTroubleshootingDialog;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.android.smsbackup.DefaultSMSAppManager;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.android.source.media.gallery.CustomVerticalRecyclerViewFastScroller;
import com.gallavio.android.widget.connectivity.ConnectivityBar;
import com.gallavio.client.collection.CollectionProvider;
import com.gallavio.client.controller.AccountSettingsScreenController;
import com.gallavio.client.controller.Cast;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.GracePeriodHandler;
import com.gallavio.client.controller.LocalAddressBookAnalytics;
import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.SubscriptionHelper;
import com.gallavio.client.engine.ClientActionScreenConverter;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.ServicesUtils;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.scanner.MediaScannerOptions;
import com.gallavio.client.source.scanner.MediaSourcePluginScanner;
import com.gallavio.client.source.scanner.NumberOfItemToImport;
import com.gallavio.client.source.scanner.ScanMessage;
import com.gallavio.client.transfer.PendingTransferRetrier;
import com.gallavio.client.ui.MainScreen;
import com.gallavio.client.ui.SaveToResultReceiver;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.RefreshablePluginView;
import com.gallavio.client.ui.view.TabbedView;
import com.gallavio.client.ui.view.ThumbnailFactoryProvider;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.dal.PromotedPlanRepository;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.font.FontUtils;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.Pair;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as the main screen for the shared controller layer, supplies thumbnail factories, receives
 * bus messages and handles side-drawer item clicks through onNavigationItemSelected.
 */
public class AndroidMainScreen extends ScreenBasicFragmentActivity implements
        CustomVerticalRecyclerViewFastScroller.FastScrollerContainer,
        MainScreen, ThumbnailFactoryProvider, BusMessageHandler,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Also used as the prefix of TAG_INTENT, so intent traces share the screen's tag.
     */
    private static final String TAG_LOG = "AndroidMainScreen";

    /**
     * These constants are the case labels in menuItemPressed; the drawer and the options menu both
     * route their item ids there, so one id behaves the same from either menu.
     */
    private static final int MENUID_UPLOAD = R.id.menuid_fullsource_upload;
    private static final int MENUID_FUS = R.id.menuid_mainscreen_fus;
    private static final int MENUID_MUSIC = R.id.menuid_mainscreen_music;
    private static final int MENUID_DOCS = R.id.menuid_mainscreen_docs;
    private static final int MENUID_MY_CONNECTIONS = R.id.menuid_mainscreen_my_connections;
    private static final int MENUID_SECURE_STUFF = R.id.menuid_mainscreen_secure_stuff;
    private static final int MENUID_CONFIGURATION = R.id.menuid_mainscreen_configuration;
    private static final int MENUID_UPGRADE_LINK = R.id.menuid_mainscreen_upgradeLink;

    /**
     * Separate tag for the traces that follow intent extras through onNewIntent, onResume and
     * handleIntentExtras.
     */
    private final String TAG_INTENT = TAG_LOG + "Intent";

    /**
     * Assigned in onCreate, also stored as the inherited screenController, and set to null in
     * onDestroy; callers that can run late check it for null.
     */
    private AndroidMainScreenController mainScreenController;
    private ProfileHelper profileHelper;
    private MenuAccountView accountView;

    /**
     * One-shot task: the drawer listener runs it on the next idle drawer state and then clears it.
     */
    protected Runnable onIdleDrawerTask;
    private BottomNavigationView bottomNavigationView;

    private Controller controller;
    private Localization localization;

    private UnsupportedClientActionDialogController unsupportedClientActionDialogController;
    private Cast castController;
    private DefaultSMSAppManager defaultSMSAppManager;
    /**
     * Created in onCreate and synced in onPostCreate; it also receives the drawer's slide and
     * state events.
     */
    private MainScreenDrawerListener mDrawerToggle;
    private ActionBarBackgroundDecorator actionBarDecorator;
    /**
     * Read by onCreateOptionsMenu; the bottom-bar listener sets it to false while the share item
     * is selected.
     */
    private boolean showCastIcon = true;

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer items take the same path as toolbar items; a false result leaves the item
        // unhandled.
        return menuItemPressed(item.getItemId());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Initialization function
     * @param savedInstance an Activity saved state. Use null if none is
     * available.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        // Window features must be requested before setContentView, so both requests come first.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        try {
            // An exception from the superclass onCreate is only logged, and the rest of this setup
            // still runs.
            super.onCreate(savedInstance);
        } catch (Exception e) {
            // Catch the exception to avoid a crash and try to proceed.
            Log.error(TAG_LOG, () -> "an error occurred in onCreate, " + e.toString() +
                                                  " catching the exception to avoid a crash," +
                                                  " hopefully we'll be " +
                                                  " able to proceed. If this error is displayed" +
                                                  " often or if issues are present reopen bug" +
                                                  " 17273");
        }

        // The views looked up by id below, such as the toolbar, drawer, bottom bar and navigation
        // view, come from this layout.
        setContentView(R.layout.drawerlayout);

        // We empty the collection provider.
        CollectionProvider.clear();

        // The controller and localization taken here are shared by the rest of the activity's
        // methods.
        AppInitializer initializer = AppInitializer.i(this);
        controller = initializer.getController();
        localization = initializer.getLocalization();


        mainScreenController = new AndroidMainScreenController(
                getApplicationContext(),
                controller, this, CompositionRoot.getNavigationManager());
        // We set the MainScreenController as the access point for the
        // ScreenBasicActivity.
        screenController = mainScreenController;

        mainScreenController.forceMediaSourcesEnabled(controller);
        // Make the toolbar as the action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Later getSupportActionBar calls, in this method, in setTitle and in the decorator,
        // depend on the toolbar being set as the action bar here.
        setSupportActionBar(toolbar);

        accountView = findViewById(R.id.navigation_list_account);
        // The account view may be missing from the layout, so it is only wired when present.
        if (accountView != null) {
            accountView.setMainScreenCtrl(mainScreenController);
        }

        profileHelper = new ProfileHelper(controller);
        // Keep this before initScreen: onBottomBarItemIdChanged and getSelectedItemPluginId both
        // dereference bottomNavigationView, which is assigned here.
        setupBottomNavigation();
        // The flag is true only on a fresh start; on re-creation the tabs come back through
        // onRestoreInstanceState instead.
        mainScreenController.initScreen(savedInstance == null);

        // The toggle receives drawer events, and with home-as-up enabled the toolbar's home button
        // arrives as android.R.id.home in menuItemPressed, which toggles the drawer.
        mDrawerToggle = new MainScreenDrawerListener(this, getDrawerLayout());
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        getDrawerLayout().setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Messages arrive in receiveMessage, which posts the UI work to the main thread; both
        // registrations are paired with removals in onDestroy.
        Bus.getInstance().registerMessageHandler(AccountSettingsScreenController.ProfileUpdatedMessage.class, this);
        Bus.getInstance().registerMessageHandler(Cast.DisconnectCastMessage.class, this);

        // The grace period status is checked only when the home view has focus after initScreen.
        if (mainScreenController.isHomeViewFocused()) {
            Controller gracePeriodController = controller;
            GracePeriodHandler gph = new GracePeriodHandler(gracePeriodController);
            gph.checkStatus(this);
        }

        // The cast controller is used again in onResume, onCreateOptionsMenu, receiveMessage and
        // onDestroy, so it must exist before any of them run.
        castController = CastControllerFactory.getFactory().getCastByFactory(this);
        unsupportedClientActionDialogController = new UnsupportedClientActionDialogController(this, this);
        defaultSMSAppManager = new DefaultSMSAppManager(this);

        // The session is reported again on each resume and whenever the drawer closes.
        reportSessionToMonitor();

        setupSideMenuBanner();
        // Passing false still shows the banner container when the banner URL resource is set,
        // because updateSideMenuBannerVisibility ORs the two.
        updateSideMenuBannerVisibility(false);
        NavigationView navigationView = findViewById(R.id.slidingmenu_navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Sets the visibility of the upgrade and cloud connections drawer items.
        handleDynamicMenuEntries(navigationView);
        // If the permissions are already granted, the first import and afterPermissionGranted run
        // now; otherwise the user's answer arrives in onRequestPermissionsResult.
        checkPermissions();

        // This handler is registered on BusService and is removed in onDestroy. The Bus
        // registrations for profile and cast messages made above are also removed in onDestroy.
        BusService.registerMessageHandler(ScanMessage.class, this);

        final PromotedPlanRepository promotedPlanRepository = new PromotedPlanRepository();
        // The fetched value is ignored and any error is only logged.
        promotedPlanRepository.fetch().subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);

        // The decorator is released again in onDestroy.
        actionBarDecorator = new ActionBarBackgroundDecorator(getSupportActionBar());
        actionBarDecorator.decorate();

        // pending transfers: retry
        PendingTransferRetrier retrier = PendingTransferRetrier.with(controller.getPendingUploadRepository());
        // Pending uploads are retried first, then a second retrier is built for the pending
        // downloads.
        retrier.retry();

        retrier = PendingTransferRetrier.with(controller.getPendingDownloadRepository());
        retrier.retry();

        cd().add(new ConnectivityBar(this).init());
    }

    private void setupBottomNavigation() {
        // Removes the folders item when the server lacks the FOLDERS feature, then forwards
        // selections and reselections to the controller.
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        if (!CompositionRoot.getFeaturesHelper().isSupported(ServerCaps.Feature.FOLDERS)) {
            bottomNavigationView.getMenu().removeItem(R.id.navigation_bar_folders);
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            // The cast icon is hidden only while the share item is selected; any other item brings
            // it back.
            if (item.getItemId() == R.id.navigation_bar_share) {
                changeCastIconVisibility(false);
            } else {
                changeCastIconVisibility(true);
            }

            mainScreenController.onBottomBarItemSelected(item.getItemId());
            // Returning true lets the bar show the item as selected.
            return true;
        });
        bottomNavigationView.setOnNavigationItemReselectedListener(
                item -> mainScreenController.onBottomBarItemReselected());
    }

    /**
     * Stores the flag and invalidates the menu, so onCreateOptionsMenu runs again and reads it.
     */
    private void changeCastIconVisibility(boolean visible) {
        showCastIcon = visible;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBottomBarItemIdChanged(int menuItemId) {
        // setSelectedItemId triggers the selection listener, which calls back into the controller;
        // the check avoids that when the bar already shows the item.
        if (bottomNavigationView.getSelectedItemId() != menuItemId) {
            bottomNavigationView.setSelectedItemId(menuItemId);
        }
    }

    @Override
    public int getSelectedItemPluginId() {
        int menuItemId = bottomNavigationView.getSelectedItemId();
        // Maps the bar's selected item id to a plugin id through the controller.
        return mainScreenController.getPluginIdForItemId(menuItemId);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // The controller is null after onDestroy, so the tab state is saved only while it exists.
        if (mainScreenController != null) {
            mainScreenController.saveTabsState(state);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        if (mainScreenController != null) {
            mainScreenController.restoreTabsState(state);
            // After the tabs are restored, the account view is refreshed to match the restored
            // profile state.
            mainScreenController.updateAccountView(accountView, profileHelper);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the default SMS app check on the io scheduler each time the activity starts; errors
        // are only logged.
        cd().add(Completable
             .fromAction(() -> defaultSMSAppManager.checkAndRestoreDefaultSMSApplication())
             .subscribeOn(Schedulers.io())
             .subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR)
        );
    }

    public DrawerLayout getDrawerLayout() {
        // Looked up on each call rather than cached in a field.
        return findViewById(R.id.drawer_layout);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        Log.trace(TAG_INTENT, () -> "got new intent, setting it as intent");
        // Only replaces the stored intent; onResume, which follows, reads it through
        // handleIntentExtras.
        setIntent(newIntent);
    }

    private void handleIntentExtras(final Intent intent) {

        // Defaults used when extras are missing: no widget, plugin id -1, tab -1 and no item.
        MainScreenController.WidgetId widgetId = null;
        int id = -1;
        int tabIdentifier = -1;
        Long itemId = null;
        final Bundle extras = intent.getExtras();

        if (extras != null) {
            id = extras.getInt("REFRESHABLE_PLUGIN_ID_PARAM", -1);
            widgetId = (MainScreenController.WidgetId) extras.getSerializable(
                    "EXTRA_WIDGET_ID");

            // Intent.getExtras returns a copy, so removed keys are written back with
            // replaceExtras; the next onResume with the same intent then does not repeat the
            // navigation.
            extras.remove("REFRESHABLE_PLUGIN_ID_PARAM");
            extras.remove("EXTRA_WIDGET_ID");

            intent.replaceExtras(extras);

            // getInt without a default returns 0 for a missing key, so once extras exist
            // tabIdentifier becomes 0 instead of staying -1.
            tabIdentifier = extras.getInt("tab_identifier");
            extras.remove("tab_identifier");
            intent.replaceExtras(extras);

            // getLong returns 0 when the key is missing, so 0 is read as no item and turned into
            // null.
            itemId = intent.getExtras().getLong("id");
            if (itemId == 0) {
                Log.trace(TAG_INTENT, "id is 0 or missing,  setting it to null");
                itemId = null;
            }

            Log.trace(TAG_INTENT, "getting id from intent , value is " + itemId);

            String secureStuffExtra = extras.getString("SECURE_STUFF");
            Log.trace(TAG_INTENT, "Extras in main screen match for THIS_DEVICE is: " + secureStuffExtra);
            // Only the value thisdevice triggers the relaunch; other values leave the extras
            // unchanged.
            if (secureStuffExtra != null && secureStuffExtra.equals("thisdevice")) {
                // SECURE_STUFF is removed before the same intent is started again, so the
                // relaunched screen does not act on that key a second time.
                extras.remove("SECURE_STUFF");
                intent.replaceExtras(extras);

                startActivity(intent);
            }

            // A label notification first switches to the home view and then shows the label with
            // its notification type; both keys are consumed first.
            if (extras.containsKey("LABEL_ID_FROM_NOTIFICATION")) {
                long labelId = extras.getLong("LABEL_ID_FROM_NOTIFICATION");
                String labelNotificationType = extras.getString("LABEL_NOTIFICATION_TYPE");

                extras.remove("LABEL_ID_FROM_NOTIFICATION");
                extras.remove("LABEL_NOTIFICATION_TYPE");
                intent.replaceExtras(extras);

                mainScreenController.showHomeView();
                mainScreenController.showLabelForNotification(labelId, labelNotificationType);
            }
        }

        // An item id takes precedence: the track screen opens and the plugin and widget navigation
        // below is skipped.
        if (itemId != null) {
            Log.trace(TAG_INTENT, "ready to launch openitemscreencontroller");
            launchOpenTrackIntent(itemId, id);
        } else {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Requesting source with id " + id + " through intent extra, tab is " + tabIdentifier);
            }
            // Only the music and gallery plugin ids are handled; -1 or any other id falls through.
            // A widget id is applied as well, so both can run for one intent.
            switch (id) {
                case RefreshablePluginManager.MUSIC_ID:
                    mainScreenController.showMusicScreen();
                    break;
                case RefreshablePluginManager.GALLERY_ID:
                    mainScreenController.showDetailedSourceScreen(MainScreenController.WidgetId.GALLERY_WIDGET, tabIdentifier);
                    break;
            }
            if (widgetId != null) {
                mainScreenController.showDetailedSourceScreen(widgetId, tabIdentifier);
            }
        }
    }

    private void launchOpenTrackIntent(Long id, int refreshablePluginId) {
        // Passes the item id and plugin id to AndroidOpenTrackScreen; CLEAR_TOP with SINGLE_TOP
        // reuses a running instance through onNewIntent instead of stacking a new one.
        Intent i = new Intent(getApplicationContext(), AndroidOpenTrackScreen.class);
        i.putExtra("id", id);
        i.putExtra("REFRESHABLE_PLUGIN_ID_PARAM", refreshablePluginId);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    public View getToolbarView() {
        return findViewById(R.id.toolbar);
    }

    @Override
    public void showTabsBar(boolean created) {
        // Block the uplift of the tabs.
        if (created) {
            // On creation the app bar is expanded with animation so the tabs are not scrolled out
            // of view.
            final AppBarLayout appBarLayout = findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true, true);
            }
        }
        // The tab layout is only made visible here, and only for a TabbedView; this method never
        // hides it.
        if (getCurrentRefreshableView() instanceof TabbedView) {
            View tabView = findViewById(R.id.tablayout);
            if (tabView != null) {
                tabView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setBottomBarVisibility(boolean visible) {
        // GONE also releases the bar's layout space.
        bottomNavigationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The monitor is told of the resume with no extra data.
        getMonitor().onActivityResumed(this, null);

        // Display warning dialog if SDCard is not mounted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                !PlatformFactory.createFileSystemInfo().isSDCardAvailable()) {
            Log.error(TAG_LOG, () -> "SD Card is not mounted. The application cannot work properly.");
            PlatformFactory.getDialogManager().showAlertDialog(
                    this,
                    null,
                    localization.getLanguage("message_sd_card_unmounted"),
                    localization.getLanguage("dialog_ok"),
                    this::finish);
        }

        // Handle a possible request to go to another screen
        if (Controller.getGlobalProperties().containsKey(Controller.GlobalProperty.GOTO_SCREEN)) {
            // Removing the property returns its value and consumes it, so the requested screen is
            // shown once; the action is converted to a screen id and its bundle.
            Pair<Controller.ScreenID, Bundle> screenParams = ClientActionScreenConverter
                    .getScreenIdFromAction(Controller.getGlobalProperties()
                            .remove(Controller.GlobalProperty.GOTO_SCREEN));

            Controller.getInstance().getDisplayManager().showScreen(
                    screenParams.getLeft(),
                    screenParams.getRight());
        }

        if (Controller.getGlobalProperties().containsKey(Controller.GlobalProperty.CLOSE_MAIN_SCREEN_ON_RESUME)) {
            // The flag is removed before finishing, so it closes the screen on one resume only.
            Controller.getGlobalProperties()
                    .remove(Controller.GlobalProperty.CLOSE_MAIN_SCREEN_ON_RESUME);
            finish();
        }

        Log.trace(TAG_INTENT, () -> "handling extras on resume");

        // Runs on every resume; handleIntentExtras consumes the keys it reads, so the same intent
        // does not navigate twice.
        handleIntentExtras(getIntent());
        mainScreenController.updateAccountView(accountView, profileHelper);

        // Clearing this flag on each resume lets the grace period popup show again in this
        // session.
        controller.getConfiguration().setGracePeriodPopUpAlreadyShownInSession(false);

        // Rebuilds the options menu so cast and drawer-dependent visibility are computed again.
        supportInvalidateOptionsMenu();
        castController.startMediaDiscovery();

        unsupportedClientActionDialogController.checkAndShowUnsupportedMessage();

        reportSessionToMonitor();

        // Action-mode messages are handled only while resumed; onPause removes both handlers.
        Bus.getInstance().registerMessageHandler(BusNotifiedActionModeCallback.ActionModeCreatedBusMessage.class,
                                                 this);
        Bus.getInstance().registerMessageHandler(BusNotifiedActionModeCallback.ActionModeDestroyedBusMessage.class,
                                                 this);
    }

    /**
     * This method handles the dynamic (non static) entries in the SlidingMenu
     * @param navigationView The navigation view instance
     */
    private void handleDynamicMenuEntries(final NavigationView navigationView) {
        final Menu menu = navigationView.getMenu();
        // Each item is looked up by id and changed only if the menu contains it.
        final MenuItem upgradeItem = menu.findItem(MENUID_UPGRADE_LINK);

        if (upgradeItem != null) {
            final boolean showUpgradeLinkMenu = SubscriptionHelper.getNewInstance().isUpgradeEntryVisibleInSideMenu();
            upgradeItem.setVisible(showUpgradeLinkMenu);
        }

        final MenuItem cloudConnectionsItem = menu.findItem(MENUID_MY_CONNECTIONS);
        if (cloudConnectionsItem != null) {
            // The connections item is shown only when the async list of cloud services is
            // non-empty; the result is observed on the main thread because setVisible changes the
            // UI.
            cd().add(ServicesUtils.getCloudServicesAsync(controller)
                    .map(v -> v.size() != 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cloudConnectionsItem::setVisible,
                               RXUtils.LOG_ERROR
                    )
            );
        }
    }

    /**
     * Reports the current tab to the monitor.
     */
    @Override
    public void reportSessionToMonitor() {
        // mainScreenController is null before onCreate assigns it and after onDestroy, so nothing
        // is reported then.
        if (mainScreenController != null) {
            Widget widget = mainScreenController.getCurrentTab();
            mainScreenController.reportSessionToMonitor(this, widget);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set custom font to menu toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar font is applied after creation has finished.
        FontUtils.setToolbarCustomFont(toolbar, this);
        // Syncing in onPostCreate, after state restore, makes the drawer indicator match whether
        // the drawer was left open.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.debug(TAG_LOG, () -> "onPause");

        // Tooltips are dismissed so none stay on screen while the activity is paused.
        TooltipManager.dismissAllBaloons(this);

        Bus.getInstance().unregisterMessageHandler(BusNotifiedActionModeCallback.ActionModeCreatedBusMessage.class,
                                                 this);
        Bus.getInstance().unregisterMessageHandler(BusNotifiedActionModeCallback.ActionModeDestroyedBusMessage.class,
                                                 this);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; otherwise the controller handles the back
        // press.
        if (isDrawerClosed()) {
            mainScreenController.backPressed();
        } else {
            getDrawerLayout().closeDrawers();
        }
        TooltipManager.dismissAllBaloons(this);
    }

    @Override
    public boolean onSearchRequested() {
        searchPressed();
        return true;
    }

    /**
     * Returns whether a current plugin view existed; menuItemPressed uses that as its handled
     * result.
     */
    private boolean searchPressed() {
        // Get the current plugin
        RefreshablePluginView currentPlugin = getCurrentRefreshableView();
        if (currentPlugin != null) {
            mainScreenController.showSearchPage(currentPlugin.getRefreshablePlugin());
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.debug(TAG_LOG, () -> "onDestroy, nullifying home screen controller reference");
        // The controller's set of displayed face hints is emptied when the screen is destroyed.
        controller.getFaceHintDisplayedSet()
                .clear();
        // Dereference data
        mainScreenController = null;
        // Stops the discovery that onResume started.
        castController.stopMediaRouterDiscovery();
        defaultSMSAppManager = null;
        actionBarDecorator = null;
        // Removes the handlers that onCreate registered.
        BusService.unregisterMessageHandler(ScanMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(AccountSettingsScreenController.ProfileUpdatedMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(Cast.DisconnectCastMessage.class, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_mainscreen, menu);
        // When the flag is false, the inflated items keep their default visibility.
        if (showCastIcon) {
            MenuCastController.changeMenuVisibility(menu, castController);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // All items are collected and hidden while the drawer is open and shown when it is closed;
        // the drawer listener invalidates the menu so this runs again.
        Set<MenuItem> set = new HashSet<>();
        for (int i = 0; i < menu.size(); i++) {
            set.add(menu.getItem(i));
        }
        setMenuItemsVisible(isDrawerClosed(), set);
        return super.onPrepareOptionsMenu(menu);
    }

    private void setMenuItemsVisible(boolean visible, Set<MenuItem> items) {
        for (MenuItem item: items) {
            item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids that menuItemPressed does not handle go to the superclass.
        if (!menuItemPressed(item.getItemId())) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Returns true for every id in the switch except a search with no current plugin; unknown ids
     * return false.
     */
    public boolean menuItemPressed(int id) {
        // Handle item selection
        Log.trace(TAG_LOG, () -> "Menu id pressed is: " + Integer.toString(id));
        boolean menuItemHandled = true;
        switch (id) {
            case android.R.id.home:
                toggleDrawer();
                break;
            case MENUID_MUSIC:
                mainScreenController.showMusicScreen();
                break;
            case MENUID_DOCS:
                mainScreenController.showDocsScreen();
                break;
            case MENUID_MY_CONNECTIONS:
                mainScreenController.showMyConnectionsScreen();
                break;
            case MENUID_FUS:
                mainScreenController.showFreeUpStorageScreen();
                break;
            case MENUID_UPGRADE_LINK:
                PromotedPlanRepository repo = new PromotedPlanRepository();
                // blockingGet waits on the calling thread for the promoted plan; a non-null plan
                // opens its page, otherwise the upgrade screen opens.
                if (repo.getPromotedPlanImmediate().blockingGet() != null) {
                    mainScreenController.showPromotedPlanPage();
                } else {
                    mainScreenController.showUpgradeScreen();
                }
                break;
            case MENUID_CONFIGURATION:
                mainScreenController.showConfigurationScreen();
                break;
            case MENUID_SECURE_STUFF:
                mainScreenController.showSecureStuffScreen();
                break;
            case MENUID_UPLOAD:
                // With no current view nothing opens, but the item still counts as handled.
                if (getCurrentRefreshableView() != null) {
                    int sourceId = getCurrentRefreshableView()
                            .getRefreshablePlugin()
                            .getId();
                    mainScreenController.showSelectiveUpload(sourceId);
                }
                break;
            case R.id.menuid_new_search:
                menuItemHandled = searchPressed();
                break;
            default:
                menuItemHandled = false;
                break;
        }

        return menuItemHandled;
    }

    protected void toggleDrawer() {
        // Opens the drawer from the start edge when closed; otherwise closes all drawers.
        if (isDrawerClosed()) {
            getDrawerLayout().openDrawer(GravityCompat.START);
        } else {
            getDrawerLayout().closeDrawers();
        }
    }

    @Override
    public void updateSideMenuBannerVisibility(boolean visibility) {
        try {
            final FrameLayout sidebarContainer = findViewById(R.id.sidemenu_banner_container);
            final String bannerLinkUrl = getResources().getString(R.string.sidemenu_banner_link_url);

            // Visible when requested or when the banner URL resource is set; for example, passing
            // true shows it whatever the URL. Any exception is logged.
            final boolean mustBeVisible = (visibility || StringUtil.isNotNullNorEmpty(bannerLinkUrl));
            // Posted to the UI thread so the method can be called from any thread.
            runOnUiThread(() -> sidebarContainer.setVisibility((mustBeVisible ? View.VISIBLE : View.GONE)));

        } catch(Exception e) {
            Log.error(TAG_LOG, () -> "Error updating the visibility of the side menu banner", e);
        }

    }

    private void setupSideMenuBanner() {
        final String bannerLinkUrl = getResources().getString(R.string.sidemenu_banner_link_url);
        // The click listener is attached only when a banner URL is configured.
        if (StringUtil.isNotNullNorEmpty(bannerLinkUrl)) {
            final ImageButton banner = findViewById(R.id.sidemenu_banner_button);
            banner.setOnClickListener(v -> openSideMenuLink(bannerLinkUrl));
        }
    }

    private void openSideMenuLink(String url) {
        // The URL is opened through a VIEW intent in whatever app handles it.
        final Intent externalUrlIntent = new Intent (Intent.ACTION_VIEW);
        externalUrlIntent.setData(Uri.parse(url));
        startActivity(externalUrlIntent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 123 close the action mode before adding items to the chosen
        // label or creating a new label from the returned extras.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("RESULT_LABEL_SELECTED")) {
                    closeActionMode();
                    ActivityResultUtils.addItemsToLabelWithDataFromExtra(
                            data, (Screen) getUiScreen(), controller);
                } else if (data.hasExtra("RESULT_CREATE_NEW_LABEL")) {
                    closeActionMode();
                    ActivityResultUtils.createNewLabelWithDataFromExtra(
                            data, (Screen) getUiScreen(), controller);
                }
            }
        } else if (requestCode == Controller.ScreenID.SAVE_TO_SCREEN_ID.ordinal()) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("RESULT_PATH_SELECTED")) {
                    // The chosen folder goes to the controller's save-to receiver, when both
                    // exist, with the PARAM_BWS_FORCED flag, which defaults to false.
                    File selectedFolder = (File) data.getSerializableExtra("RESULT_PATH_SELECTED");

                    // Handle item selection
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Selected path result: " + selectedFolder.getPath());
                    }

                    if (mainScreenController != null) {
                        SaveToResultReceiver saveToResultReceiver = mainScreenController.getSaveToResultReceiver();
                        if (saveToResultReceiver != null) {
                            boolean sourceIsBWS =
                                    data.getBooleanExtra("PARAM_BWS_FORCED", false);
                            saveToResultReceiver.receiveSaveToResult(selectedFolder, this,
                                                                     sourceIsBWS);
                        }
                    }
                }
            }
        } else if (requestCode == 134) {
            // The go-to-date controller calls showGalleryAndScrollToItem with the chosen item id.
            if (resultCode == RESULT_OK) {
                final PicOfTheDayGoToDateController picController =
                        PicOfTheDayGoToDateController.getNewInstance();
                picController.handleGoToDate(this::showGalleryAndScrollToItem);
            }
        } else if (requestCode == 137) {
            // Runs for request code 137 whatever the result code is.
            showAfterFamilyInviteMessage();
        }
    }

    private void showAfterFamilyInviteMessage() {
        // Shown only once: the flag is set right after the first message.
        if (!controller.getConfiguration().isFirstInviteToFamilySend()) {
            controller.getDisplayManager().showMessage(this,
                    getString(R.string.family_invite_via_third_party_app_after_invite_message));
            controller.getConfiguration().setIsFirstInviteToFamilySend(true);
        }
    }

    public void showGalleryAndScrollToItem(long itemId) {
        mainScreenController.showGalleryAndScrollToItem(itemId);
    }

    public void closeActionMode() {
        // Prefers the current grid view and falls back to the full source view when there is none.
        ThumbnailsGridView current = mainScreenController.getCurrentThumbnailsGridView();

        if (current == null) {
            current = mainScreenController.getCurrentFullSourceView();
        }

        if (current != null) {
            ActionMode mActionMode = (ActionMode) current.getController().getActionMode();
            if (mActionMode != null) {
                // The bottom bar is shown again here because creating an action mode hides it
                // through the bus message.
                mActionMode.finish();
                setBottomBarVisibility(true);
            }
        }
    }

    public boolean isDrawerClosed() {
        // A partly open drawer counts as open, since isDrawerVisible is true while any part of it
        // is visible.
        return !getDrawerLayout().isDrawerVisible(GravityCompat.START);
    }

    @Override
    public void hideDrawer() {
        if (!isDrawerClosed()) {
            // Posted to the UI thread so callers on other threads can close the drawer.
            runOnUiThread(() -> getDrawerLayout().closeDrawers());
        }
    }

    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * @return the current refreshable plugin view, null if there is no such view
     *         at the moment
     */
    @Override
    public RefreshablePluginView getCurrentRefreshableView() {
        // Returns null when the controller is gone or the current tab is not a
        // RefreshablePluginView.
        RefreshablePluginView view = null;
        if (this.mainScreenController != null) {
            Widget tab = mainScreenController.getCurrentTab();
            if (tab instanceof RefreshablePluginView) {
                view = (RefreshablePluginView) tab;
            }
        }
        return view;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.HOME_SCREEN_ID;
    }

    /**
     * @see com.gallavio.client.ui.MainScreen
     */
    @Override
    public void showInvitationToRate() {
        InvitationToRate invitationToRate = new InvitationToRate(this);
        invitationToRate.run();
    }

    @Override
    public void setDrawerIdleRunnable(Runnable onIdleDrawerTask) {
        // Replaces any earlier task; it runs once, the next time the drawer becomes idle.
        this.onIdleDrawerTask = onIdleDrawerTask;
    }

    @Override
    public void onAllItemsRemovedFromArtist() {
        //Not used yet
    }

    @Override
    public void onAllItemsRemovedFromLabel() {
        //Not used yet
    }

    @Override
    public ThumbnailViewFactory getThumbnailFactory(String mediaPluginId){
        // Finds the media type plugin by id and asks it for a factory bound to this activity.
        return MediaTypePluginManager.getMediaTypePlugin(mediaPluginId)
                .createThumbnailViewFactory(this);
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    @Override
    public void receiveMessage(BusMessage message) {
        // UI work is posted to the main thread; the profile update checks the controller again
        // because the posted runnable may run after onDestroy clears it.
        if (message instanceof AccountSettingsScreenController.ProfileUpdatedMessage) {
            runOnUiThread(() -> {
                if (mainScreenController != null) {
                    mainScreenController.updateAccountView(accountView, profileHelper);
                }
            });
        } else if (message instanceof  Cast.DisconnectCastMessage) {
            runOnUiThread(() -> {
                castController.disconnectCast();
                castController.stopMediaRouterDiscovery();
                supportInvalidateOptionsMenu();
                invalidateOptionsMenu();
            });
        } else if (message instanceof ScanMessage) {
            ScanMessage scanMessage = (ScanMessage) message;
            // A scan message with code 2 clears the very-first-sync flag and saves the
            // configuration; other codes are ignored.
            if (scanMessage.getCode() == 2) {
                controller.getConfiguration().setMediaVeryFirstSync(false);
                controller.getConfiguration().save();
            }

        } else if (message instanceof BusNotifiedActionModeCallback.ActionModeDestroyedBusMessage) {
            // Action mode end shows the bottom bar and its start hides it, so the bar never
            // overlaps the action mode.
            runOnUiThread(() -> setBottomBarVisibility(true));
        } else if (message instanceof BusNotifiedActionModeCallback.ActionModeCreatedBusMessage) {
            runOnUiThread(() -> setBottomBarVisibility(false));
        }
    }

    private void checkPermissions() {

        // Storage is always requested; the contacts group is requested only when contacts sync is
        // enabled, otherwise null is passed.
        final Permissions.Request request = Permissions.Request.from(this);
        request.with(new MainPermissionsAnalytics())
        .ifAlreadyGrantedCall(
                () -> {
                    importItemsForFirstMediaSync();
                    afterPermissionGranted();
                })
        .requestWithDisclaimer(
                "android.permission-group.STORAGE",
                isContactsEnabled() ? "android.permission-group.CONTACTS" : null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A false result from warnIfNotGranted is taken as storage granted, which starts the first
        // import and folder watching.
        if (!Permissions.Request.from(this)
                .with(new MainPermissionsAnalytics())
                .warnIfNotGranted("android.permission-group.STORAGE")) {
            performTasksUponStoragePermissionGrant();
        }

        // A denied contacts permission turns contacts sync off. For example, with storage granted
        // and contacts denied, this disables contacts, so areAllRequiredPermissionsGranted no
        // longer needs contacts and afterPermissionGranted still runs.
        if (Permissions.Check.from(this).isContactsPermissionGranted()) {
            performTasksUponContactsPermissionGrant();
        } else {
            setContactsEnabled(false);
        }

        if (areAllRequiredPermissionsGranted()) {
            afterPermissionGranted();
        }
    }

    private void performTasksUponStoragePermissionGrant() {
        // Imports the first media items before folder watching starts.
        importItemsForFirstMediaSync();
        startWhatchingFolders();
    }

    private void performTasksUponContactsPermissionGrant() {
        initContactsSync();
        // Sync is scheduled only when contacts sync is enabled in its configuration.
        if (isContactsEnabled()) {
            scheduleContactsSync();
        }
    }

    private boolean areAllRequiredPermissionsGranted() {
        boolean isStorageGranted = Permissions.Check.from(this).isStoragePermissionGranted();
        boolean isContactsGranted = Permissions.Check.from(this).isContactsPermissionGranted();
        boolean contactsNeeded = isContactsEnabled();
        // Contacts count only when contacts sync is enabled; storage is always required.
        return isStorageGranted && (!contactsNeeded || isContactsGranted);
    }

    private void afterPermissionGranted() {
        initAutoImportTroubleShooting();
        sendAddressBookAnalyticsIfNeeded();
        // Needs mainScreenController to be set, so this must run before onDestroy.
        mainScreenController.handleClientActions();
    }

    private void initAutoImportTroubleShooting() {
        cd().add(AutoImportTroubleshootingDialog.from(this).init());
    }

    private void sendAddressBookAnalyticsIfNeeded() {
        new LocalAddressBookAnalytics(controller).reportIfNeeded(getApplicationContext());
    }

    private void importItemsForFirstMediaSync() {
        // Nothing runs unless the very-first-sync flag is set.
        if (!controller.getConfiguration().getMediaVeryFirstSync()) {
            return;
        }

        try {
            // Refreshes the configuration on the io scheduler but blocks the caller until it
            // finishes; an exception is ignored because the flag is checked again next.
            Completable
                    .fromAction(() -> profileHelper.updateVeryFirstSyncConfiguration())
                    .subscribeOn(Schedulers.io())
                    .blockingAwait();

        } catch (Exception e) {
            // Ignored, the flag is checked again below
        }

        if (!controller.getConfiguration().getMediaVeryFirstSync()) {
            return;
        }

        // Every working source that is a media source gets its private data directory prepared
        // before its first scan.
        Enumeration<SourcePlugin> pluginEnumerator = controller.getRefreshablePluginManager().getWorkingSources();
        while (pluginEnumerator.hasMoreElements()) {
            SourcePlugin sourcePlugin = pluginEnumerator.nextElement();
            if (sourcePlugin instanceof MediaSourcePlugin) {
                MediaSourcePlugin mediaSourcePlugin = (MediaSourcePlugin)sourcePlugin;
                mediaSourcePlugin.initPrivateDataDirectory();
                performFirstScanForSource(mediaSourcePlugin);
            }
        }
    }

    private void performFirstScanForSource(MediaSourcePlugin mediaSourcePlugin) {
        MediaSourcePluginScanner mediaSourcePluginScanner = mediaSourcePlugin.getMediaScanner();
        // A source without a scanner, or with nothing to import on first scan, is skipped.
        if (mediaSourcePluginScanner != null) {
            NumberOfItemToImport numberOfItemsToImportOnFirstScan =
                    mediaSourcePlugin.getNumberOfItemsToImportOnFirstScan();
            if (!numberOfItemsToImportOnFirstScan.isNoItemToImport()) {
                MediaScannerOptions options = new MediaScannerOptions();
                // The first scan looks only at auto-upload buckets and imports at most the
                // source's first-scan count.
                options.scanAutoUploadBucketsOnly = true;
                options.numberOfImportsOnFirstScan = numberOfItemsToImportOnFirstScan;
                mediaSourcePluginScanner.scan(options);
            }
        }
    }

    private void startWhatchingFolders() {
        // Starts the watch folder controller and schedules the content URI trigger for auto
        // import.
        controller.getWatchFolderController().initialize();
        PlatformFactory.createAutoImportScheduler().scheduleContentUriTrigger();
    }

    private void initContactsSync() {
        ContactsSync.getInstance().initSync(getApplicationContext());
    }

    private void setContactsEnabled(boolean enabled) {
        // isContactsEnabled reads this same configuration, so disabling here changes which
        // permissions count as required.
        ContactsSync.getInstance().configuration().setEnabled(enabled);
    }

    private void scheduleContactsSync() {
        // Passes true to trySchedule on the contacts sync scheduler.
        ContactsSync.getInstance().scheduler().trySchedule(true);
    }

    private boolean isContactsEnabled() {
        return ContactsSync.getInstance().configuration().isEnabled();
    }

    /**
     * Maps each step of the main permission flow to its analytics event; it holds no state, so a
     * new instance per request is enough.
     */
    private static class MainPermissionsAnalytics implements Permissions.Analytics {

        @Override
        public Event disclaimerShown() {
            return Event.PERMISSIONS_MAIN_DISCLAIMER_SHOWN;
        }

        @Override
        public Event disclaimerRepliedOk() {
            return Event.PERMISSIONS_MAIN_DISCLAIMER_REPLIED_OK;
        }

        @Override
        public Event disclaimerRepliedKo() {
            return Event.PERMISSIONS_MAIN_DISCLAIMER_REPLIED_KO;
        }

        @Override
        public Event warnNotGrantedShown() {
            return Event.PERMISSIONS_MAIN_WARN_NOT_GRANTED_SHOWN;
        }

        @Override
        public Event warnNotGrantedRepliedOk() {
            return Event.PERMISSIONS_MAIN_WARN_NOT_GRANTED_REPLIED_OK;
        }

        @Override
        public Event warnNotGrantedRepliedKo() {
            return Event.PERMISSIONS_MAIN_WARN_NOT_GRANTED_REPLIED_KO;
        }

        @Override
        public Event allPermissionsGranted() {
            return Event.PERMISSIONS_MAIN_ALL_PERMISSIONS_GRANTED;
         }
    }

    private class MainScreenDrawerListener extends ActionBarDrawerToggle {

        /**
         * Offset from the previous slide event, used to detect the moment the drawer starts
         * opening from fully closed.
         */
        private float lastPosition = 0;

        public MainScreenDrawerListener(Activity activity, DrawerLayout drawerLayout) {
            super(activity, drawerLayout,
                    R.string.accessibility_open_drawer,
                    R.string.accessibility_close_drawer);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // When the drawer state becomes idle, run the runnable.
            if ((newState == DrawerLayout.STATE_IDLE) &&
                onIdleDrawerTask != null) {
                // Runs the pending task and then clears it, so each task runs once.
                runOnUiThread(onIdleDrawerTask);
                onIdleDrawerTask = null;
            }
        }

        @Override
        public void onDrawerClosed(View view) {
            // Closing refreshes the menu so its items become visible again and reports the current
            // session.
            invalidateOptionsMenu();
            reportSessionToMonitor();
        }

        @Override
        public void onDrawerOpened(View view) {
            // Only reports that the side menu opened; the options menu is refreshed through
            // onDrawerSlide.
            mainScreenController.reportSideMenuOpenToMonitor();
        }

        @Override
        public void onDrawerSlide(final View drawerView,
                                  final float slideOffset) {
            // The toggle always gets 0 as offset
            super.onDrawerSlide(drawerView, 0);
            // An offset of 0 means fully closed: the menu is refreshed and tooltips are dismissed
            // on the view's queue.
            if (slideOffset == 0) {
                invalidateOptionsMenu();
                drawerView.post(new Runnable() {
                    @Override
                    public void run() {
                        TooltipManager.dismissAllBaloons(AndroidMainScreen.this);
                    }
                });
            } else if (lastPosition == 0 && slideOffset > lastPosition) {
                // The drawer starts opening: dismiss the tooltips
                drawerView.post(new Runnable() {
                    @Override
                    public void run() {
                        TooltipManager.dismissAllBaloons(AndroidMainScreen.this);
                    }
                });
                invalidateOptionsMenu();
            }
            // Stored after the checks so the next event compares against this one.
            lastPosition = slideOffset;
        }
    }
}
