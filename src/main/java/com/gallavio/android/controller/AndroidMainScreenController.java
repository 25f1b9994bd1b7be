/*
 * Android side of the main screen. It maps WidgetId values to bottom navigation item ids and back,
 * builds a fragment for each widget and gives each a tag. Through FragmentHelper it switches,
 * saves, restores and closes those fragments as tabs. Each created, switched-to or restored tab
 * fragment that is a Widget goes to newWidgetCreated, and currentTab holds the shown one. Refresh
 * start and end wrap the base tasks with taking and releasing a WiFi lock. Other methods fill the
 * account menu view, enable media sources, open labels from notifications, report analytics
 * sessions and handle email validation.
 */
package com.gallavio.android.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.AndroidAccountSettingsScreen;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.AndroidSourcePagerView;
import com.gallavio.android.activities.FragmentGenerator;
import com.gallavio.android.activities.FragmentHelper;
import com.gallavio.android.activities.LabelsFragment;
import com.gallavio.android.activities.view.MenuAccountView;
import com.gallavio.android.fragments.GalleryAlbumsFragment;
import com.gallavio.android.fragments.HighlightsFragment;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.AccountStorageController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.controller.SubscriptionHelper;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginConfig;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.family.FamilyView;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.SourcePagerView;
import com.gallavio.client.ui.view.TabbedView;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.folders.ui.FoldersFragment;
import com.gallavio.functional.Optional;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.common.INavigationManager;
import com.gallavio.ui.share.ShareFragment;
import com.gallavio.util.Log;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.Enumeration;
import java.util.Vector;

public class AndroidMainScreenController extends MainScreenController implements FragmentGenerator{

    /**
     * Holds the application context taken from the given context, so the controller keeps no
     * reference to the context object that was passed in.
     */
    protected final Context context;
    private NotificationBarController notificationBarController;
    private final static String TAG_LOG = AndroidMainScreenController.class.getSimpleName();
    /**
     * Bundle keys shared by saveTabsState and restoreTabsState; both methods must write and read
     * the same keys.
     */
    private final static String CURRENT_TABS_TAG = "CURRENT_TABS_TAG";
    private final static String CURRENT_TAB_TAG = "CURRENT_TAB_TAG";

    public AndroidMainScreenController(Context context, Controller controller, AndroidMainScreen mainScreen, INavigationManager navigationManager) {
        super(controller, mainScreen, PlatformFactory.createNetworkStatus(), navigationManager);
        this.context = context.getApplicationContext();
    }

    @Override
    protected boolean isStoragePermissionGranted() {
        return Permissions.Check.from(context).isStoragePermissionGranted();
    }

    @Override
    protected void executeRefreshStartTasks() {
        super.executeRefreshStartTasks();
        // The lock is taken after the base start tasks and released after the base end tasks, so
        // start and end must stay paired for each refresh.
        AppInitializer.i(context).acquireWiFiLock(context);
    }

    @Override
    protected void executeRefreshEndTasks() {
        super.executeRefreshEndTasks();
        AppInitializer.i(context).releaseWiFiLock();
    }

    @Override
    public int getItemIdForWidget(MainScreenController.WidgetId widgetId) {
        // Returns 0 for a widget with no navigation item. getWidgetIdForItemId reverses this
        // mapping, except that an unknown item id maps to the home view id instead of failing.
        switch (widgetId) {
            case GALLERY_WIDGET:
                return R.id.navigation_bar_gallery;
            case FOLDERS_WIDGET:
                return R.id.navigation_bar_folders;
            case ALBUM_WIDGET:
                return R.id.navigation_bar_album;
            case HIGHLIGHT_WIDGET:
                return R.id.navigation_bar_highlights;
            case SHARE_WIDGET:
                return R.id.navigation_bar_share;
            default:
                return 0;
        }
    }

    @Override
    public WidgetId getWidgetIdForItemId(int itemId) {
        switch (itemId) {
            case R.id.navigation_bar_gallery:
                return WidgetId.GALLERY_WIDGET;
            case R.id.navigation_bar_folders:
                return WidgetId.FOLDERS_WIDGET;
            case R.id.navigation_bar_album:
                return WidgetId.ALBUM_WIDGET;
            case R.id.navigation_bar_highlights:
                return WidgetId.HIGHLIGHT_WIDGET;
            case R.id.navigation_bar_share:
                return WidgetId.SHARE_WIDGET;
            default:
                return getHomeViewId();
        }
    }

    @Override
    public int getPluginIdForItemId(int itemId) {
        WidgetId widgetId = getWidgetIdForItemId(itemId);
        // Only the gallery has a refreshable plugin id. The folders item maps to FOLDERS_WIDGET
        // and returns 0, and an unknown item maps to the home view, which returns 0 unless that
        // view is the gallery.
        switch (widgetId) {
            case GALLERY_WIDGET:
                return RefreshablePluginManager.GALLERY_ID;
            default:
                return 0;
        }
    }

    /**
     * Saves the tags of the open tabs and of the current tab into the given bundle.
     */
    public void saveTabsState(Bundle outState) {
        if (Log.isLoggable(Log.TRACE)) Log.trace(TAG_LOG, "saveTabsState");

        if (outState == null) {
            return;
        }

        // Tags are read from the fragments themselves, so a tab fragment added without a tag
        // stores null in the array.
        final Vector<Widget> tabs = getTabs();
        if (tabs != null) {
            String[] tabsTags = new String[tabs.size()];
            for (int i=0; i<tabs.size(); ++i) {
                // Requires every tab widget to be a Fragment, otherwise this cast throws.
                tabsTags[i] = getFragmentTag((Fragment) tabs.get(i));
                if (Log.isLoggable(Log.DEBUG)) Log.debug(TAG_LOG, "Saving tab tag: " + tabsTags[i]);
            }
            outState.putStringArray(CURRENT_TABS_TAG, tabsTags);
        }

        // The current tab tag is saved even when tabs is null; with no current tab,
        // getFragmentTag(null) stores a null tag.
        String tabTag = getFragmentTag((Fragment) getCurrentTab());
        if (Log.isLoggable(Log.DEBUG)) Log.debug(TAG_LOG, "Saving current tab tag: " + tabTag);
        outState.putString(CURRENT_TAB_TAG, tabTag);
    }

    /**
     * Restores the tabs saved by saveTabsState and hides all tabs but the current one.
     * @param savedInstanceState The bundle where the current state was saved.
     */
    public void restoreTabsState(Bundle savedInstanceState) {
        if (Log.isLoggable(Log.TRACE)) Log.trace(TAG_LOG, "restoreTabsState");

        if (savedInstanceState == null) {
            return;
        }

        String[] tabsTags = savedInstanceState.getStringArray(CURRENT_TABS_TAG);
        if (tabsTags != null) {
            for (String tabTag : tabsTags) {
                if (Log.isLoggable(Log.DEBUG)) Log.debug(TAG_LOG, "Restoring tab: " + tabTag);
                // Fragments are looked up in the recreated activity by their saved tags; a tag
                // whose fragment is gone, or is not a Widget, is skipped.
                Fragment fragment = FragmentHelper.findFragment((FragmentActivity) mainScreen, tabTag);
                if (fragment instanceof Widget) {
                    newWidgetCreated((Widget)fragment);
                }
            }
        }

        String tabTag = savedInstanceState.getString(CURRENT_TAB_TAG);
        if (tabTag != null) {
            if (Log.isLoggable(Log.DEBUG)) Log.debug(TAG_LOG, "Restoring current tab: " + tabTag);
            Fragment currentTab = FragmentHelper.findFragment((FragmentActivity) mainScreen, tabTag);
            if (currentTab instanceof Widget) {
                // currentTab is replaced before the hide loop below, so the loop compares against
                // the restored fragment and leaves it visible.
                this.currentTab = (Widget)currentTab;
                newWidgetCreated(this.currentTab);
            }
            // Runs even if the fragment is not a Widget, but only when it is still present.
            if (currentTab != null) {
                // Runs for any fragment found under the saved tag, Widget or not, telling it that
                // it is now shown.
                currentTab.onHiddenChanged(false);
            }
        }

        final Vector<Widget> tabs = getTabs();
        // Hides every registered tab except the current one, so after a restore only one tab
        // fragment stays visible.
        for (Widget w : tabs) {
            if (w != getCurrentTab()){
                FragmentHelper.hideFragment((FragmentActivity) mainScreen, (Fragment) w);
            }
        }
    }

    public void showUpgradeScreen() {
        mainScreen.hideDrawer();
        // The subscription screen is not opened right away; it is registered as the drawer idle
        // runnable after the hide request.
        mainScreen.setDrawerIdleRunnable(() -> SubscriptionHelper.getNewInstance().showSubscriptionScreen(Optional.of(mainScreen)));
    }

    private Fragment generateSimpleSourceFragment(int pluginId) {
        RefreshablePlugin plugin = controller.getRefreshablePluginManager().getRefreshablePlugin(pluginId);
        // The plugin registered under pluginId supplies its detailed widget, which must also be a
        // Fragment for the cast on the next line.
        Widget widget = plugin.createSourceDetailedWidget();
        return (Fragment)widget;
    }

    @Override
    public Fragment createFragment(int widgetOrdinal) {
        Fragment fragment = null;
        // widgetOrdinal indexes WidgetId.values(), so it must be a valid ordinal or an
        // ArrayIndexOutOfBoundsException is thrown; getFragmentTag(int) uses the same lookup.
        WidgetId widgetId = WidgetId.values()[widgetOrdinal];
        switch (widgetId){
            case GALLERY_WIDGET: {
                fragment = generateSimpleSourceFragment(RefreshablePluginManager.GALLERY_ID);
                break;
            }
            case HIGHLIGHT_WIDGET: {
                fragment = new HighlightsFragment();
                Bundle params = new Bundle();
                params.putStringArray("EXTRA_LABELS_VIEW_ORIGINS", new String[]{Labels.Origin.FLASHBACK.toString()});
                params.putInt("REFRESHABLE_PLUGIN_ID_PARAM", RefreshablePluginManager.GALLERY_ID);
                params.putString("EXTRA_LAYOUT_TYPE", "GRID");
                // The minimum grid cell width comes from a dimension resource converted to whole
                // pixels for the current display.
                params.putInt("EXTRA_LAYOUT_MIN_CELL_SIZE", context.getResources().getDimensionPixelSize(R.dimen.highlight_card_min_width));
                fragment.setArguments(params);
                break;
            }
            case FOLDERS_WIDGET: {
                // Returns at once, so the folders fragment skips both the trace log and
                // newWidgetCreated, unlike the other widgets.
                return new FoldersFragment();
            }
            case ALBUM_WIDGET: {
                fragment = GalleryAlbumsFragment.create(context);
                break;
            }
            case SHARE_WIDGET: {
                fragment = new ShareFragment();
                break;
            }
            default:
                break;
        }

        if (fragment != null) {
            if (Log.isLoggable(Log.TRACE)) Log.trace(TAG_LOG, () -> "Created fragment for widget id " + widgetId.toString());
            // Every other created fragment is cast to Widget here, so each fragment built above
            // must implement Widget.
            newWidgetCreated((Widget)fragment);
        } else {
            if (Log.isLoggable(Log.INFO)) Log.info(TAG_LOG, () -> "Cannot find an appropriate fragment for widget id " + widgetOrdinal);
        }
        return fragment;
    }

    @Override
    public String getFragmentTag(int widgetOrdinal) {
        WidgetId widgetId = WidgetId.values()[widgetOrdinal];
        String fragmentTag = null;
        // Tag per widget: gallery and album tags are a class name plus an underscore and
        // widgetId.toString(), the others are plain simple class names, and any other widget gets
        // null.
        switch (widgetId) {
            case GALLERY_WIDGET: {
                fragmentTag = AndroidSourcePagerView.class.getCanonicalName() + "_" + widgetId.toString();
                break;
            }
            case FOLDERS_WIDGET: {
                fragmentTag = FoldersFragment.class.getSimpleName();
                break;
            }
            case HIGHLIGHT_WIDGET: {
                fragmentTag = HighlightsFragment.class.getSimpleName();
                break;
            }
            case ALBUM_WIDGET: {
                fragmentTag = LabelsFragment.class.getSimpleName() + "_" + widgetId.toString();
                break;
            }
            case SHARE_WIDGET: {
                fragmentTag = ShareFragment.class.getSimpleName();
                break;
            }
            default:
                break;
        }
        return fragmentTag;
    }

    public String getFragmentTag(Fragment fragment) {
        String fragmentTag = null;
        if (fragment != null) {
            fragmentTag = fragment.getTag();
        }
        return fragmentTag;
    }

    @Override
    protected Widget showWidgetPlatform(MainScreenController.WidgetId widgetId) {
        // Make sure the contextual action bar is closed (if any)
        ((AndroidMainScreen) mainScreen).closeActionMode();

        Fragment curr = (Fragment) currentTab;

        FragmentActivity fa = ((FragmentActivity) mainScreen);
        AppBarLayout appBarLayout = fa.findViewById(R.id.appbar);
        // Expands the app bar before the switch, so the new tab starts with the bar fully shown.
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }

        // Passes this controller as the FragmentGenerator together with the widget ordinal. The
        // returned fragment is then cast to Widget and registered.
        Fragment fragment = (Fragment) FragmentHelper.switchFragment(this, (FragmentActivity) mainScreen, curr, widgetId.ordinal(), false);
        Widget nextTab = (Widget) fragment;
        newWidgetCreated(nextTab);

        TabLayout tabLayout = fa.findViewById(R.id.tablayout);

        // Only hides the tab strip for views that are not a TabbedView; nothing here makes it
        // visible again.
        if (!(nextTab instanceof TabbedView)) {
            tabLayout.setVisibility(View.GONE);
        }

        return nextTab;
    }

    @Override
    protected void closeTab(Widget t) {
        // Widgets that are not fragments are ignored.
        if (t instanceof Fragment) {
            FragmentHelper.removeFragment((FragmentActivity) mainScreen, (Fragment) t);
        }
    }

    @Override
    public void showAccountSettingsScreen() {
        Activity activity = (Activity)mainScreen;
        navigationManager.startActivity(activity, AndroidAccountSettingsScreen.getIntentBuilder().build(activity));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationBarController = null;
    }

    public void forceMediaSourcesEnabled(Controller controller) {
        Enumeration<SourcePlugin> mediaSources = controller.getRefreshablePluginManager().getRegisteredSources();

        while(mediaSources.hasMoreElements()) {
            SourcePlugin sourcePlugin = mediaSources.nextElement();
            RefreshablePluginConfig sourceConfig = sourcePlugin.getConfig();
            // Only disabled media sources change: each is enabled and its configuration saved one
            // at a time, while non-media and already enabled sources are left alone.
            if (sourcePlugin.isMedia() && !sourceConfig.getEnabled()) {
                sourceConfig.setEnabled(true);
                controller.getConfiguration().save(sourcePlugin);
            }
        }
    }

    public void updateAccountView(MenuAccountView accountView, ProfileHelper profileHelper) {
        if (accountView != null) {
            Configuration configuration = controller.getConfiguration();
            byte[] userPicture = configuration.getUserPicture();
            // A null picture leaves the current image, an array of length 0 or 1 clears it, and
            // anything longer is decoded into a bitmap.
            if (userPicture != null) {
                if (userPicture.length > 1) {
                    accountView.setAccountImage(accountView.createProfileBitmapFromByte(configuration.getUserPicture()));
                } else {
                    accountView.setAccountImage(null);
                }
            }
            AccountStorageController storageController = new AccountStorageController();
            // The unlimited-storage marker is only ever hidden here, never shown.
            if (!storageController.isUnlimited()) {
                accountView.setUnlimitedStorageVisible(false);
            }
            accountView.setStorageText(storageController.getUsedLabel());
            // profileHelper is only tested for null; the name itself comes from the static
            // ProfileHelper.getVisibleName.
            if (profileHelper != null) {
                accountView.setAccountName(ProfileHelper.getVisibleName(configuration));
            }
        }
    }

    public void showLabelForNotification(long labelId, String notificationType) {
        Log.info(TAG_LOG,
                () -> "Going to open the label scree for notification: labelId " +
                labelId + " notificationType: " + notificationType);
        // Whatever the lookup returns for labelId is handed straight to the display manager
        // together with the notification type.
        Label label = controller.getLabels().getLabel(labelId);
        showOMHLabel(notificationType, label);
    }

    private void showOMHLabel(String notificationType, Label label) {
        Controller.getInstance().getDisplayManager().showLabel(label, notificationType);
    }

    public void reportSessionToMonitor(Activity activity, Widget widget) {
        AnalyticsExtras extras = new AnalyticsExtras();
        ActivityName activityName = null;
        // Pager views report their own activity name plus a source name built from the plugin tag.
        // Family views report through their own method and return early. Any other widget gets the
        // generic resume call with empty extras.
        if (widget instanceof SourcePagerView) {
            SourcePagerView sourcePagerView = (SourcePagerView) widget;
            RefreshablePlugin refreshablePlugin = sourcePagerView.getRefreshablePlugin();

            activityName = sourcePagerView.getReportActivityName();
            extras.put(
                ExtraKey.ITEM,
                AnalyticsUtils.Companion.getSourceNameExtraValue(refreshablePlugin.getTag())
            );
        } else if (widget instanceof FamilyView) {
            FamilyView familyView = (FamilyView) widget;
            familyView.reportSessionToMonitor();
            return;
        }

        if (activityName != null) {
            Analytics.monitor.onActivityResumed(activity, activityName, extras);
        } else {
            Analytics.monitor.onActivityResumed(activity, extras);
        }
    }

    @Override
    protected void handleEmailValidationConfirm(String url) {
        // Delegates the URL to the email validation handler that the composition root builds for
        // this main screen.
        CompositionRoot.getUserEmailValidationConfirm(mainScreen).invoke(url);
    }
}
