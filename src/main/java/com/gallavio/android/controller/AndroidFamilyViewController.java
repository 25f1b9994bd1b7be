/*
 * Shared Android controller for the family grids. It caches the family metadata cursor from the
 * subclass's computeFamilyMetadata. reloadSynchronousDataAndState drops that cache, so the
 * following updateView recomputes the cursor and pushes it to the AndroidFamilyView. Multi-select
 * runs through a support ActionMode: entering the mode starts MultiselectCallbackLegacy, which
 * stores the menu and mode in fields that later updates read, and destroying the mode clears them
 * and turns multi-select off. Selection changes retitle the mode with a count, and the import item
 * is visible only while something is selected. The filter getters return null.
 */
package com.gallavio.android.controller;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidFamilyView;
import com.gallavio.android.activities.ScreenBasicFragmentActivity;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHubActionHandler;
import com.gallavio.client.controller.FamilyViewController;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.services.Service;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.RefreshablePluginViewContainer;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.List;
import java.util.Vector;

public abstract class AndroidFamilyViewController extends FamilyViewController {

    private static final String TAG_LOG = "AndroidFamilyViewController";
    
    // Menu and action mode of the multi-select mode
    private Menu menu;
    /**
     * Null whenever no action mode is active; it is set in onCreateActionMode and cleared in
     * onDestroyActionMode, so every use null-checks it first.
     */
    private ActionMode mode = null;

    private FamilyHubActionHandler familyHubActionHandler;
    private ThumbnailsGridView view;
    /**
     * Null until the first updateView and again after each invalidation; otherwise it holds the
     * same cursor across updates.
     */
    private Cursor familyMetadata;

    private class MultiselectCallbackLegacy extends LegacyBusNotifiedActionModeCallback {

        public MultiselectCallbackLegacy() {
            super();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            setMenu(menu);
            setActionMode(mode);
            mode.getMenuInflater().inflate(R.menu.menu_multiselect_family, menu);
            // The import item starts hidden; updateActionBarActions shows it once at least one
            // item is selected.
            menu.findItem(R.id.menuid_multiselect_importToMyAccount).setVisible(false);
            mode.setTitle(computeTitle());

            super.onCreateActionMode(mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu and mode were not changed during
            // prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the import item is acted on, and only with a connection; offline, the
            // no-connection message is shown and the mode stays open.
            if (item.getItemId() == R.id.menuid_multiselect_importToMyAccount
                    && isConnectionAvailableOrDisplayMessage()) {
                // The selected ids are copied into a new Vector before being handed to the import,
                // so later selection changes do not affect that list.
                familyHubActionHandler.importItemsToMyAccount(new Vector<Long>(getSelectedItemsIds()), getFamilyMetadataTable(), getScreen());

                if (getActionMode() != null) {
                    getActionMode().finish();
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the mode first makes getActionMode return null, so the null checks in
            // exitMultiSelectMode and selectedItemsChanged skip a mode that is already being
            // destroyed.
            setActionMode(null);
            setMultiSelectEnabled(false);
            updateActionBarTitle();
            super.onDestroyActionMode(mode);
        }
    }

    public AndroidFamilyViewController(ThumbnailsGridView view, Controller controller) {
        super(view, controller);
        familyHubActionHandler = new FamilyHubActionHandler(controller);
        this.view = view;

        setMarksLayerOverThumbnailsEnabled(false);

        registerBusListenerIfNeeded();
    }

    private AndroidFamilyView getFamilyView() {
        return (AndroidFamilyView)view;
    }

    @Override
    protected boolean updateActionBarActions() {
        // Acts only in multi-select, and menu can still be null before the action mode is created;
        // the method returns false in every case.
        if (isMultiSelectEnabled()) {
            boolean hasSelectedItems = selectedItemsIds.size() > 0;
            MenuItem importMenuItem = null;
            if (menu != null) {
                importMenuItem = menu.findItem(R.id.menuid_multiselect_importToMyAccount);
            }

            //update the import menu item visibility
            if (importMenuItem != null) {
                importMenuItem.setVisible(hasSelectedItems);
            }
        }
        return  false;
    }

    @Override
    public void updateActionBarTitle() {
        AppCompatActivity activity = null;
        activity = (AppCompatActivity) getFamilyView().getActivity();
        // The title update is skipped when the view is not attached to an activity.
        if (activity == null) {
            Log.info(TAG_LOG, "No AppCompatActivity: updateActionBarTitle aborted");
            return;
        }

        // Only the grid currently shown in its RefreshablePluginViewContainer sets the title, so a
        // family grid that is not on screen leaves the title alone.
        if (!isCurrentRefreshablePluginView()) {
            return;
        }

        final ActionBar bar = activity.getSupportActionBar();
        // Posted through runOnUIThread so the title is set on the UI thread whichever thread calls
        // this; a null title leaves the bar unchanged.
        view.runOnUIThread(new Runnable() {
            public void run() {
                String title = computeActionBarTitle();
                if (title != null) {
                    bar.setTitle(title);
                }
            }
        });
    }

    protected boolean isCurrentRefreshablePluginView() {
        Object uiScreen = view.getContainerUiScreen();
        if (uiScreen instanceof RefreshablePluginViewContainer) {
            Object refreshableView = ((RefreshablePluginViewContainer)uiScreen).getCurrentRefreshableView();
            // Reference comparison: true only when this exact grid is the container's current
            // view; any other container type yields false.
            return refreshableView == view;
        }
        return false;
    }

    @Override
    public void selectedItemsChanged() {
        super.selectedItemsChanged();

        if (getActionMode() != null) {
            getActionMode().setTitle(computeTitle());
        }
    }

    private String computeActionBarTitle() {
        return localization.getLanguage("app_name");
    }

    /**
     * With 3 items selected, "${N}" in actionbar_items_selected is replaced by "3"; with none
     * selected, the actionbar_select_items prompt is returned.
     */
    private String computeTitle() {
        int selectedItemsCount = getSelectedItemsIds().size();
        if (selectedItemsCount > 0) {
            String selectedItems = localization.getLanguage("actionbar_items_selected");
            return StringUtil.replaceAll(selectedItems, "${N}", String.valueOf(selectedItemsCount));
        } else {
            return localization.getLanguage("actionbar_select_items");
        }
    }

    @Override
    protected void enterMultiSelectMode() {
        super.enterMultiSelectMode();

        Object uiScreen = view.getContainerUiScreen();
        // The action mode starts only under a ScreenBasicFragmentActivity; in any other container,
        // multi-select is entered without a mode and mode stays null.
        if (uiScreen instanceof ScreenBasicFragmentActivity) {
            ScreenBasicFragmentActivity sbfa = (ScreenBasicFragmentActivity) view.getContainerUiScreen();
            sbfa.startSupportActionMode(new MultiselectCallbackLegacy());
        }
    }

    @Override
    protected void exitMultiSelectMode() {
        super.exitMultiSelectMode();
        if (getActionMode() != null) {
            getActionMode().finish();
        }

        ((Fragment)view).getActivity().supportInvalidateOptionsMenu();
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setActionMode(ActionMode mode) {
        this.mode = mode;
    }

    @Override
    public ActionMode getActionMode() {
        return mode;
    }

    private boolean isConnectionAvailableOrDisplayMessage() {
        return displayManager.isConnectionAvailableOrDisplayMessage(getScreen(),
                localization.getLanguage("no_connection_toast"));
    }

    private Cursor getOrComputeFamilyMetadata() {
        // Computed at most once until invalidateFamilyMetadata runs; repeated updateView calls
        // reuse the same cursor.
        if (familyMetadata == null) {
            familyMetadata = computeFamilyMetadata();
        }
        return familyMetadata;
    }

    private void invalidateFamilyMetadata() {
        familyMetadata = null;
    }

    private Screen getScreen() {
        if (view != null) {
            return  (Screen) view.getContainerUiScreen();
        }
        return null;
    }

    protected abstract Cursor computeFamilyMetadata();

    @Override
    public void reloadSynchronousDataAndState() {
        // Invalidating before updateView forces the cursor to be rebuilt, for example with the
        // current search filter.
        invalidateFamilyMetadata();
        updateView();
    }

    @Override
    protected void updateView() {
        if (getFamilyView() != null) {
            getFamilyView().updateMetadata(getOrComputeFamilyMetadata());
        }

        updateActionBarTitle();
        // Makes the activity rebuild its options menu after the metadata changes.
        if (getFamilyView().getContainerActivity() != null) {
            getFamilyView().getContainerActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onResume(Widget widget) {
        super.onResume(widget);
        registerBusListenerIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached before the handler reference is dropped; both handler and
        // updater fields are null afterwards, so code that uses them must not run after onDestroy.
        unregisterBusListener();
        metadataTableEventHandler.setListener(null);
        metadataTableEventHandler = null;

        metadataUpdater.onDestroy();
        metadataUpdater = null;
    }

    @Override
    public List<String> filtersAvailable(Service service) {
        // Returns null, not an empty list, so callers must handle null; the same holds for the
        // other filter getters below.
        return null;
    }

    @Override
    public List<String> getLocalizedFilters(Service service) {
        return null;
    }

    @Override
    public String getMediaTypeFilter() {
        return null;
    }

    @Override
    protected abstract QueryResultProvider getQueryResultProvider();

    @Override
    public Service getServiceFilter() {
        return null;
    }
}
