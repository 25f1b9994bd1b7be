/*
 * Drives the family tab of the source pager, switching between a create-family placeholder, an
 * empty screen and the tabbed pager depending on whether a family exists and has items, and shapes
 * the options menu to match. Picking a source from the menu opens a picker activity when the
 * network is up. The returned item ids are posted to the family hub, and one analytics event is
 * sent per distinct media-type tag. Bus messages about the family model, invites and leave/delete,
 * plus metadata callbacks, all end in updateFragmentsView on the UI thread. onCreateView must have
 * inflated the placeholder and set mainView before any show/hide helper runs.
 */
package com.gallavio.android.activities.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.android.AndroidUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.JITTipsController;
import com.gallavio.android.activities.AndroidPickItemsFromSource;
import com.gallavio.android.activities.AndroidSourcePagerView;
import com.gallavio.android.activities.FamilyCreateFragment;
import com.gallavio.android.controller.AndroidFamilyJoinerController;
import com.gallavio.client.controller.AbstractSourcePagerViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.controller.FamilyHubActionHandler;
import com.gallavio.client.controller.FamilySourcePagerViewController;
import com.gallavio.client.controller.MetadataChangeListener;
import com.gallavio.client.engine.FamilyInvitesMessage;
import com.gallavio.client.engine.FamilyLeaveOrDeleteMessage;
import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.family.FamilyModelChangeBusMessage;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.IntroduceYourselfUtil;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class FamilySourcePagerView extends AndroidSourcePagerView
                                   implements MetadataChangeListener, BusMessageHandler {

    /**
     * Tags the picker launched by launchPickItemActivity so that onActivityResult can recognise
     * its result.
     */
    private static final int REQUEST_CODE_PICK_FROM_SOURCE = 2;
    private static final String TAG_LOG = FamilySourcePagerView.class.getSimpleName();

    /**
     * Holds the FamilyCreateFragment. It is set in inflateCreateFamilyFragment and stays null
     * until onCreateView, which is why the show/hide helpers check it.
     */
    private FrameLayout familyCreateContainer;
    private Controller globalController;
    private boolean wasResumed = false;
    /**
     * Root view returned by the superclass; getEmptyScreenView searches inside it, so the
     * empty-screen helpers need onCreateView to have run first.
     */
    private View mainView;

    public FamilySourcePagerView() {
        globalController = AppInitializer.getInstance(getContainerActivity()).getController();
        // Starts a background refresh of family members and enabled status at construction, so
        // familyExists can see fresh data by the time the menu and views are built.
        updateFamilyStatus();
    }

    /**
     * Builds the fragment with the family refreshable plugin id stored in its arguments under
     * REFRESHABLE_PLUGIN_ID_PARAM.
     */
    public static FamilySourcePagerView getNewInstance() {
        FamilySourcePagerView view = new FamilySourcePagerView();
        Bundle args = new Bundle();
        args.putInt("REFRESHABLE_PLUGIN_ID_PARAM", RefreshablePluginManager.FAMILY_ID);
        view.setArguments(args);
        return view;
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    @Override
    protected AbstractSourcePagerViewController createSourcePagerViewController(
            RefreshablePlugin refreshablePlugin,
            Controller controller) {

        // The controller receives this view so it can call back into it; onOptionsItemSelected and
        // onDestroy cast sourcePagerViewController back to this type.
        return new FamilySourcePagerViewController(refreshablePlugin, controller, this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Three menu states: with no family, pin and multiselect are hidden; a family with items
        // shows both; an empty family shows both and also rebuilds the pin submenu from the
        // sources that support posting.
        if (familyExists()) {
            if (familyHasElements()) {
                setupMenuWithFamilyWithItems(menu);
            } else {
                setupMenuWithFamilyNoItems(menu);
            }

         } else {
            setupMenuNoFamily(menu);
        }

        // No Chromecast support in Family Hub
        MenuItem mediaRouteButton = menu.findItem(R.id.media_route_menu_item_chromecast);
        if (mediaRouteButton != null) {
            mediaRouteButton.setVisible(false);
        }

        //No viewconnection menu item for Family view
        MenuItem viewconnectionItem = menu.findItem(R.id.menuid_viewconnection);
        if (viewconnectionItem != null) {
            // Removes the item outright rather than hiding it; the null check keeps the removal
            // from running when the inflated menu lacks it.
            menu.removeItem(R.id.menuid_viewconnection);
        }
    }

    private boolean familyHasElements() {
        // The count comes from the pager controller, so it reflects what that controller last
        // loaded; zero means the empty state.
        return sourcePagerViewController.getTotalElementCount() > 0;
    }

    private void setupMenuNoFamily(Menu menu) {
        // No family (no family created and empty state)
        MenuItem multiselectMenuItem = menu.findItem(R.id.menuid_enter_multiselect);
        MenuItem pinToFamilyMenuItem = menu.findItem(R.id.menuid_pin_to_family);
        if (pinToFamilyMenuItem != null) {
            pinToFamilyMenuItem.setVisible(false);
        }
        if (multiselectMenuItem != null) {
            multiselectMenuItem.setVisible(false);
        }
    }

    private void setupMenuWithFamilyNoItems(Menu menu) {
        // Family exists but no items (empty tab)
        setupMenuWithFamilyWithItems(menu);
        MenuItem pinToFamilyMenuItem = menu.findItem(R.id.menuid_pin_to_family);
        if (pinToFamilyMenuItem != null) {
            setupPinToFamilyMenu(pinToFamilyMenuItem);
        }
    }

    private void setupMenuWithFamilyWithItems(Menu menu) {
        // Family exists and items inside
        MenuItem multiselectMenuItem = menu.findItem(R.id.menuid_enter_multiselect);
        MenuItem pinToFamilyMenuItem = menu.findItem(R.id.menuid_pin_to_family);
        if (pinToFamilyMenuItem != null) {
            pinToFamilyMenuItem.setVisible(true);
        }
        if (multiselectMenuItem != null) {
            multiselectMenuItem.setVisible(true);
        }
    }

    /**
     * Rebuilds the submenu with one entry per post-enabled plugin, using the plugin id as the
     * group and an item id from getSelectiveUploadMenuId. onOptionsItemSelected then handles those
     * ids directly: the files plugin opens the files picker, and any other plugin opens the
     * gallery picker.
     */
    public void setupPinToFamilyMenu(MenuItem pinToFamilyMenuItem) {
        SubMenu subMenu = pinToFamilyMenuItem.getSubMenu();
        // Reinitialize the sub menu as the plugins can change
        subMenu.clear();
        Controller controller = Controller.getInstance();
        Vector<Integer> postToFamilyEnabledSources = getPostToFamilyEnabledSources();
        for (int pluginId : postToFamilyEnabledSources) {
            RefreshablePlugin refreshablePlugin = controller.getRefreshablePluginManager().getRefreshablePlugin(pluginId);
            subMenu.add(refreshablePlugin.getId(), getSelectiveUploadMenuId(refreshablePlugin), 0,
                    refreshablePlugin.getLabel());
        }
    }

    /**
     * Walks every refreshable plugin in enumeration order and keeps the ids flagged for posting to
     * the family hub. If none qualify, the vector is empty and the submenu is left with no
     * entries.
     */
    private Vector<Integer> getPostToFamilyEnabledSources() {
        Vector<Integer> postToFamilyEnabledSources = new Vector<Integer>();
        Enumeration<RefreshablePlugin> refreshablePlugins = globalController.getRefreshablePluginManager().getRefreshablePlugins();
        while (refreshablePlugins.hasMoreElements()) {
            RefreshablePlugin refreshablePlugin = refreshablePlugins.nextElement();
            if (refreshablePlugin.getSupportsPostToFamilyHub()){
                postToFamilyEnabledSources.addElement(refreshablePlugin.getId());
            }
        }
        return postToFamilyEnabledSources;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only inflates the menu; per-state visibility is applied afterwards in
        // onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_family, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = super.onCreateView(inflater, container, savedInstanceState);
        // Must come before any view update, because updateFragmentsView reads
        // familyCreateContainer and the empty container under mainView.
        inflateCreateFamilyFragment(mainView);

        // When the flag is set, the update is deferred to this point, where the views exist; the
        // flag is then cleared so the update runs only once.
        if (wasResumed) {
            updateFragmentsView();
            wasResumed = false;
        }

        return mainView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG ," Selected menu item " + item.getTitle());
        }
        int id = item.getItemId();

        // Both pick entries launch the picker for a fixed source. The pin item itself picks from
        // the plugin behind the current tab, and only when the family already has items.
        switch (id) {
            case (R.id.menuid_pick_source_files):
                checkConnectionAndLaunchPickItemActivity(RefreshablePluginManager.FILES_ID);
                return true;

            case (R.id.menuid_pick_source_gallery):
                checkConnectionAndLaunchPickItemActivity(RefreshablePluginManager.GALLERY_ID);
                return true;

            case R.id.menuid_pin_to_family:
                // With no items, the click is consumed without launching anything; the choices
                // come from the submenu built by setupPinToFamilyMenu instead.
                if (familyHasElements()) {
                    FamilySourcePagerViewController controller = (FamilySourcePagerViewController) sourcePagerViewController;
                    int currentRefreshablePluginId = controller.getRefreshablePluginIdForCurrentTab(mViewPager.getCurrentItem());
                    checkConnectionAndLaunchPickItemActivity(currentRefreshablePluginId);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updateFamilyStatus() {
        // Runs on a new thread so the constructor is not blocked; nothing here waits for the
        // result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FamilyHelper.getInstance().updateFamilyMembersAndEnabledStatus();
            }
        }).start();
    }

    /**
     * Create-family state: the create container and the empty screen are shown, while the tabs and
     * pager are hidden.
     */
    private void showFamilyCreateFragment() {
        if (familyCreateContainer != null) {
            familyCreateContainer.setVisibility(View.VISIBLE);
        }
        showEmptyScreen();
    }

    /**
     * Empty-family state: the create container is gone, and hideEmptyScreen brings the tabs and
     * pager back.
     */
    private void hideFamilyCreateFragment() {
        if (familyCreateContainer != null) {
            familyCreateContainer.setVisibility(View.GONE);
        }
        hideEmptyScreen();
    }

    private void showEmptyScreen() {
        hideTabs();
        mViewPager.setVisibility(View.GONE);
        getEmptyScreenView().setVisibility(View.VISIBLE);
    }

    private ViewGroup getEmptyScreenView() {
        return mainView.findViewById(R.id.family_empty_view_pager);
    }

    private void hideEmptyScreen() {
        showTabs();
        mViewPager.setVisibility(View.VISIBLE);
        getEmptyScreenView().setVisibility(View.GONE);
    }

    private static int getSelectiveUploadMenuId(RefreshablePlugin refreshablePlugin) {
        // Only the files plugin maps to the files pick id; any other plugin id, including the
        // gallery's, maps to the gallery pick id.
        return refreshablePlugin.getId() == RefreshablePluginManager.FILES_ID ? R.id.menuid_pick_source_files : R.id.menuid_pick_source_gallery;
    }

    private void checkConnectionAndLaunchPickItemActivity(final int refreshablePluginId) {
        // Connectivity is checked at launch time; when offline, a short toast is shown and no
        // picker opens.
        if (isNetworkConnected()) {
            launchPickItemActivity(refreshablePluginId);
        } else {
            showNoConnectionToast();
        }
    }

    private void showNoConnectionToast() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContainerActivity(), R.string.no_connection_toast,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean familyExists() {
        return FamilyHelper.getInstance().familyExists();
    }

    /**
     * The runnable is dropped silently when there is no container activity. Every bus-driven
     * update relies on this instead of checking for itself.
     */
    public void runOnUIThread(Runnable runnable) {
        if (getContainerActivity() != null) {
            getContainerActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the joiner UI and stops invite and leave/delete handling while paused; onResume
        // registers both again. The model-change handler stays registered until onDestroy.
        AndroidFamilyJoinerController.from(getView(), (Screen) getActivity()).setVisible(false);

        Bus.getInstance().unregisterMessageHandler(FamilyInvitesMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(FamilyLeaveOrDeleteMessage.class, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bus.getInstance().registerMessageHandler(FamilyInvitesMessage.class, this);
        Bus.getInstance().registerMessageHandler(FamilyLeaveOrDeleteMessage.class, this);

        if (FamilyHelper.getInstance().familyExists()) {
            new JITTipsController().showJitTips(
                    getContainerActivity(),
                    JITTipsController.TipTag.FAMILY_FRAGMENT,
                    JITTipsController.Tip.FAMILY_FRAGMENT_POST_TO_FAMILY
            );
        }

        // The update is skipped unless the fragment is attached, not hidden and its root is
        // visible; onHiddenChanged covers the later switch to visible.
        if (canUpdateFragmentsView()) {
            updateFragmentsView();
        }
    }

    private boolean canUpdateFragmentsView() {
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    /**
     * Picks one of three states, then handles any pending invitation, invalidates the menu so
     * onPrepareOptionsMenu recomputes visibility, and refreshes the tab list. It touches views, so
     * callers reach it on the UI thread.
     */
    protected void updateFragmentsView() {
        if (familyHasElements()) {
            //we have elements so show the list view
            hideEmptyScreen();
        } else {
            if (familyExists()) {
                // Family exists but is empty: hide the create container
                hideFamilyCreateFragment();
            } else {
                // No family: show the create container
                showFamilyCreateFragment();
            }
        }

        // Runs on every refresh, so a pending invite token is acted on whenever the view updates.
        handleFamilyInvitation();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }

        sourcePagerViewController.updateTabRecyclerView();
    }

    /**
     * Used when the member count changes: after refreshing the states, it moves the pager to the
     * controller's initial item and shows the tip again.
     */
    private void updateTabAndView() {
        updateFragmentsView();
        setCurrentTab(sourcePagerViewController.getInitialItem());

        if (FamilyHelper.getInstance().familyExists()) {
            new JITTipsController().showJitTips(
                    getContainerActivity(),
                    JITTipsController.TipTag.FAMILY_FRAGMENT,
                    JITTipsController.Tip.FAMILY_FRAGMENT_POST_TO_FAMILY
            );
        }
    }

    /**
     * Does nothing for a null or empty token. If the introduce screen is due, the token is removed
     * from the global properties first so later refreshes skip it, and the join runs only as that
     * screen's action. Otherwise the join asks for confirmation, and this method leaves the token
     * in place.
     */
    private void handleFamilyInvitation() {
        String familyInviteToken = FamilyHelper.getInstance().getPendingFamilyInviteToken();
        if (StringUtil.isNotNullNorEmpty(familyInviteToken)) {
            IntroduceYourselfUtil introduceUtil = IntroduceYourselfUtil.getNewInstance();

            if(introduceUtil.isIntroduceScreenToShow()) {
                Controller.getGlobalProperties().remove(Controller.GlobalProperty.PENDING_FAMILY_INVITE_TOKEN);

                // The lambda captures the local token, which stays usable after the global
                // property is removed.
                Runnable action = () -> joinFamilyWithoutQuestion(familyInviteToken);

                introduceUtil.showIntroduceYourselfForAction(
                        (Screen) getActivity(),
                        133,
                        action,
                        IntroduceYourselfUtil.getExtrasForJoinFamily());
            } else {
                joinFamilyWithQuestion(familyInviteToken);
            }
        }
    }

    private void joinFamilyWithoutQuestion(String token) {
        AndroidFamilyJoinerController.from(getView(), (Screen) getActivity()).handleJoinImmediately(token);
    }

    private void joinFamilyWithQuestion(String token) {
        AndroidFamilyJoinerController.from(getView(), (Screen) getActivity()).handleJoinWithQuestion(token);
    }

    private void launchPickItemActivity(final int refreshablePluginId) {
        Intent intent = new Intent(getActivity(), AndroidPickItemsFromSource.class);
        // onActivityResult reads the plugin id back from the result data under the same key,
        // falling back to the gallery id when it is absent.
        intent.putExtra(AndroidPickItemsFromSource.REQUEST_REFRESHABLE_PLUGIN_ID, refreshablePluginId);
        startActivityForResult(intent, REQUEST_CODE_PICK_FROM_SOURCE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for the picker request is handled; a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_FROM_SOURCE:
                    long[] selectedItemIdsLongArrays = data.getExtras().getLongArray(AndroidPickItemsFromSource.RESULT_ITEM_IDS);
                    int refreshablePluginId = data.getIntExtra(AndroidPickItemsFromSource.REQUEST_REFRESHABLE_PLUGIN_ID, RefreshablePluginManager.GALLERY_ID);
                    RefreshablePlugin refreshablePlugin = globalController.getRefreshablePluginManager().getRefreshablePlugin(refreshablePluginId);
                    // The long array becomes a Vector<Long>, which both the post action and the
                    // analytics report take.
                    Vector<Long> selectedItems = AndroidUtils.convertLongArray(selectedItemIdsLongArrays);
                    FamilyHubActionHandler familyHubActionHandler = new FamilyHubActionHandler(globalController);
                    familyHubActionHandler.postItemsToFamilyHub(selectedItems, refreshablePlugin, (Screen) getContainerActivity());
                    reportPostToFamilyToMonitor(refreshablePlugin, selectedItems);
                    break;
            }
        }
    }

    /**
     * Reads each item's media_type column from the plugin's metadata table and maps it to a
     * media-type plugin tag. It collects the distinct non-null tags in first-seen order and sends
     * one FAMILYHUB event per tag. For example, items with types A, A and B send two events.
     * getColIndexOrThrow throws if the column is missing.
     */
    private void reportPostToFamilyToMonitor(RefreshablePlugin refreshablePlugin, List<Long> items) {
        List<String> tags = new ArrayList<String>();

        for (Long id : items) {
            Tuple t = MediaMetadataUtils.retrieveItemTuple(id, refreshablePlugin.getMetadataTable());
            String mediaType = t.getStringField(t.getColIndexOrThrow("media_type"));
            MediaTypePlugin mediaTypePlugin = MediaTypePluginManager.getMediaTypePlugin(mediaType);
            if (mediaTypePlugin != null && mediaTypePlugin.getTag() != null && !tags.contains(mediaTypePlugin.getTag())) {
                tags.add(mediaTypePlugin.getTag());
            }
        }

        for (String tag : tags) {
            AnalyticsExtras extras = new AnalyticsExtras();
            extras.put(ExtraKey.ACTION, ExtraValue.FAMILY_POST);
            extras.put(ExtraKey.ITEM, tag);
            Analytics.monitor.sendEvent(Event.FAMILYHUB, extras);
        }
    }

    private boolean isNetworkConnected() {
        return PlatformFactory.createNetworkStatus().isConnected();
    }

    /**
     * No branch touches views directly; each hands its work to runOnUIThread.
     */
    @Override
    public void receiveMessage(BusMessage message) {
        if (message instanceof FamilyModelChangeBusMessage) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "FamilyModelChange message received from AndroidFamilyView. Updating view.");
            }

            // Skip update if the view is not displayed
            if (isHidden()) {
                return;
            }

            FamilyModelChangeBusMessage message1 = (FamilyModelChangeBusMessage) message;
            // With the same member count, only the views are refreshed. A changed count, such as
            // going from 3 members to 4, also resets the current tab through updateTabAndView.
            if (message1.getNewModel().getMembers().size() == message1.getOldModel().getMembers().size()) {
                runOnUIThread(this::updateFragmentsView);
            } else {
                runOnUIThread(this::updateTabAndView);
            }
        } else if (message instanceof FamilyInvitesMessage) {
            FamilyInvitesMessage msg = (FamilyInvitesMessage)message;
            // Only code 0 shows the success message; other codes are ignored here.
            if (msg.getCode() == 0){
                runOnUIThread(this::onInviteSuccess);
            }
        } else if (message instanceof FamilyLeaveOrDeleteMessage) {
            runOnUIThread(this::updateFragmentsView);
        }
    }

    private void onInviteSuccess() {
        String message = Controller.getInstance().getLocalization().getLanguage("family_invites_sent_successful");
        Controller.getInstance().getDisplayManager().showMessage((Screen) getActivity(), message);

    }

    /**
     * Inflates the placeholder as a child of the empty container. FamilyCreateFragment is added
     * only when its slot is empty, so restored child fragments are not duplicated. It also
     * registers for model-change messages, which onDestroy unregisters.
     */
    private void inflateCreateFamilyFragment(View view) {

        ViewGroup emptyView = view.findViewById(R.id.family_empty_view_pager);
        View familyViewPlaceholder = View.inflate(getContainerActivity(), R.layout.vwfamilyviewplaceholder, emptyView);

        familyCreateContainer = familyViewPlaceholder.findViewById(R.id.familyviewplaceholder_create_family_container);
        if (getChildFragmentManager().findFragmentById(R.id.familyviewplaceholder_create_family_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.familyviewplaceholder_create_family_container, new FamilyCreateFragment()).commit();
        }
        Bus.getInstance().registerMessageHandler(FamilyModelChangeBusMessage.class, this);
    }

    /**
     * Drops the model-change handler registered in inflateCreateFamilyFragment and the invites
     * handler, then has the controller remove its own bus listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregisterMessageHandler(FamilyModelChangeBusMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(FamilyInvitesMessage.class, this);
        ((FamilySourcePagerViewController) sourcePagerViewController).unregisterBusListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible catches up on updates skipped while hidden or while
        // canUpdateFragmentsView was false.
        if (!hidden) {
            updateFragmentsView();
        }
    }

    @Override
    public void metadataChanged() {
        // If we have items but the empty screen is showing this is the first item added to the family
        if (familyHasElements() == isEmptyScreenVisible()) {
            getView().post(() -> updateFragmentsView());
        }
    }

    private boolean isEmptyScreenVisible() {
        return getEmptyScreenView().getVisibility() == View.VISIBLE;
    }
}
