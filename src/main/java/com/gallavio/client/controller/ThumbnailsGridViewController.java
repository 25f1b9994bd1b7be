/*
 * Abstract base for grid screens of thumbnails, holding selection, multi-select mode, single-item
 * mode, the search filter and the chosen layout. Taps and long presses go through
 * onThumbnailClicked or onThumbnailLongClicked to checkAndSelectItem and selectItem, and each
 * selection change ends in selectedItemsChanged, which refreshes the action bar title and actions.
 * Subclasses supply data loading (reloadSynchronousDataAndState), redrawing (updateView), the
 * action bar and item opening. Search filter changes trigger a reload, and connectivity messages,
 * registered from construction on, redraw the grid once a known connected state arrives.
 */
package com.gallavio.client.controller;

import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.network.NetworkStatus;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.ConnectivityChangeMessage;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewBinder;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class ThumbnailsGridViewController
        implements ControllerSavedState, FilterController, WidgetController, ThumbnailViewBinder, BusMessageHandler {

    private static final String TAG_LOG = ThumbnailsGridViewController.class.getSimpleName();

    public enum ViewOrder {
        DEFAULT,
        BY_CREATION_DATE,
        BY_MODIFICATION_DATE
    }

    /**
     * Changed only inside the UI-thread task posted by setMultiSelectEnabled.
     */
    protected boolean multiSelectEnabled = false;
    /**
     * Single-item mode: a plain tap selects instead of opening, and selecting an item first clears
     * any earlier selection, so at most one id stays in selectedItemsIds.
     */
    protected boolean isSingleItemSelected = false;
    protected ThumbnailsGridView view;
    protected Controller controller;
    protected Localization localization;
    protected Customization customization;
    protected DisplayManager displayManager;

    /**
     * Ids of the selected items; the same Vector instance is handed out by getSelectedItemsIds, so
     * callers see later changes.
     */
    protected final Vector<Long> selectedItemsIds = new Vector<>();

    protected String filterBySearch;

    /**
     * Receives the index chosen in the layout dialog, not a column count; for example, picking the
     * first entry emits 0. Being a BehaviorSubject, it replays the last index to each new
     * subscriber.
     */
    protected BehaviorSubject<Integer> columns = BehaviorSubject.create();

    /**
     * Flag that enables the marks layer over thumbnails.
     */
    private boolean marksLayerOverThumbnailsEnabled = true;


    public ThumbnailsGridViewController(ThumbnailsGridView view, Controller controller) {
        this.view = view;
        this.controller = controller;
        this.localization = controller.getLocalization();
        this.customization = controller.getCustomization();
        this.displayManager = controller.getDisplayManager();

        // Registration happens on construction, so receiveMessage can run before initView or
        // onResume.
        BusService.registerMessageHandler(ConnectivityChangeMessage.class, this);
    }

    public abstract List<String> filtersAvailable(Service selectedService);

    public abstract Service getServiceFilter() ;
    public abstract String getMediaTypeFilter() ;
    public abstract RefreshablePlugin getRefreshablePlugin();

    public abstract void updateActionBarTitle();
    public abstract Object getActionMode();

    protected abstract boolean updateActionBarActions();

    protected abstract void updateView();

    public abstract void reloadSynchronousDataAndState();
    public abstract boolean supportsSearchFilter();

    public abstract List<String> getLocalizedFilters(Service selectedService);

    public abstract void selectAllItems();

    protected abstract void openItem(Long itemId);

    public void initView() {
        reloadSynchronousDataAndState();
    }

    /**
     * Replaces the view with the resumed widget; the cast throws ClassCastException if the widget
     * is not a ThumbnailsGridView.
     */
    public void onResume(Widget widget) {
        view = (ThumbnailsGridView)widget;
    }

    public void onPause() {}

    public void onDestroy() {}

    public boolean runOnSeparateThread() {
        return false;
    }

    public void setMultiSelectEnabled(boolean value) {
        // The change runs later on the UI thread, so isMultiSelectEnabled may still return the old
        // value right after this call. Setting the current value again does nothing, and leaving
        // multi-select clears the whole selection through exitMultiSelectMode.
        view.runOnUIThread(() -> {
            if (multiSelectEnabled != value) {
                multiSelectEnabled = value;
                if (isMultiSelectEnabled()) {
                    enterMultiSelectMode();
                } else {
                    exitMultiSelectMode();
                }
            }
        });
    }

    public boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    public void setViewOrder(ViewOrder viewOrder) {
    }

    /**
     * Override if necessary to return the current order.
     */
    public ViewOrder getCurrentOrder() {
        return ViewOrder.DEFAULT;
    }

    protected void enterMultiSelectMode() {
    }

    protected void exitMultiSelectMode() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "exitMultiSelectMode");
        }

        unselectAllItems();
    }

    public void onThumbnailClicked(ThumbnailView thumbnailView) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "onThumbnailClicked - id: " + thumbnailView.getItemId());
        }

        if (isMultiSelectEnabled()) {
            if (thumbnailView.isItemSelected()) {
                unselectItem(thumbnailView);
                // When the last selected item is unselected, multi-select is left only if the
                // subclass supports search filtering, but the title is refreshed in both cases.
                if (getSelectedItemsCount() == 0) {
                    if (supportsSearchFilter()) {
                        // Leave multi-select mode once the last item is unselected
                        setMultiSelectEnabled(false);
                    }
                    updateActionBarTitle();
                }
            } else {
                checkAndSelectItem(thumbnailView);
            }
        } else if (getSingleItemSelected()) {
            if (!isMultiSelectEnabled()) {
                setMultiSelectEnabled(true);
            }
            checkAndSelectItem(thumbnailView);
        } else {
            openItem(thumbnailView.getItemId());
        }
    }

    @Override
    public Disposable bindMetadataAndLocalThumbnail(ThumbnailView thumbnailView, Tuple item, ThumbnailView.BindToken bindToken) {
        thumbnailView.setMarksEnabled(isMarksLayerOverThumbnailsEnabled());
        thumbnailView.setItemMetadata(item, getRefreshablePlugin());
        thumbnailView.setItemSelected(isItemSelected(thumbnailView));
        thumbnailView.setOnClickListener(() -> onThumbnailClicked(thumbnailView));
        thumbnailView.setOnLongClickListener(() -> onThumbnailLongClicked(thumbnailView));
        return null;
    }

    /**
     * Tries the thumbnail path first and the preview path second, keeping the last non-empty path
     * tried and stopping once one is big enough. If the thumbnail is big enough the preview is
     * never checked. If the thumbnail exists but is too small and the preview is non-empty, the
     * preview is used and its size check is returned. With both paths empty, nothing is set and
     * false is returned.
     */
    protected boolean setBestLocalThumbnail(ThumbnailView thumbnailView, ThumbnailView.BindToken bindToken, ThumbnailsProvider.ThumbnailInfo thumbnailInfo) {

        String thumbnailPath = null;

        //Check first the thumbnail path then the preview path.
        String[] thumbnailPaths = {thumbnailInfo.thumbnailPath, thumbnailInfo.previewPath};

        boolean isThumbnailBigEnough = false;

        for (String currThumbnailPath : thumbnailPaths) {
            if (!isThumbnailBigEnough &&
                    !StringUtil.isNullOrEmpty(currThumbnailPath)) {
                isThumbnailBigEnough = thumbnailView.isThumbnailBigEnough(currThumbnailPath);
                thumbnailPath = currThumbnailPath;
            }
        }

        if (StringUtil.isNotNullNorEmpty(thumbnailPath)) {
            thumbnailView.setThumbnailPath(thumbnailPath, bindToken);
        }

        return isThumbnailBigEnough;
    }

    /**
     * Outside single-item mode a long press enters multi-select and selects the item if it is not
     * already selected; in single-item mode it does nothing.
     */
    public void onThumbnailLongClicked(final ThumbnailView thumbnailView) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "onThumbnailLongClicked");
        }

        if (!getSingleItemSelected() && !isMultiSelectEnabled()) {
            setMultiSelectEnabled(true);
        }
        if (!getSingleItemSelected() && !thumbnailView.isItemSelected()) {
            checkAndSelectItem(thumbnailView);
        }
    }


    /**
     * Views with no item or no id are ignored. isItemSelectable returns null to allow the
     * selection, or a message that is shown instead of selecting.
     */
    protected void checkAndSelectItem(ThumbnailView thumbnailView){
        if(thumbnailView.getItem() != null && thumbnailView.getItemId() != null) {
            String popupString = isItemSelectable(thumbnailView.getItemId());
            if (popupString != null) {
                displayManager.showMessage((Screen) view.getContainerUiScreen(), popupString);
            } else {
                selectItem(thumbnailView);
            }
        }
    }

    /**
     * In single-item mode, tapping the already-selected view clears the whole selection and
     * returns; otherwise the view is marked and its id recorded.
     */
    private void selectItem(ThumbnailView thumbnailView) {

        if (isSingleItemSelected) {
            if (thumbnailView.isItemSelected()) {
                thumbnailView.setItemSelected(false);
                unselectAllItems();
                return;
            }
        }
        thumbnailView.setItemSelected(true);
        selectItem(thumbnailView.getItemId());

    }

    /**
     * In single-item mode the earlier selection is cleared and the grid redrawn before the new id
     * is added, which keeps at most one id selected.
     */
    protected void selectItem(Long itemId) {
        if (isSingleItemSelected) {
            refreshViewAndData();
        }
        selectedItemsIds.add(itemId);

        selectedItemsChanged();
    }


    /**
     * Clears the ids without calling selectedItemsChanged; selectItem relies on calling it
     * afterwards.
     */
    protected void refreshViewAndData() {
        selectedItemsIds.clear();
        updateView();
    }


    /**
     * Called to disable as selected the item passed in input
     */
    private void unselectItem(ThumbnailView thumbnailView) {
        thumbnailView.setItemSelected(false);
        unselectItem(thumbnailView.getItemId());
    }


    /**
     * Only the id set and the action bar change; the thumbnail's own state is set by the caller.
     */
    protected void unselectItem(Long itemID) {
        selectedItemsIds.remove(itemID);
        selectedItemsChanged();
    }

    /**
     * Called to disable as selected all the items
     */
    public void unselectAllItems() {
        // After the action bar refresh, updateView redraws the grid so that no thumbnail still
        // shows as selected.
        selectedItemsIds.clear();

        selectedItemsChanged();
        updateView();
    }

    public void selectedItemsChanged() {
        updateActionBarTitle();
        updateActionBarActions();
    }


    /**
     * Returns true if the item is selected, false instead.
     *
     * @param thumbnailView the drawable of the item to check
     */
    public boolean isItemSelected(ThumbnailView thumbnailView) {
        return isItemSelected(thumbnailView.getItemId());
    }

    /**
     * Returns true if the item item is selected, false instead.
     *
     * @param itemId the item to look for
     */
    public boolean isItemSelected(Long itemId) {
        return selectedItemsIds.contains(itemId);
    }

    public int getSelectedItemsCount() {
        return selectedItemsIds.size();
    }


    /**
     * Returns null, so every item is selectable unless a subclass overrides this to return the
     * message to show.
     */
    protected String isItemSelectable(Long itemId) { return null; }

    @Override
    public void saveState(Map<String, Object> context) {
        // TODO implement
    }

    @Override
    public void restoreState(Map<String, Object> context) {
        // TODO implement
    }

    public final Collection<Long> getSelectedItemsIds() {
        return selectedItemsIds;
    }


    /**
     * Returns whether the marks layer over thumbnails is enabled or not
     * See {@link #setMarksLayerOverThumbnailsEnabled(boolean)} for more details
     */
    public boolean isMarksLayerOverThumbnailsEnabled() {
        return marksLayerOverThumbnailsEnabled;
    }

    /**
     * Set whether the marks layer over thumbnails is enabled or not.
     */
    public void setMarksLayerOverThumbnailsEnabled(boolean marksLayerOverThumbnailsEnabled) {
        this.marksLayerOverThumbnailsEnabled = marksLayerOverThumbnailsEnabled;
    }

    /**
     * Only the search string counts as a filter here.
     */
    public boolean isFiltered() {
        return isFilteredBySearch();
    }

    /**
     * Clears and reloads only when a non-empty search filter is set.
     */
    public void cancelFilter() {
        if (isFiltered()) {
            clearFilterInternal();
            reloadSynchronousDataAndState();
        }
    }

    protected void clearFilterInternal() {
        filterBySearch = null;
    }
    @Override
    public void filter(String filter) {

        // Reloads only when the value really changes; two nulls count as equal. An empty string
        // differs from null, so filter("") after a search stores "" and reloads, after which
        // isFilteredBySearch is false.
        if (!StringUtil.areEqualOrBothNull(filterBySearch, filter)) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "setting search filter to " + filter);
            }
            filterBySearch = filter;
            reloadSynchronousDataAndState();
        }
    }

    public String getSearchFilter() {
        return filterBySearch;
    }

    public boolean isFilteredBySearch() {
        return StringUtil.isNotNullNorEmpty(getSearchFilter());
    }

    /**
     * Always resets to null but reloads only if the old value was non-empty; for example, clearing
     * a stored "" causes no reload.
     */
    public void cancelFilterBySearch() {
        boolean shouldReload = isFilteredBySearch();
        filterBySearch = null;
        if (shouldReload) {
            reloadSynchronousDataAndState();
        }
    }

    /**
     * Always false when the subclass does not support search filtering.
     */
    public boolean isSearchActive() {
        if(!supportsSearchFilter()){
            return false;
        }
        return !StringUtil.isNullOrEmpty(filterBySearch);
    }

    /**
     * Back button pressed
     *
     * @returns true if handled internally, false otherwise.
     */
    public boolean backPressed() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Back Pressed");
        }
        boolean handled = false;

        if (isMultiSelectEnabled()) {
            setMultiSelectEnabled(false);
            handled = true;
        }
        // Check if we are in search mode
        else if ((isFiltered() || isSearchActive()) && StringUtil.isNotNullNorEmpty(getSearchFilter())) {
            filter("");
            handled = true;
        }
        updateActionBarTitle();

        return handled;
    }

    public void setSingleItemSelected(boolean isSingleItemSelected) {
        this.isSingleItemSelected=isSingleItemSelected;
    }

    public boolean getSingleItemSelected() {
        return isSingleItemSelected;
    }



    /**
     * Returns null when no view is attached yet.
     */
    public String getFilterFromSearch() {
        if (view != null) {
            return view.getSearchFromFilter();
        }
        return null;
    }

    public Observable<Integer> getColumObservable() {
        return columns;
    }

    /**
     * Offers five layout sizes and preselects currentNumberOfColumns - 1; for example, 1
     * preselects the first (huge) entry. The chosen index is pushed to the columns subject.
     */
    public void showLayoutDialog(int currentNumberOfColumns){
        Screen container = (Screen)view.getContainerUiScreen();
		CharSequence[] items = new CharSequence[] {
			localization.getLanguage("actionbar_action_layout_huge"),
			localization.getLanguage("actionbar_action_layout_large"),
			localization.getLanguage("actionbar_action_layout_medium"),
			localization.getLanguage("actionbar_action_layout_small"),
			localization.getLanguage("actionbar_action_layout_tiny")
		};


        PlatformFactory.getDialogManager().showSingleChoiceDialog(container, localization.getLanguage("actionbar_action_layout"), items, currentNumberOfColumns-1, localization.getLanguage("dialog_ok"), selection ->
            columns.onNext(selection)
        );
    }

    public void receiveMessage(BusMessage baseMessage) {

        if (baseMessage instanceof ConnectivityChangeMessage) {
            ConnectivityChangeMessage message = (ConnectivityChangeMessage) baseMessage;
            NetworkStatus networkStatus = message.getNetworkStatus();

            // A null status and a disconnected status are both ignored; any other status redraws
            // the grid.
            if (networkStatus != null && networkStatus != NetworkStatus.DISCONNECTED) {
                updateView();
            }

        }
    }
}
