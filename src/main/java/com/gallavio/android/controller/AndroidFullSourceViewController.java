/*
 * Adapts the shared full-source view controller to Android by turning selection, filtering and
 * menu state into framework calls. Android lays out the action-mode menu, and this class decides
 * which entries are visible and what each one does. The constructor starts two background checks
 * that set the blog and montage flags read later by the menu code. Multi-select has two paths: one
 * starts a support action mode driven by the inner callback, and one used by the selective upload
 * controller hands selection and titles to its screen. Metadata and folder cursors are built from
 * the current filters through ordered views that are closed after every query.
 */
package com.gallavio.android.controller;

import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.ShareSubmenuHelper;
import com.gallavio.android.activities.AndroidFullSourceView;
import com.gallavio.android.activities.AndroidSelectiveUploadScreen;
import com.gallavio.android.activities.ScreenBasicFragmentActivity;
import com.gallavio.android.fragments.AndroidEditPictureAccountScreen;
import com.gallavio.android.source.filters.AndroidViewFilterFactory;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.DeleteDialogController;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.controller.IMontagePlayer;
import com.gallavio.client.controller.ItemIdArrayQueryResultProvider;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.controller.PostToBlogHandler;
import com.gallavio.client.controller.Previewer;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.controller.SelectiveUploadViewController;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.MediaSetView;
import com.gallavio.client.source.filters.ViewFilterFactory;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.order.FoldersOrderedView;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.FolderView;
import com.gallavio.client.ui.view.FullSourceView;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.dal.MontagesFeatureCompat;
import com.gallavio.folders.ui.model.AddToFolderHandler;
import com.gallavio.folders.ui.model.LegacyAddToFolderHandler;
import com.gallavio.functional.Optional;
import com.gallavio.montage.MontagePlayer;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.sapi.models.metadata.MetadataType;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusService;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class AndroidFullSourceViewController extends FullSourceViewController {
    private static final String TAG_LOG = AndroidFullSourceViewController.class.getSimpleName();
    
    /**
     * Upper bound on how many selected items the get-link action accepts; it is also written into
     * the too-many-items message.
     */
    private static final int MAX_NUMBER_ITEMS = 250;

    /**
     * Set by the action-mode callback when it creates its mode, so it stays null until
     * multi-select has started at least once.
     */
    protected Menu menu;
    /**
     * Empty when the view is not a Fragment, so montage playback and activity results forwarded to
     * it are then skipped.
     */
    private final Optional<IMontagePlayer> montagePlayer;
    /**
     * Only ever switched to true, by the blog subscription in the constructor, and read when the
     * share submenu is built.
     */
    private boolean isBlogEnabled = false;
    /**
     * Starts false and follows the montage feature check, and it controls whether the play-montage
     * entry is shown.
     */
    private boolean isMontageEnabled = false;

    public final static String PICTURE_SELECTED_EXTRA = "picture_selected_ok";

    public AndroidFullSourceViewController(FullSourceView view, Controller controller) {
        super(view, controller);

        // A montage player can only be built from a Fragment, so any other kind of view gets an
        // empty Optional.
        montagePlayer = (view instanceof Fragment)
                ? Optional.ofNullable(MontagePlayer.from((Fragment)view))
                : Optional.empty();

        // Any emitted blog turns the flag on. Because the write happens on the main thread, it
        // never races with the menu code that reads it.
        if(FeaturesHelper.isFeatureSupported(ServerCaps.Feature.BLOGPOST)){
            CompositionRoot.getBlogDomain().getBlog()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(blog -> isBlogEnabled = true, RXUtils.LOG_ERROR);
        }

        // startWith(false) emits a known value at once, distinctUntilChanged drops repeats, the
        // check runs on the io scheduler and the flag is written on the main thread.
        new MontagesFeatureCompat().isMontageFeatureSupported()
                .startWith(false)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(isEnabled -> isMontageEnabled = isEnabled, RXUtils.LOG_ERROR);
    }

    @Override
    protected Completable performAddToFolderWithPicker(final List<Long> selectedItemsIds) {
        // The folder handler is given the folder client, a refresh scheduler and this controller's
        // localization and display manager, and the legacy handler below wraps it.
        AddToFolderHandler handler = new AddToFolderHandler(
                CompositionRoot.getFolderClient(),
                PlatformFactory.createRefreshScheduler(),
                localization,
                displayManager
        );

        // Casts the view to Fragment to reach its activity, so this only works for fragment-backed
        // views. onErrorComplete turns any failure into normal completion for the caller.
        return new LegacyAddToFolderHandler(handler, displayManager, localization)
                .handleLuidAddToFolderWithProgress(((Fragment)view).getActivity(), selectedItemsIds, refreshablePlugin)
                .onErrorComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the montage player receives activity results here, and only when one was built in
        // the constructor.
        this.montagePlayer.ifPresent(player -> player.onActivityResult(requestCode, resultCode, intent));
    }

    /**
     * Create the filter factory
     * Can be overriden in subclasses to provide a custom implementation
     *
     * @return the factory instance
     */
    @Override
    protected ViewFilterFactory createViewFilterFactory() {
        // The Android factory is given this controller, its refreshable plugin and the global
        // controller with its customization, so the filters it creates can query them.
        ViewFilterFactory vff = new AndroidViewFilterFactory(this, getRefreshablePlugin(), Controller.getInstance().getCustomization(), Controller.getInstance());
        return vff;
    }

    /**
     * In the selective upload view a click outside multi select mode is handled
     * like a long click, so that it starts the selection.
     * @param thumbnailView The view of the thumbnail clicked.
     */
    @Override
    public void onThumbnailClicked(ThumbnailView thumbnailView) {
        // Starting from a long click puts the tapped thumbnail into a new selection, which is the
        // behaviour the selective upload screen wants for a plain tap.
        if ((this instanceof SelectiveUploadViewController) && !isMultiSelectEnabled()) {
            onThumbnailLongClicked(thumbnailView);
        } else {
            super.onThumbnailClicked(thumbnailView);
        }
    }

    @Override
    public void onFolderClicked(FolderView folderView) {
        // The options menu is invalidated after navigation so that Android rebuilds it for the
        // folder now being shown.
        super.onFolderClicked(folderView);
        ((AndroidFullSourceView)view).getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    protected Cursor internalComputeMetadataCursor() {
        // The projection and its map both come from the refreshable plugin, so the cursor's
        // columns match what that plugin's metadata table exposes.
        String[] projection = refreshablePlugin.createDataProjection();
        Map projectionMap = refreshablePlugin.createDataProjectionMap();

        MediaOrderedView orderedView = createMediaOrderedView();
        try {
            if (Log.isLoggable(Log.DEBUG)) {
                // Each filter that is not set is logged as " null ", so every enabled debug line
                // has the same shape.
                Log.debug(TAG_LOG, "Computing metadata with label filter " + ((getLabelFilter() == null) ? " null " : getLabelFilter().getName()) +
                                                 ", folder filter " + ((getFolderFilter() == null) ? " null " : getFolderFilter().getName()) +
                                                 ", search filter " + ((getSearchFilter() == null) ? " null " : getSearchFilter()) +
                                                 ", uploaded only " + getAlreadyUploadedFilter());
            }
            String searchFilter = getSearchFilter();
            // "NONE" is passed on whenever there is no search text or the view is not an
            // AndroidFullSourceView. Only a non-empty search on that view replaces it with
            // getFilterFromSearch().
            String advancedSearchFilter = "NONE";
            if (view instanceof AndroidFullSourceView) {
                if (searchFilter != null && !searchFilter.isEmpty()) {
                    advancedSearchFilter = getFilterFromSearch();
                }
            }
            String extensionsFilter = (getFileExtensionFilter() != null) ? getFileExtensionFilter().getExtensionsString() : null;
            // Every active filter is passed in a single query, and the result is cast to
            // CursorQueryResult, so the ordered view must return cursor-backed results.
            CursorQueryResult cursorResults = (CursorQueryResult) orderedView.getItems(projection, projectionMap, null,
                                                                                       getLabelFilter(), getFolderFilter(), getServiceFilter(), searchFilter,
                                                                                       advancedSearchFilter, getMediaTypeFilter(), isFavoriteSelectionNeeded(),
                                                                                       extensionsFilter, isFilteredByShared(), getArtistFilter(), getLocalOnlyFilter(), getDateRangeFilter(), getAlreadyUploadedFilter());
            // A null query result gives a null cursor, the same result the caller gets when an
            // IOException is caught.
            if(cursorResults == null){
                return null;
            }
            return cursorResults.getCursor();
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Failed to compute current dataSet", ioe);
        } finally {
            // The ordered view is closed on every path, including after the cursor has been taken
            // from it. Close failures are ignored so they cannot replace the result being
            // returned.
            try {
                orderedView.close();
            } catch (Exception e) {
                // nothing to do here
            }
        }
        return null;
    }

    /**
     * Refreshes the options menu when the back press has been handled.
     * @return the result of the base implementation
     */
    @Override
    public boolean backPressed() {
        // The menu is rebuilt only when the base class handled the back press, for example by
        // leaving a folder. An unhandled press leaves it alone.
        boolean result = super.backPressed();
        if (result) {
            ((AndroidFullSourceView)view).getActivity().supportInvalidateOptionsMenu();
        }
        return result;
    }

    /**
     * Compute the folders cursor depending on the current filters.
     * @return the folders cursor, or null on failure
     */
    @Override
    public Cursor computeFoldersData() {
        // Folders are filtered by the current folder filter and search text only; label, media
        // type and date filters do not apply here.
        FoldersOrderedView orderedView = getFoldersPlugin().createFoldersOrderedView();
        try {
            // The result is cast to CursorQueryResult, the same assumption the metadata query
            // makes.
            Cursor cursor = ((CursorQueryResult)orderedView.getFolders(getFolderFilter(), getSearchFilter())).getCursor();
            return cursor;
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Failed to compute current dataSet", ioe);
        } finally {
            try {
                // As with metadata, the ordered view is closed even after its cursor has been
                // returned, and close errors are dropped.
                orderedView.close();
            } catch (Exception e) {
                // nothing to do here
            }
        }
        return null;
    }

    @Override
    protected MediaSetView getMetadataMediaSetView() {
        // Each call wraps the view's current metadata adapter in a new AdapterMediaSetView, so the
        // media set always reflects the adapter held by the view at that moment.
        RecyclerView.Adapter adapter = ((AndroidFullSourceView)view).getMetadataAdapter();
        MediaSetView fullSourceMediaSetView = new AdapterMediaSetView(adapter);
        return fullSourceMediaSetView;
    }

    /**
     * Called from onCreateActionMode. updateActionBarActions checks this field for null before
     * using it.
     */
    public void setMenu(Menu menu){
        this.menu = menu;
    }

    private void finishCurrentActionMode(){
        ActionMode actionMode = this.getActionMode();
        if(actionMode != null){
            actionMode.finish();
        }
    }

    /**
     * Sends one SAVE_TO_DEVICE event per selected item, tagged with the plugin's source name and
     * the item's normalized origin. For example, three selected items send three events.
     */
    private void reportDownloadToMonitor() {
        if (view instanceof AndroidFullSourceView) {
            for (Long itemId : getSelectedItemsIds()) {
                AnalyticsExtras options = new AnalyticsExtras();
                options.put(ExtraKey.ITEM, AnalyticsUtils.Companion.getSourceNameExtraValue(refreshablePlugin.getTag()));
                Tuple cursor = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
                String cloud = MediaMetadataUtils.getItemOrigin(cursor);
                options.put(ExtraKey.CLOUD, AnalyticsUtils.Companion.normalizeCloudValue(cloud));
                Analytics.monitor.sendEvent(Event.SAVE_TO_DEVICE, options);
            }
        }
    }

    private void reportPostToFamilyToMonitor() {
        // Sends one FAMILYHUB event per distinct source tag rather than per item. Ten items that
        // share one media type therefore produce a single event.
        for (String source : getSelectedItemsSource()) {
            AnalyticsExtras options = new AnalyticsExtras();
            options.put(ExtraKey.ITEM, source);
            options.put(ExtraKey.ACTION, ExtraValue.FAMILY_POST);
            Analytics.monitor.sendEvent(Event.FAMILYHUB, options);
        }
    }

    /**
     * Looks up each selected item's media_type column and maps it to its media-type plugin tag.
     * Tags are kept once each, in the order they are first seen; null tags are dropped.
     */
    private List<String> getSelectedItemsSource() {
        List<String> items = new ArrayList<String>();
        for (Long itemId : getSelectedItemsIds()) {
            Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
            // getColIndexOrThrow fails if the tuple has no media_type column, so every metadata
            // row is expected to carry one.
            String source = MediaTypePluginManager.getMediaTypePlugin(item.getStringField(item.getColIndexOrThrow("media_type"))).getTag();
            if (source != null && !items.contains(source)) {
                items.add(source);
            }
        }
        return items;
    }

    private boolean isFamilyEnabled() {
        boolean isEnabled = true;
        // Both checks must pass, and thanks to short-circuiting the family lookup is skipped
        // whenever the family plugin is disabled.
        isEnabled = isEnabled && controller.getRefreshablePluginManager().getFamilyPlugin().isEnabled();
        isEnabled = isEnabled && FamilyHelper.getInstance().familyExists();
        return isEnabled;
    }

    private void menuAppendPostToFamily(SubMenu menu) {
        // The entry is added only when isFamilyEnabled is true; otherwise the submenu is left
        // without it.
        if (isFamilyEnabled()) {
            MenuItem item = menu.add(Menu.NONE, R.id.menuid_post_to_family, Menu.NONE, getPostToFamilyHubMenuItemTitle());
            item.setIcon(R.drawable.ic_action_menu_pin);
        }
    }

    private void menuAppendPostToBlog(SubMenu menu) {
        // Blog posting is offered only for exactly one selected item, and only when that item is a
        // picture or a video and a blog has been found.
        if (isBlogEnabled && getSelectedItemsCount()==1 && isMediaAllowedToPostInBlog()) {
            MenuItem item = menu.add(Menu.NONE, R.id.menuid_post_to_blog, Menu.NONE, getPostToBlogHubMenuItemTitle());
            item.setIcon(R.drawable.sidemenu_blog);
        }
    }

    /**
     * Returns true as soon as any selected item is a picture or video. Items whose metadata row is
     * missing are skipped, and an empty selection returns false.
     */
    public boolean isMediaAllowedToPostInBlog() {
        Collection<Long> selectedItemsIds = getSelectedItemsIds();
        for (Long selectedItemId : selectedItemsIds) {
            Tuple cursor = MediaMetadataUtils.retrieveItemTuple(selectedItemId, getRefreshablePlugin().getMetadataTable());
            if (null != cursor) {
                String mediaType = MediaMetadataUtils.getMediaMetadataType(cursor);
                if (MetadataType.PICTURE.getName().equals(mediaType) ||
                        MetadataType.VIDEO.getName().equals(mediaType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showTooManyItemsSelectedMessage() {
        String message = localization.getLanguage("error_to_many_items_selected");
        // ${N} in the localized text is replaced by the limit, so a message built around ${N} ends
        // up showing 250.
        message = StringUtil.replaceAll(message, "${N}", String.valueOf(MAX_NUMBER_ITEMS));
        displayManager.showMessage(message);
    }

    @Override
    protected QueryResultProvider getQueryResultProvider() {
        // A new provider is built on each call from the plugin id, whether an album or highlight
        // filter is active, and the current sort order.
        boolean highlight = isFilteredByAlbumOrHighlight();
        QueryResultProvider queryResultProvider = new AndroidFullSourceQueryResultProvider(refreshablePlugin.getId(), highlight, getCurrentOrder());
        return queryResultProvider;
    }


    /**
     * Enable/disable the actions to be shown in the action bar.
     * @return true if the actions were updated or false otherwise
     */
    @Override
    protected boolean updateActionBarActions() {
        boolean updatedActions = false;
        // With a single-item selection both select-all and select-none are hidden, and the method
        // reports that nothing was updated.
        if(getSingleItemSelected()){
            MenuItem selectAll = (menu != null) ? menu.findItem(R.id.menuid_multiselect_selectall) : null;
            if (selectAll != null) {
                selectAll.setVisible(false);
            }
            MenuItem deselectAll = (menu != null) ? menu.findItem(R.id.menuid_multiselect_selectnone) : null;
            if (deselectAll != null) {
                deselectAll.setVisible(false);
            }
        }else {
            // menu is null until the action mode has been created
            if (menu != null && isMultiSelectEnabled() && !(this instanceof  SelectiveUploadViewController)) {
                // Deriving hasSelection once lets the download, delete, label and folder entries
                // share one rule: they appear only when at least one item is selected.
                boolean hasSelection = (selectedItemsIds.size() > 0);
                boolean allItemsSelected = areAllItemsSelected();

                MenuItem download = menu.findItem(R.id.menuid_multiselect_fullsource_download);
                if(download != null) {
                    download.setTitle(getSaveMenuItemTitle());
                    download.setVisible(hasSelection);
                }

                MenuItem deleteItems = menu.findItem(R.id.menuid_multiselect_delete);
                if (deleteItems != null) {
                    deleteItems.setVisible(hasSelection);
                }

                MenuItem addToLabel = menu.findItem(R.id.menuid_multiselect_addtolabel);
                if (addToLabel != null) {
                    addToLabel.setTitle(getAddToLabelMenuItemTitle());
                    addToLabel.setVisible(hasSelection);
                }

                MenuItem removeFromLabel = menu.findItem(R.id.menuid_multiselect_removefromlabel);
                if (removeFromLabel != null) {
                    // Removal needs a selection plus an active label filter that supports
                    // DELETE_LABEL. Checking the filter for null first also keeps the title getter
                    // from being called without a label.
                    boolean canRemoveItemFromLabel = hasSelection && (getLabelFilter() != null && getLabelFilter().isSupported(Label.Capability.DELETE_LABEL));
                    // A non-removable entry gets an empty title as well as being hidden.
                    String itemName = (canRemoveItemFromLabel) ? getRemoveFromLabelMenuItemTitle() : "";
                    removeFromLabel.setTitle(itemName);
                    removeFromLabel.setVisible(canRemoveItemFromLabel);
                }

                MenuItem playMontageButton = menu.findItem(R.id.menuid_multiselect_playmontage);
                if(playMontageButton != null){
                    // Highlight and default-origin labels exclude montages even when every other
                    // condition holds.
                    boolean montagesExcluded = getLabelFilter()!=null &&
                            (getLabelFilter().isHighlight() || getLabelFilter().isDefaultOrigin());
                    // All four conditions must hold: the montage feature is on, ad-hoc montages
                    // are supported, the plugin is the gallery, and the label is not excluded.
                    playMontageButton.setVisible(isMontageEnabled
                            && MontagePlayer.supportsAdHocMontage()
                            && refreshablePlugin.getId() == RefreshablePluginManager.GALLERY_ID
                            && !montagesExcluded);
                }

                // Enable the folder action only if folders are supported by the server and the view is not filtered by folder
                MenuItem addToFolder = menu.findItem(R.id.menuid_multiselect_addtofolders);
                if(addToFolder != null) {
                    // Items are not offered for adding to folders while the view is already
                    // filtered by a folder.
                    boolean canAddItemsToFolders = (!isFilteredByFolder());
                    addToFolder.setVisible(CompositionRoot.getFeaturesHelper().isSupported(ServerCaps.Feature.FOLDERS) && hasSelection && canAddItemsToFolders);
                }

                MenuItem selectAll = menu.findItem(R.id.menuid_multiselect_selectall);
                MenuItem deselectAll = menu.findItem(R.id.menuid_multiselect_selectnone);
                // Select-all and select-none are shown as an exclusive pair, and only when both
                // exist in the menu. When every item is selected only select-none is shown,
                // otherwise only select-all.
                if (selectAll != null && deselectAll != null) {
                    if (allItemsSelected) {
                        selectAll.setVisible(false);
                        deselectAll.setVisible(true);
                    } else {
                        selectAll.setVisible(true);
                        deselectAll.setVisible(false);
                    }
                }

                updatedActions = true;
            } else if(isMultiSelectEnabled() && view.getContainerUiScreen() instanceof AndroidSelectiveUploadScreen) {
                AndroidSelectiveUploadScreen selectiveUploadScreen = (AndroidSelectiveUploadScreen) view.getContainerUiScreen();
                selectiveUploadScreen.updateActionBarActions();
            }
        }
        return updatedActions;
    }

    /**
     * Update the ActionBar title
     */
    @Override
    public void updateActionBarTitle() {
        // The cast assumes the view is an AndroidFullSourceView whose activity is an
        // AppCompatActivity. A missing activity stops the update before any work is posted.
        final AppCompatActivity activity = (AppCompatActivity) ((AndroidFullSourceView)view).getActivity();

        if (activity == null) {
            Log.info(TAG_LOG, "No AppCompatActivity: updateActionBarTitle aborted");
            return;
        }

        // The action bar is looked up before posting, while the title is computed inside the
        // runnable so it reflects the selection when the runnable runs.
        final ActionBar bar = activity.getSupportActionBar();

        if(this instanceof SelectiveUploadViewController) {
            // For the selective upload controller the title goes to its screen, and the view and
            // its screen are checked again because the runnable runs later.
            view.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    String title = computeActionBarTitle();
                    if (view != null && view.getContainerUiScreen() != null) {
                        ((AndroidSelectiveUploadScreen) view.getContainerUiScreen()).updateActionBarTitle(title);
                    }
                }
            });
        } else {
            view.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    String title = computeActionBarTitle();
                    // A null title leaves the current one unchanged. An open action mode takes the
                    // title before the activity's action bar does.
                    if (title != null) {
                        if (mode != null) {
                            mode.setTitle(title);
                        } else if (bar != null) {
                            bar.setTitle(title);
                        }
                    }
                }
            });
        }
    }

    /**
     * Compute the actionBar title to show.
     */
    @Override
    protected String computeActionBarTitle() {
        Screen screen = (Screen) view.getContainerUiScreen();
        if(screen instanceof AndroidEditPictureAccountScreen) {
            // The edit-picture screen has two titles of its own, one for no selection and one once
            // a picture is chosen, and it does not use the base title.
            return selectedItemsIds.isEmpty() ? controller.getLocalization().getLanguage("accountsettings_edit_picture_title")
                                              : controller.getLocalization().getLanguage("accountsettings_edit_picture_title_picture_selected");
        }
        return super.computeActionBarTitle();
    }

    /**
     * Enables the multiSelect mode.
     */
    @Override
    protected void enterMultiSelectMode() {
        // The base class updates its state first, and then the Android hook starts the UI for
        // multi-select.
        super.enterMultiSelectMode();
        onEnterMultiSelectMode();
    }

    /**
     * Called just after multi select mode is started.
     */
    protected void onEnterMultiSelectMode() {
        // Outside selective upload, multi-select is shown as a support action mode, whose callback
        // then provides the menu this class fills in.
        if(!(this instanceof SelectiveUploadViewController)){
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "entering multi select mode for class " + view.getClass().getSimpleName() + " it is contained into " + view.getContainerUiScreen().getClass().getSimpleName());
            }
            Screen screen = (Screen) view.getContainerUiScreen();
            // An action mode is started only when the containing screen is a
            // ScreenBasicFragmentActivity; for any other screen no action mode appears.
            if(screen instanceof ScreenBasicFragmentActivity) {
                ScreenBasicFragmentActivity fragmentActivity = (ScreenBasicFragmentActivity) screen;
                fragmentActivity.startSupportActionMode(new MultiselectCallbackLegacy());
            }
        }
        else{
            // The selective upload screen handles multi-select in its own UI instead of through an
            // action mode.
            Log.debug(TAG_LOG, "entering multi select mode");
            AndroidSelectiveUploadScreen selectiveUploadScreen = (AndroidSelectiveUploadScreen) view.getContainerUiScreen();
            selectiveUploadScreen.enableMultiselectMode(true);
        }
    }

    @Override
    protected void exitMultiSelectMode() {
        // Only the action-mode path calls the base exit and finishes the mode; finishing it then
        // runs onDestroyActionMode, which clears the mode and the multi-select flag.
        if(!(this instanceof SelectiveUploadViewController)) {
            super.exitMultiSelectMode();
            ActionMode mode = getActionMode();
            if (mode != null) {
                mode.finish();
            }
        } else{
            // The selective upload path only tells its screen and skips the base exit.
            AndroidSelectiveUploadScreen selectiveUploadScreen = (AndroidSelectiveUploadScreen) view.getContainerUiScreen();
            selectiveUploadScreen.enableMultiselectMode(false);
        }
        // Subclasses get the exit hook on both paths.
        onExitMultiSelectMode();
    }


    protected String getAddToLabelMenuItemTitle() {
        return localization.getLanguageWithSource("multiselect_btnAddToLabel",
                refreshablePlugin.getTag());
    }

    protected String getRemoveFromLabelMenuItemTitle() {
        // Calls getLabelFilter().getOrigin(), so it needs an active label filter;
        // updateActionBarActions only calls it when one is set.
        return localization.getLanguageWithSuffixes("multiselect_btnRemoveFromLabel",
                refreshablePlugin.getTag(), getLabelFilter().getOrigin());
    }

    protected String getPostToFamilyHubMenuItemTitle() {
        return localization.getLanguage("family_btnPostToFamilyHub");
    }

    protected String getPostToBlogHubMenuItemTitle() {
        return localization.getLanguage("blogpost_post_to_blog");
    }

    protected String getSaveMenuItemTitle() {
        return localization.getLanguageWithSource("multiselect_btnSave", refreshablePlugin.getTag());
    }

    /**
     * Called just after multi select mode ends.
     */
    protected void onExitMultiSelectMode() { }

    protected void postToBlogHubSelected(){
        // Uses the controller's display manager to build the blog post handler, and passes the
        // selection, the plugin and the view's activity.
        DisplayManager displayManager = this.controller.getDisplayManager();
        PostToBlogHandler handler = new PostToBlogHandler(displayManager, localization);
        handler.postItemsToBlog(getSelectedItemsIds(), this.refreshablePlugin, ((AndroidFullSourceView)this.view).getActivity());
    }
    
    protected boolean playMontageSelected() {
        // Returns false when there is no montage player or when the player declines the ad-hoc
        // montage. The selection is copied into a new list before it is passed on.
        return montagePlayer.isPresent() && montagePlayer.get().playAdHoc(new ArrayList<>(getSelectedItemsIds()), refreshablePlugin);
    }

    protected String getItemNotSelectableErrorMessage(Tuple item, long maxItemSize) {
        // A maximum of zero or less means no size limit, so null (meaning selectable) is returned.
        // An item with no size value also passes.
        if (maxItemSize > 0) {
            Long itemSize = item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("size"));
            // For example, with a maximum of 100 and an item size of 150, the localized message is
            // returned with ${MAX_SIZE} replaced by 100 formatted in MB or GB units.
            if (itemSize != null && itemSize > maxItemSize) {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "The item is not selectable because it exceeds its max size");
                }
                String errorText = localization.getLanguageWithSource("multiselect_cannot_select_for_size", refreshablePlugin.getTag());
                return StringUtil.replaceAll(errorText, "${MAX_SIZE}",
                        StringUtil.getFormattedSize(maxItemSize, localization.getLanguage("accountsettings_unitsMB"), localization.getLanguage("accountsettings_unitsGB")));
            }
        }
        return null;
    }

    @Override
    public void cancelFilter() {
        super.cancelFilter();
    }

    /**
     * Drives the legacy multi-select action mode. It records the mode and menu on the controller,
     * gates actions on connectivity, and sends each menu entry to its operation.
     */
    protected class MultiselectCallbackLegacy extends LegacyBusNotifiedActionModeCallback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu and mode are stored first, so controller code that runs during or after
            // creation can find both.
            setMenu(menu);
            setActionMode(mode);
            MenuInflater inflater = mode.getMenuInflater();
            boolean isEditPicture = view.getContainerUiScreen() instanceof AndroidEditPictureAccountScreen;
            // The edit-picture menu is inflated before the multi-select menu, so its confirm entry
            // comes first.
            if (isEditPicture) {
                inflater.inflate(R.menu.menu_actionmode_edit_picture_account, menu);
            }
            inflater.inflate(R.menu.menu_multiselect_fullsource, menu);
            mode.setTitle(computeActionBarTitle());
            // The MULTISELECT event is reported only for full-source views that are not on the
            // edit-picture screen.
            if (view instanceof AndroidFullSourceView && !isEditPicture) {
                view.reportToMonitor(Event.MULTISELECT);
            }
            super.onCreateActionMode(mode, menu);
            // Returning true lets the framework go ahead and show the action mode.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
           // The first switch only gates on connectivity. Deleting offline is refused if any
           // selected item is remote, play and select-all/none always pass, and any other action
           // needs a connection.
           switch (item.getItemId()) {
                case R.id.menuid_multiselect_delete:
                    // Offline, only local items can be deleted
                    if(!PlatformFactory.createNetworkStatus().isConnected()){
                        for (Long itemId : getSelectedItemsIds()) {
                            if (MediaMetadataUtils.isRemoteItem(MediaMetadataUtils.retrieveItemTuple(itemId, getDataTable()))) {
                                Screen screen = (Screen) view.getContainerUiScreen();
                                displayManager.showMessage(screen, localization.getLanguage("no_connection_toast"));
                                // A refused action finishes the mode, so the user leaves
                                // multi-select after seeing the no-connection message.
                                mode.finish();
                                return false;
                            }
                        }
                    }
                    break;
                case R.id.menuid_multiselect_play:
                case R.id.menuid_multiselect_selectall:
                case R.id.menuid_multiselect_selectnone:
                    break;
                default:
                    if(!PlatformFactory.createNetworkStatus().isConnected()){
                        Screen screen = (Screen) view.getContainerUiScreen();
                        displayManager.showMessage(screen, localization.getLanguage("no_connection_toast"));
                        mode.finish();
                        return false;
                    }
                    break;
            }
            switch (item.getItemId()) {
                case R.id.menuid_share:
                    // Uses the controller's stored menu, not a parameter. The share submenu is
                    // cleared and rebuilt on each click, so the blog and family entries match the
                    // current selection.
                    MenuItem shareItem = menu.findItem(R.id.menuid_share);
                    shareItem.getSubMenu().clear();
                    menuAppendPostToBlog(shareItem.getSubMenu());
                    menuAppendPostToFamily(shareItem.getSubMenu());
                    ShareSubmenuHelper.setupShareMenu(shareItem, ((AndroidFullSourceView) view).getActivity());
                    return true;
                case R.id.menuid_multiselect_play:
                    // The selection is copied into a Vector, and the previewer opens at the first
                    // selected id.
                    Vector<Long> items = new Vector<Long>(selectedItemsIds);
                    ItemIdArrayQueryResultProvider queryResultProvider = new ItemIdArrayQueryResultProvider(items);
                    queryResultProvider.atItemId(items.get(0));
                    Previewer p = new Previewer(refreshablePlugin, controller);
                    p.open(queryResultProvider, -1, null);
                    mode.finish();
                    return true;
                case R.id.menuid_share_via:
                    sendTo();
                    mode.finish();
                    return true;
                case R.id.menuid_post_to_family:
                    reportPostToFamilyToMonitor();
                    postToFamilyHubSelected();
                    mode.finish();
                    return true;
                case R.id.menuid_post_to_blog:
                    postToBlogHubSelected();
                    mode.finish();
                    return true;
                case R.id.menuid_multiselect_playmontage:
                    if (playMontageSelected()) {
                        mode.finish();
                        return true;
                    }
                    return false;
                case R.id.menuid_get_link:
                    // Past the limit the message is shown and false is returned without finishing
                    // the mode, so the selection stays and can be reduced. For example, 251
                    // selected items are refused.
                    if (getSelectedItemsCount() > MAX_NUMBER_ITEMS) {
                        showTooManyItemsSelectedMessage();
                        return false;
                    }
                    getLink();
                    return true;
                case R.id.menuid_multiselect_addtolabel:
                    addToLabelsSelected();
                    return true;
                case R.id.menuid_multiselect_removefromlabel:
                    removeFromLabelsSelected();
                    mode.finish();
                    return true;
                case R.id.menuid_multiselect_selectall:
                    // Select-all and select-none leave the mode open so the user can keep editing
                    // the selection.
                    selectAllItems();
                    return true;

                case R.id.menuid_multiselect_selectnone:
                    unselectAllItems();
                    return true;
                    
                case R.id.menuid_selectpicture_confirm:
                    AndroidEditPictureAccountScreen screen = (AndroidEditPictureAccountScreen) view.getContainerUiScreen();
                    Intent result = new Intent();
                    // The extra carries the single selected item's thumbnail path. It may be null,
                    // and the screen is closed right after its result is set.
                    result.putExtra(PICTURE_SELECTED_EXTRA, getSelectedItemThumbnailUrl());
                    screen.setResult(11, result);
                    screen.finish();
                    return true;

                case R.id.menuid_multiselect_delete:
                    // Whether the mode stays open is decided by deleteSelectedItems and its dialog
                    // callback.
                    return deleteSelectedItems();

                case R.id.menuid_multiselect_fullsource_download:
                    // The download events are sent before the count check, so an empty selection
                    // sends none. In that case a message is shown and the mode stays open.
                    reportDownloadToMonitor();
                    if(getSelectedItemsCount() > 0) {
                        Vector<Long> items3 = new Vector<Long>();
                        items3.addAll(getSelectedItemsIds());
                        saveItems(items3);
                        mode.finish();
                    }
                    else
                    {
                        displayManager.showMessage(localization.getLanguage("option_download_selected_with_no_item"));
                    }
                    return true;

                case R.id.menuid_multiselect_addtofolders:
                    addToFoldersSelected();
                    mode.finish();
                    return true;

                default:
                    // Unknown entries close the mode and report that they were not handled.
                    mode.finish();
                    return false;
            }

        }

        private String getSelectedItemThumbnailUrl() {
            String thumbnailUrl = null;
            // A thumbnail path is returned only when exactly one item is selected; zero or several
            // selected items give null.
            if (selectedItemsIds.size() == 1) {
                Tuple item = MediaMetadataUtils.retrieveItemTuple(selectedItemsIds.firstElement(), getDataTable());
                if (item != null) {
                    thumbnailUrl = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("thumbnail_path"));
                }
            }
            return thumbnailUrl;
        }

        /**
         * Called when the action mode is destroyed.
         *
         * @param mode the action mode being destroyed.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The stored mode and the multi-select flag are cleared before the base callback runs,
            // so its follow-up sees multi-select as already off.
            setActionMode(null);
            setMultiSelectEnabled(false);
            super.onDestroyActionMode(mode);
        }

        /**
         * The menu is left unchanged.
         *
         * @param mode the action mode.
         * @param menu the menu to use.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here; visibility is
            // handled by updateActionBarActions instead.
            return false;
        }

        private boolean deleteSelectedItems() {
            if (view instanceof AndroidFullSourceView) {
                // The DELETE event is reported before any check, so it is sent even when the
                // deletion is later refused.
                view.reportToMonitor(Event.DELETE);
            }
            ItemPlayer player = refreshablePlugin.getItemPlayer();
            int status = player.getStatus();
            // When the player's status is 1 or 2 and its current item is in the selection,
            // deletion is refused with a message and false is returned.
            if (status == 2 || status == 1) {
                Long cId = player.getCurrentItem().getId();
                // We do not allow delete if this item is being played
                if (selectedItemsIds.contains(cId)) {
                    Screen screen = (Screen) view.getContainerUiScreen();
                    displayManager.showMessage(screen,
                            controller.getLocalization().getLanguage("open_item_cannot_delete_track_being_played"));
                    return false;
                }
            }
            // An empty selection prompts nothing and still returns true. Otherwise the ids are
            // copied into a new Vector that the dialog controller holds.
            if(!selectedItemsIds.isEmpty()) {
                Vector<Long> items2 = new Vector<Long>();
                items2.addAll(selectedItemsIds);
                DeleteDialogController ctr = new DeleteDialogController(items2, refreshablePlugin, (Screen)view.getContainerUiScreen(), controller);
                // The runnable given to the deletion prompt finishes the mode on the UI thread,
                // then posts a configuration change message for this plugin on the bus.
                ctr.promptItemDeletion(new Runnable() {
                    @Override
                    public void run() {
                        view.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mode != null) {
                                    mode.finish();
                                }
                            }
                        });
                        Configuration.ConfigurationChangeMessage message = new Configuration.ConfigurationChangeMessage();
                        message.setType(4);
                        message.setRefreshablePlugin(refreshablePlugin);
                        BusService.sendMessage(message);
                    }
                });
            }
            return true;
        }
    }
}
