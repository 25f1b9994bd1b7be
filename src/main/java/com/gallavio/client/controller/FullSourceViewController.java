/*
 * Drives a grid of media items from one refreshable plugin: it keeps the view filters, the item
 * selection, the folder panel and the message-bus listeners, and turns user actions into a stream
 * of view states. Every load request becomes an intent on intentsSubject. compose() moves the
 * intents to an io thread, adds a FirstLoad at the start, lets only the first FirstLoad through,
 * and sends each intent kind to its own transformer. The merged states reach stateBehaviorSubject
 * on the main thread, and each state that carries a cursor updates the title and the empty-label
 * and empty-artist callbacks. Subclasses supply the metadata and folder cursors, the filter
 * factory, the query provider and the media set view. Bus handlers are registered in the
 * constructor and in onResume, and removed in onDestroy.
 */
package com.gallavio.client.controller;

import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.view.ActionMode;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.client.controller.titlecomputer.ITitleComputer;
import com.gallavio.client.controller.titlecomputer.TitleComputerFactory;
import com.gallavio.client.engine.DateRange;
import com.gallavio.client.engine.RefreshMessage;
import com.gallavio.client.engine.ServiceImportStatusChangedMessage;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.services.Service;
import com.gallavio.client.share.intent.ShareVia;
import com.gallavio.client.share.intent.ShareViaOptionsDialog;
import com.gallavio.client.source.ContentResolver;
import com.gallavio.client.source.Folder;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.FoldersBusMessage;
import com.gallavio.client.source.FoldersPlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.LabelMembershipBusMessage;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.MediaSetView;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.client.source.filters.ViewFilter;
import com.gallavio.client.source.filters.ViewFilterFactory;
import com.gallavio.client.source.filters.ViewFilterManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SaveToResultReceiver;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.FolderView;
import com.gallavio.client.ui.view.FolderViewBinder;
import com.gallavio.client.ui.view.FolderViewFactory;
import com.gallavio.client.ui.view.FullSourceView;
import com.gallavio.client.ui.view.RefreshablePluginViewContainer;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.domain.folder.FolderAction;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.fullsourceview.FullSourceViewIntent;
import com.gallavio.ui.fullsourceview.FullSourceViewState;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.RxLog;
import com.gallavio.util.Size;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract base for grid screens that show a plugin's metadata table. Filter setters, bus events
 * and menu actions all end in an intent, so cursor computation always goes through the reactive
 * pipeline.
 */
public abstract class FullSourceViewController extends ThumbnailsGridViewController
        implements FolderViewBinder, FolderViewFactory, BusMessageHandler {

    /**
     * Tag passed to every Log call in this class.
     */
    private final static String TAG_LOG = "FullSourceViewController";

    /**
     * Given by the constructor and replaced in onResume with the resumed widget. Several methods
     * check it for null before use, and others use it directly.
     */
    protected FullSourceView view;

    protected RefreshablePlugin refreshablePlugin;

    /**
     * publish shares a single upstream subscription among the four ofType branches, so each intent
     * is routed once by its class. ReloadIntent and FirstLoad share the load transformer, and
     * FilterChanged and AddToFolder each have their own. Intent types with no branch produce no
     * state.
     */
    private ObservableTransformer<FullSourceViewIntent, FullSourceViewState> intentProcessor =
            intentObservable -> intentObservable.publish(sharedIntents -> {
                List<Observable<FullSourceViewState>> stateObservables = new ArrayList<>();
                Observable<FullSourceViewState> reloadIntentStateObservable =
                        sharedIntents.ofType(FullSourceViewIntent.ReloadIntent.class).compose(this.loadIntentTransformer);
                Observable<FullSourceViewState> firstLoadIntentStateObservable =
                        sharedIntents.ofType(FullSourceViewIntent.FirstLoad.class).compose(this.loadIntentTransformer);

                Observable<FullSourceViewState> filterChangedIntentStateObs =
                        sharedIntents.ofType(FullSourceViewIntent.FilterChanged.class).compose(this.filterChangedTransformer);

                Observable<FullSourceViewState> addToFolderIntentStateObservable =
                        sharedIntents.ofType(FullSourceViewIntent.AddToFolder.class).compose(this.addToFolderTansformer);

                // The order of this list does not decide the order of emission, because merge
                // passes on states as each branch produces them.
                stateObservables.add(reloadIntentStateObservable);
                stateObservables.add(firstLoadIntentStateObservable);
                stateObservables.add(filterChangedIntentStateObs);
                stateObservables.add(addToFolderIntentStateObservable);

                return Observable.merge(stateObservables);
            });

    /**
     * The picker is opened on the main thread; each add emits one idle state once its
     * completable finishes or fails.
     */
    private ObservableTransformer<FullSourceViewIntent.AddToFolder, FullSourceViewState>
            addToFolderTansformer = actions -> actions
                    .map(addToFolderObj -> new FolderAction.AddToRootFolder(addToFolderObj.getItemIds()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(addToRootFolderAction ->
                            performAddToFolderWithPicker(addToRootFolderAction.getItemIds())
                                    .toSingleDefault(FullSourceViewState.idle())
                                    .onErrorReturnItem(FullSourceViewState.idle())
                                    .toObservable());

    /**
     * flatMap lets overlapping reloads run side by side, and each one emits its own loading state
     * and then its result. There is no subscribeOn here, so the callable runs on the thread that
     * delivers the intent, which is the io scheduler set in compose(). A null cursor from the
     * callable makes the Maybe empty, and the sequence then ends in idle instead of showItems.
     */
    private ObservableTransformer<FullSourceViewIntent, FullSourceViewState>
            loadIntentTransformer = intentObservable -> intentObservable.flatMap(
                intent -> {
                    Maybe<FullSourceViewState> loadStateMaybe = Maybe.fromCallable(
                        () -> internalComputeMetadataCursor()
                    )
                            .map(cursor -> FullSourceViewState.showItems(cursor))
                            .switchIfEmpty(Maybe.just(FullSourceViewState.idle()));

                    Observable<FullSourceViewState> loadStateObservable = loadStateMaybe.toObservable();

                    return loadStateObservable.startWith(FullSourceViewState.loading());
                }
            );

    /**
     * switchMap disposes the pending computation when a newer FilterChanged arrives. Typing "ab"
     * quickly therefore publishes only the result for "ab", after the searching state has been
     * emitted for each change.
     */
    private ObservableTransformer<FullSourceViewIntent, FullSourceViewState>
            filterChangedTransformer = intentObservable -> intentObservable.switchMap(
            intent -> {
                Maybe<FullSourceViewState> loadStateMaybe = Maybe.fromCallable(
                        () -> internalComputeMetadataCursor()
                )
                        .subscribeOn(Schedulers.io())
                        .map(cursor -> FullSourceViewState.showItems(cursor))
                        .switchIfEmpty(Maybe.just(FullSourceViewState.idle()));

                Observable<FullSourceViewState> searchStateObservable =  loadStateMaybe.toObservable();

                return searchStateObservable.startWith(FullSourceViewState.searching());
            }

    );

    /**
     * Passes the first FirstLoad and drops any later ones, while every other intent passes
     * unchanged. The input FirstLoad, Reload, FirstLoad gives FirstLoad, Reload.
     */
    private ObservableTransformer<FullSourceViewIntent, FullSourceViewIntent>
            firstLoadFilter = intentObservable -> intentObservable.publish(
                    sharedIntents -> {
                        return Observable.merge(
                                    sharedIntents.ofType(FullSourceViewIntent.FirstLoad.class).take(1),
                                    sharedIntents.filter(
                                            intent -> !(intent instanceof FullSourceViewIntent.FirstLoad))
                                );
                    }
            );

    /**
     * The four action handlers are built once in the constructor from the plugin and the
     * controller, and they live as long as this controller.
     */
    private final AddToLabelHandler addToLabelHandler;
    private final RemoveFromLabelHandler removeFromLabelHandler;
    private final FamilyHubActionHandler familyHubActionHandler;
    private final SaveItemsHandler saveItemsHandler;

    private final Vector<Long> selectedCopyrightedItems = new Vector<Long>();
    
    protected ActionMode mode = null;

    /**
     * Ids that selectAllItems skipped because isItemSelectable returned a non-null value.
     * areAllItemsSelected counts them as covered, and they are cleared on unselect-all and on
     * refreshViewAndData.
     */
    private List<Long> unselectableItemsIds = new ArrayList<Long>();
    
    /**
     * The three table handlers are created lazily in registerBusListenerIfNeeded, reused across
     * later registrations, and set to null in onDestroy.
     */
    private MetadataTableEventHandler metadataTableEventHandler;
    private FoldersTableEventHandler foldersTableEventHandler;
    private LabelMembershipTableEventHandler labelMembershipTableEventHandler;

    /**
     * Guards registerBusListenerIfNeeded so that the constructor and onResume do not register the
     * same handlers twice. onDestroy resets it.
     */
    private boolean registeredOnBus = false;

    /**
     * Holds the latest state, so getMetadataSize can read the current cursor synchronously and new
     * subscribers of states() get the current state at once. It is fed both by the pipeline and
     * directly by computeMetadataAndPublish.
     */
    BehaviorSubject<FullSourceViewState> stateBehaviorSubject = BehaviorSubject.create();
    /**
     * The single entry point for intents from filters, bus events, menu actions and
     * processIntents.
     */
    private PublishSubject<FullSourceViewIntent> intentsSubject = PublishSubject.create();

    /**
     * Each updater wraps the callback run when its table handler reports a change, and each is
     * destroyed in onDestroy.
     */
    private MetadataTableBasicUpdater metadataUpdater;
    private MetadataTableBasicUpdater foldersUpdater;
    private MetadataTableBasicUpdater labelMembershipUpdater;

    private ItemPlayerStatusChangeMessageListener itemPlayerStatusChangeListener;

    /**
     * A lazily computed cache of the folders cursor. See getFoldersData.
     */
    private Cursor foldersData;

    /**
     * Stores the current view filters by ID. Every getXxxFilter accessor reads its value from
     * here.
     */
    private ViewFilterManager mViewFilterManager;
    private final ITitleComputer titleComputer;

    /**
     * Returns the view filter factory used to create the filters based on the view type.
     */
    protected abstract ViewFilterFactory createViewFilterFactory();

    /**
     * Base provider that openItem extends with the current filters, so the previewer pages through
     * the same item set as the grid.
     */
    protected abstract QueryResultProvider getQueryResultProvider();
    
    /**
     * Set from createViewFilterFactory in the constructor, before the pipeline starts, and used by
     * createFilter for every filter kind.
     */
    private ViewFilterFactory mViewFilterFactory;

    /**
     * Runs on the main thread for each state that carries a cursor. BehaviorSubject stores the
     * value before it notifies subscribers, so getMetadataSize in the two checks already reads the
     * new cursor.
     */
    private void onNewShowItemsStateEmitted() {
        notifyIfLastItemRemovedFromArtist();
        notifyIfLastItemIsRemovedFromLabel();
        updateActionBarTitle();
    }

    /**
     * The plugin is read from the view first, because the handlers and the bus registration
     * (through getDataTable) need it. The filter manager and factory are created before compose()
     * is subscribed, since the FirstLoad intent starts a load as soon as that subscription exists.
     */
    public FullSourceViewController(FullSourceView view, Controller controller) {
        super(view, controller);

        this.view = view;
        this.controller = controller;
        this.localization = controller.getLocalization();
        this.customization = controller.getCustomization();
        this.refreshablePlugin = this.view.getRefreshablePlugin();

        addToLabelHandler = new AddToLabelHandler(refreshablePlugin, controller);
        removeFromLabelHandler = new RemoveFromLabelHandler(refreshablePlugin);
        familyHubActionHandler = new FamilyHubActionHandler(controller);
        saveItemsHandler = new SaveItemsHandler(refreshablePlugin, controller);

        setDisplayManager(controller.getDisplayManager());

        registerBusListenerIfNeeded();

        //Initialize filter manager, used to add filters
        mViewFilterManager = new ViewFilterManager();

        //Initialize the view filter factory
        mViewFilterFactory = createViewFilterFactory();

        /* Compose the intents
           ----------------------
           The intents are processed on a background thread, so that the transformers
           don't run on the main thread. The resulting states are delivered on the main thread.
         */

        compose()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stateBehaviorSubject);

        // Only states with a non-null cursor trigger title and empty-filter updates. All other
        // states pass through to states() subscribers without side effects.
        stateBehaviorSubject
                .filter(fullSourceViewState -> fullSourceViewState.getItemsCursor() != null)
                .doOnNext(state -> onNewShowItemsStateEmitted())
                .subscribe(RXUtils.doNothing(),
                           RXUtils.LOG_ERROR);

        // Built last, with the finished controller and its localization. computeActionBarTitle
        // delegates to it.
        titleComputer = TitleComputerFactory.create(this, localization);
    }


    public void setDisplayManager(DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    /**
     * super records the search text, and the FilterChanged intent then reloads through the
     * switchMap path, so a newer search replaces an unfinished one.
     */
    @Override
    public void filter(String filter) {
        super.filter(filter);
        intentsSubject.onNext(new FullSourceViewIntent.FilterChanged());
    }

    /**
     * Same path as filter(String), so clearing the search also reloads the items.
     */
    @Override
    public void cancelFilterBySearch() {
        super.cancelFilterBySearch();
        intentsSubject.onNext(new FullSourceViewIntent.FilterChanged());
    }

    /**
     * The folder panel starts hidden. updateMetadataActiveState turns it on later when a folder
     * filter is set.
     */
    @Override
    public void initView() {
        view.setMetadataActive(true);

        // On startup always hide the folders view
        view.setFoldersActive(false);
        // Requests a metadata reload, pushes the folder cursor to the view and refreshes the
        // title.
        updateView();
    }

    /**
     * Album and highlight labels use a label-items view that takes no order argument. Every other
     * case uses the detailed view sorted by the current ViewOrder.
     */
    public MediaOrderedView createMediaOrderedView() {
        if (isFilteredByAlbumOrHighlight()) {
            return refreshablePlugin.createDetailedMediaOrderedViewForLabelItems(getDataTable());
        } else {
            return refreshablePlugin.createDetailedMediaOrderedView(getDataTable(), getCurrentOrder());
        }
    }

    /**
     * Rebinds the folder views so that bindFolderView disables them while multi-select is on.
     */
    @Override
    protected void enterMultiSelectMode() {
        super.enterMultiSelectMode();
        refreshFoldersDataView();
    }

    public Table getDataTable() {
        return refreshablePlugin.getMetadataTable();
    }

    public void setActionMode(ActionMode mode) {
        this.mode = mode;
    }

    public ActionMode getActionMode() {
        return mode;
    }

    /**
     * A null id is logged and ignored. Otherwise the previewer opens at itemId, inside a query
     * built from all active filters, the search string and the artist.
     */
    protected void openItem(final Long itemId) {
        if (itemId == null) {
            Log.error(TAG_LOG, () -> "Trying to open an item with null id");
            return;
        }
        Previewer previewer = new Previewer(refreshablePlugin, controller);
        ExtensionsFilter fileExtensionFilter = getFileExtensionFilter();
        String extensions = fileExtensionFilter != null ? fileExtensionFilter.getExtensionsString() : null;
        QueryResultProvider queryResultProvider = getQueryResultProvider()
                .withFolderFilter(getFolderFilter())
                .withLabelFilter(getLabelFilter())
                .withServiceFilter(getServiceFilter())
                .withMediaTypeFilter(getMediaTypeFilter())
                .withFileExtensionFilter(extensions)
                .withFavoriteSelectionNeeded(isFavoriteSelectionNeeded())
                .withSearchByShared(isFilteredByShared())
                .withSearchStringFilter(getSearchFilter(), getFilterFromSearch())
                .atItemId(itemId)
                .withArtist(getArtistFilter());
        // Preview type: 1 not filtered, 2 filtered by label, 3 filtered by folder, -1 otherwise
        int previewType;
        // The checks run in a fixed order. A view filtered by both label and folder gets type 2,
        // and a view filtered only by something else, such as a service, gets -1.
        if (!isFiltered()) {
            previewType = 1;
        } else if (isFilteredByLabel()) {
            previewType = 2;
        } else if (isFilteredByFolder()) {
            previewType = 3;
        } else {
            previewType = -1;
        }
        previewer.open(queryResultProvider, previewType, view);
    }

    /**
     * An example: with 10 items, 7 selected and 3 unselectable, 7 + 3 == 10 gives true. The total
     * comes from the latest state's cursor through getMetadataSize, so it is 0 before any items
     * have loaded.
     */
    public boolean areAllItemsSelected() {
        return getSelectedItemsCount() + unselectableItemsIds.size() == getMetadataSize();
    }

    /**
     * While multi-select is on, a folder click does nothing. Otherwise it filters the grid by that
     * folder and its subtree.
     */
    public void onFolderClicked(FolderView folderView) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onFolderClicked: " + folderView.getFolder());
        }
        if (!isMultiSelectEnabled()) {
            filter(folderView.getFolder());
        }
    }

    /**
     * After the base selection logic runs, the item's remote status is refreshed against the
     * metadata table, but only when the plugin and its content resolver exist.
     */
    @Override
    protected void checkAndSelectItem(ThumbnailView thumbnailView) {
        super.checkAndSelectItem(thumbnailView);

        if (refreshablePlugin != null) {
            ContentResolver resolver = refreshablePlugin.getContentResolver();
            if (resolver != null) {
                resolver.updateRemoteStatus(thumbnailView.getItem(), getDataTable());
            }
        }
    }

    protected String computeActionBarTitle() {
        return titleComputer.computeActionBarTitle();
    }

    /**
     * The local lists are cleared before super runs, so nothing stale is left if the base class
     * notifies listeners.
     */
    @Override
    public void unselectAllItems() {
        unselectableItemsIds.clear();
        selectedCopyrightedItems.clear();
        super.unselectAllItems();
    }

    /**
     * Rebuilds the selection from scratch over the media set view. isItemSelectable returns null
     * for an item that can be selected, so any non-null result puts the id on the unselectable
     * list.
     */
    @Override
    public void selectAllItems() {
        selectedItemsIds.clear();
        unselectableItemsIds.clear();
        selectedCopyrightedItems.clear();
        MediaSetView mediaSetView = getMetadataMediaSetView();

        for (int i = 0; i < mediaSetView.getCount(); ++i) {
            Long currentIndex = mediaSetView.getItemAt(i);
            if (isItemSelectable(currentIndex) == null) {
                selectedItemsIds.add(currentIndex);
                if (isCopyrighted(getTupleForItemId(currentIndex))) {
                    selectedCopyrightedItems.add(currentIndex);
                }
            } else {
                unselectableItemsIds.add(currentIndex);
            }
        }

        // An example: with 5 items and 2 unselectable, 3 != 5, so a message is shown. The plugin's
        // max item size, formatted with MB or GB units, replaces ${MAX_SIZE} in the localized
        // text.
        if (mediaSetView.getCount() != selectedItemsIds.size()) {
            String message = StringUtil.replaceAll(localization.getLanguageWithSource("multiselect_all_cannot_select_for_size", refreshablePlugin.getTag()), "${MAX_SIZE}",
                    StringUtil.getFormattedSize(refreshablePlugin.getConfig().getMaxItemSize(), localization.getLanguage("accountsettings_unitsMB"), localization.getLanguage("accountsettings_unitsGB")));
            
            displayManager.showMessage((Screen) view.getContainerUiScreen(), message);
        }

        // Listeners are told about the new selection first, and then a reload is requested so the
        // thumbnails redraw as selected.
        selectedItemsChanged();
        requestRefreshMetadataView();
    }

    /**
     * Unselectable ids belong to the old data set, so they are dropped when the data refreshes.
     */
    @Override
    protected void refreshViewAndData() {
        super.refreshViewAndData();
        unselectableItemsIds.clear();
    }

    @Override
    protected void selectItem(Long itemId) {
        if (isCopyrighted(getTupleForItemId(itemId))) {
            selectedCopyrightedItems.add(itemId);
        }
        super.selectItem(itemId);
    }

    @Override
    protected void unselectItem(Long itemId) {
        selectedCopyrightedItems.remove(itemId);
        super.unselectItem(itemId);
    }

    public int getSelectedCopyrightedItemsCount() {
        return selectedCopyrightedItems.size();
    }

    /**
     * Traced outcomes: with multi-select on, it is turned off and true is returned. With a search
     * string set, the search is cancelled and true is returned without a title update. With a
     * folder filter and no search, the result of moving to the first available parent is returned.
     * Any other filter, or no filter at all, returns false.
     */
    public boolean backPressed() {
        Log.debug(TAG_LOG, "Back Pressed");
        boolean leave;
        if (isMultiSelectEnabled()) {
            leave = true;
            setMultiSelectEnabled(false);
        } else {
            if (isFiltered() || isSearchActive()) {
                // The negation makes this branch run when the search string is null or empty.
                if (!StringUtil.isNotNullNorEmpty(getSearchFilter())) {
                    if(isFilteredByFolder()) {
                        Log.debug(TAG_LOG, "Filtered by folder, let's filter from first available folder");
                        leave = filterOnFirstAvailableParent(getFolderFilter());
                    } else {
                        leave = false;
                    }
                } else {
                    cancelFilterBySearch();
                    return true;
                }
            } else {
                leave = false;
            }
        }
        updateActionBarTitle();
        return leave;
    }
    
    /**
     * super binds the metadata first. The returned Disposable covers the async thumbnail fetch, so
     * the caller can cancel it when the cell is rebound, and the bindToken travels with the result
     * to setBestLocalThumbnail.
     */
    @Override
    public Disposable bindMetadataAndLocalThumbnail(final ThumbnailView thumbnailView,
                                               Tuple item,
                                               ThumbnailView.BindToken bindToken) {
        super.bindMetadataAndLocalThumbnail(thumbnailView, item, bindToken);
        // A new provider is built on each bind from the plugin's remote retriever and thumbnail
        // name provider.
        ThumbnailsProvider thumbnailsProvider = new ThumbnailsProvider(refreshablePlugin.getSapiRemoteItemsRetriever(),
                refreshablePlugin.getThumbnailsNameProvider(), controller);
        Size thumbSize = new Size(thumbnailView.getThumbWidth(), thumbnailView.getThumbHeight());

        return thumbnailsProvider.getThumbnailsAsync(item,
                refreshablePlugin, isDigitalLife(), thumbSize)
                .subscribe(thumbResult -> setBestLocalThumbnail(thumbnailView, bindToken, thumbResult),
                           RXUtils.LOG_ERROR);
    }

    /**
     * Passed to the thumbnail provider on every bind. Subclasses can override it.
     */
    protected boolean isDigitalLife() {
        return true;
    }

    protected abstract MediaSetView getMetadataMediaSetView();

    @Override
    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    /**
     * The folder view is built from the tuple and disabled during multi-select. Its click goes to
     * onFolderClicked, which checks multi-select again.
     */
    public void bindFolderView(final FolderView folderView,
                               Tuple folder) {
        folderView.setFolder(Folders.createFolderFromTuple(folder));
        folderView.setViewEnabled(!isMultiSelectEnabled());
        folderView.setOnClickListener(() -> onFolderClicked(folderView));
    }

    /**
     * Unregisters the same message classes that registerBusListenerIfNeeded registered, with the
     * same SelectiveUploadViewController exception. It then detaches and destroys the handlers and
     * updaters, completes the state stream for all states() subscribers, and closes the cached
     * folders cursor.
     */
    public void onDestroy() {
        super.onDestroy();

        BusService.unregisterMessageHandler(MetadataBusMessage.class, metadataTableEventHandler);
        BusService.unregisterMessageHandler(MetadataMultipleOperationsBusMessage.class, metadataTableEventHandler);
        if (!(this instanceof SelectiveUploadViewController)) {
            BusService.unregisterMessageHandler(ItemPlayer.ItemPlayerStatusChangeMessage.class, itemPlayerStatusChangeListener);
        }
        BusService.unregisterMessageHandler(FoldersBusMessage.class, foldersTableEventHandler);
        BusService.unregisterMessageHandler(LabelMembershipBusMessage.class, labelMembershipTableEventHandler);
        BusService.unregisterMessageHandler(ServiceImportStatusChangedMessage.class, this);
        BusService.unregisterMessageHandler(RefreshMessage.class, this);
        // Reset so that a later registerBusListenerIfNeeded builds new handlers, because the old
        // ones are set to null below.
        registeredOnBus = false;

        metadataTableEventHandler.setListener(null);
        metadataTableEventHandler = null;
        metadataUpdater.onDestroy();
        metadataUpdater = null;

        foldersTableEventHandler.setListener(null);
        foldersTableEventHandler = null;

        labelMembershipTableEventHandler.setListener(null);
        labelMembershipTableEventHandler = null;

        foldersUpdater.onDestroy();
        foldersUpdater = null;

        labelMembershipUpdater.onDestroy();
        labelMembershipUpdater = null;

        stateBehaviorSubject.onComplete();

        if (foldersData != null) {
            foldersData.close();
        }
    }

    /**
     * The resumed widget replaces the stored view. Registration is skipped when the controller is
     * already registered.
     */
    public void onResume(Widget widget) {
        super.onResume(widget);
        view = (FullSourceView)widget;
        registerBusListenerIfNeeded();
    }

//region Util section
    protected FoldersPlugin getFoldersPlugin() {
        return controller.getRefreshablePluginManager().getFoldersSource();
    }

    protected Folders getFolders() {
        return getFoldersPlugin().getFolders();
    }
//endregion


    protected void registerBusListenerIfNeeded() {
        if (registeredOnBus) {
            return;
        }

        if (metadataTableEventHandler == null) {
            metadataTableEventHandler = new MetadataTableEventHandler(getDataTable(), refreshablePlugin);
            metadataUpdater = new MetadataTableBasicUpdater( () -> requestRefreshMetadataView());
            metadataTableEventHandler.setListener(metadataUpdater);
        }

        BusService.registerMessageHandler(MetadataBusMessage.class, metadataTableEventHandler);
        BusService.registerMessageHandler(MetadataMultipleOperationsBusMessage.class, metadataTableEventHandler);

        if (foldersTableEventHandler == null) {
            foldersTableEventHandler = new FoldersTableEventHandler();

            foldersUpdater = new MetadataTableBasicUpdater( () -> reloadFoldersData() );
            foldersTableEventHandler.setListener(foldersUpdater);
        }

        BusService.registerMessageHandler(FoldersBusMessage.class, foldersTableEventHandler);

        if (labelMembershipTableEventHandler == null) {
            labelMembershipTableEventHandler = new LabelMembershipTableEventHandler();
            labelMembershipUpdater = new MetadataTableBasicUpdater( () -> {
                if (isFilteredByLabel()) {
                    requestRefreshMetadataView();
                }
            });
            labelMembershipTableEventHandler.setListener(labelMembershipUpdater);
        }
        BusService.registerMessageHandler(LabelMembershipBusMessage.class, labelMembershipTableEventHandler);

        if(itemPlayerStatusChangeListener == null) {
            itemPlayerStatusChangeListener = new ItemPlayerStatusChangeMessageListener();
        }
        // The item player listener is never registered for SelectiveUploadViewController
        // instances, and onDestroy skips its removal for the same type.
        if (!(this instanceof SelectiveUploadViewController)) {
            BusService.registerMessageHandler(ItemPlayer.ItemPlayerStatusChangeMessage.class, itemPlayerStatusChangeListener);
        }

        BusService.registerMessageHandler(ServiceImportStatusChangedMessage.class, this);
        BusService.registerMessageHandler(RefreshMessage.class, this);
        registeredOnBus = true;
    }

    /**
     * Runs on an io thread inside Maybe.fromCallable. Returning null makes the pipeline emit idle
     * instead of showItems.
     */
    protected abstract Cursor internalComputeMetadataCursor();


    /**
     * Tells the container screen when a label filter has no items left. This applies only when the
     * container is a RefreshablePluginViewContainer.
     */
    private void notifyIfLastItemIsRemovedFromLabel() {
        if (isFilteredByLabel() && getMetadataSize() == 0 && view != null) {
            if (view.getContainerUiScreen() instanceof RefreshablePluginViewContainer) {
                ((RefreshablePluginViewContainer) view.getContainerUiScreen()).onAllItemsRemovedFromLabel();
            }
        }
    }

    /**
     * Same check as for labels, applied to the artist filter.
     */
    private void notifyIfLastItemRemovedFromArtist() {
        if (isFilteredByArtist() && getMetadataSize() == 0 && view != null) {
            if (view.getContainerUiScreen() instanceof RefreshablePluginViewContainer) {
                ((RefreshablePluginViewContainer) view.getContainerUiScreen()).onAllItemsRemovedFromArtist();
            }
        }
    }
    
    /**
     * Recomputes the metadata from the db synchronously.
     */
    @Deprecated
    protected void reloadMetadata() {
        // Blocks the caller until the cursor is computed on io and published straight to
        // stateBehaviorSubject, bypassing the intent pipeline.
        computeMetadata();
    }
    
    /**
     * Index 0 is preselected for DEFAULT or BY_CREATION_DATE, and 1 for any other order. The
     * chosen index goes to orderBy.
     */
    public void showOrderViewByDialog() {
        Screen screen = (Screen)view.getContainerUiScreen();
        
        // Show a dialog to select a view order
        CharSequence[] itemTexts = {
                localization.getLanguage("main_screen_view_order_by_date_taken"),
                localization.getLanguage("main_screen_view_order_by_date_modified")
        };
        
        int selected = 0;
        if(    getCurrentOrder() == ViewOrder.DEFAULT 
            || getCurrentOrder() == ViewOrder.BY_CREATION_DATE) {
            selected = 0;
        } else {
            selected = 1;
        }
        PlatformFactory.getDialogManager().showSingleChoiceDialog(screen,
                                                               localization.getLanguage("main_screen_view_order_by_date"),
                                                               itemTexts,
                                                               selected,
                                                               localization.getLanguage("dialog_ok"),
                                                               which -> orderBy((int)which));
    }

    /**
     * Set current order by the index chosen in the order dialog
     * @param selectedIndex
     */
    private void orderBy(int selectedIndex) {
        // Any index other than 0 or 1 leaves DEFAULT. The reload is requested before the section
        // factory is invalidated, so the sections are rebuilt for the new order.
        ViewOrder viewOrder = ViewOrder.DEFAULT;
        switch (selectedIndex) {
            case 0:
                viewOrder = ViewOrder.BY_CREATION_DATE;
                break;
            case 1:
                viewOrder = ViewOrder.BY_MODIFICATION_DATE;
                break;
        }
        setViewOrder(viewOrder);
        requestRefreshMetadataView();
        //Reset the sections
        view.invalidateSectionFactory();
    }

    /**
     * Reloads the folders data. If the folder currently filtered can no longer be found,
     * the view is filtered on its first available parent, or the folder filter is cancelled
     * if there is none.
     */
    public void reloadFoldersData() {
        // A folder with id -1 and an empty device name is treated as the root and resolved to the
        // root instance. Any other folder is looked up again by id, so a deleted folder yields a
        // null filter value.
        Folder folderFilter = getFolderFilter();
        if (folderFilter != null) {
            ViewFilter folderViewFilter = mViewFilterManager.getViewFilterById(ViewFilter.ID.FOLDER);
            Folder folderToFilterBy = null;
            if (folderFilter.getId() == -1L && folderFilter.getDeviceName().isEmpty()) {
                folderToFilterBy = Folders.createOrRetrieveFolderRoot();
            } else {
                folderToFilterBy = getFolders().retrieveFolder(folderFilter.getId());
            }
            folderViewFilter.updateFilter(folderToFilterBy);
            if (folderViewFilter.getFilter() == null) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Unable to find folder with id " + folderFilter.getId() + ", search first parent");
                }
                // This path returns early without refreshing the folder panel here, because
                // filter(Folder) and cancelFilterByFolder both end in
                // reloadSynchronousDataAndState, which calls this method again.
                boolean foundAParentForTheFolder = filterOnFirstAvailableParent(folderFilter);

                if (!foundAParentForTheFolder) {
                    Log.debug(TAG_LOG, "Unable to find a parent for this folder, cancelling filter ");
                    cancelFilterByFolder();
                }
                return;
            }

            // The ancestor chain is rebuilt from the folder just looked up again, so back
            // navigation sees the current parents.
            FolderTree tree = new FolderTree((Folder) folderViewFilter.getFilter());
            filter(createFilter(ViewFilter.ID.FOLDER_TREE, tree));
        }
        //Always refresh the subfolder
        invalidateFoldersData();
        refreshFoldersDataView();
    }

    /**
     * Returns false for the magic folder or when no FOLDER_TREE filter exists. Otherwise it walks
     * the tree recorded when the folder was filtered, filters on the first ancestor still found,
     * and returns true.
     */
    private boolean filterOnFirstAvailableParent(Folder folder) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Filtering on first parent of folder " + folder.getName());
        }
        if (folder.isMagicFolder()) {
            return false;
        }
        FolderTree tree = (isFilterNonNull(ViewFilter.ID.FOLDER_TREE) && folder != null)?
                (FolderTree)getFilter(ViewFilter.ID.FOLDER_TREE) : null;
        if (tree != null) {
            Folder newFolder = tree.getFirstAvailableParent(folder.getId());
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Found parent of of folder " + folder.getName() + ": parent is " +
                        (newFolder == null ? " null" : newFolder.getName()));
            }
            if (newFolder != null) {
                filter(newFolder);
                return true;
            }
        }
        return false;
    }

    @Override
    public void reloadSynchronousDataAndState() {
        updateMetadataActiveState();
        reloadFoldersData();
    }
    
    /**
     * The metadata panel is always shown. The folder panel is shown only while a folder filter is
     * set.
     */
    protected void updateMetadataActiveState() {
        // If we are in a filter by folder we have to show both filter and data view
        if (getFolderFilter() != null) {
            this.setFoldersActive(true);
            this.setMetadataActive(true);
        } else {
            this.setFoldersActive(false);
            this.setMetadataActive(true);
        }
    }
    
    /**
     * Requests a refresh of the metadata view.
     */
    protected void refreshMetadataView() {
        requestRefreshMetadataView();
    }
    
    /**
     * The view may be null, so only the title update always runs.
     */
    public void refreshFoldersDataView() {
        if(view != null) {
            view.updateFolders(getFoldersData());
        }
        updateActionBarTitle();
    }
    
    protected void updateView() {
        requestRefreshMetadataView();
        if(view != null) {
            view.updateFolders(getFoldersData());
        }
        updateActionBarTitle();
    }

    /**
     * The cursor is cached until invalidateFoldersData clears it; the folders adapter closes the
     * previous cursor when the next one is swapped in, and onDestroy closes the current one.
     */
    public Cursor getFoldersData() {
        if (foldersData == null) {
            foldersData = computeFoldersData();
        }
        return foldersData;
    }

    public abstract Cursor computeFoldersData();

    /**
     * Drops the reference only. The next getFoldersData call computes a new cursor.
     */
    protected void invalidateFoldersData() {
        foldersData = null;
    }

    // ---------------------------------------- Protected section ---------------------------------
    protected void setMetadataActive(boolean active) {
        view.setMetadataActive(active);
    }

    protected void setFoldersActive(boolean active) {
        view.setFoldersActive(active);
    }

    /**
     * Save items to local storage
     *
     */
    protected void saveItems(Vector<Long> selectedItems) {
        Screen screen = (Screen)view.getContainerUiScreen();
        boolean showFilteredWithoutAssearchFolders =  !refreshablePlugin.getForceSelectionOfDownloadLocation();
        saveItemsHandler.saveItems(selectedItems, showFilteredWithoutAssearchFolders, screen, 
                false);
    }
    

    /**
     * The selection is copied so later selection changes do not affect the handler. The current
     * label id is passed, or -1 when no label filter is set.
     */
    protected void addToLabelsSelected() {
        if(getSelectedItemsCount() > 0) {
            Vector<Long> selectedItems = new Vector<Long>(getSelectedItemsIds());
            long filterId = isFilteredByLabel() ? getLabelFilter().getId() : -1L;
            addToLabelHandler.handlePromptLabelPickerForItems(selectedItems, (Screen)view.getContainerUiScreen(), filterId);
        }
    }

    /**
     * Analytics are reported before the share dialog opens, one event per distinct origin among
     * the selected items.
     */
    protected void sendTo() {
        reportToMonitorByCloud(Event.SHARE);
        ShareViaOptionsDialog.from(getScreen(), controller).with(getSelectedItemsIdsList(), refreshablePlugin).shareItems();
    }

    protected void getLink() {
        ShareVia.from(getScreen().getUiScreen(), controller).withItemsLink(getSelectedItemsIdsList(), refreshablePlugin).show();
    }

    private Screen getScreen() {
        return (Screen) view.getContainerUiScreen();
    }

    /**
     * A copy, so callers can hold the list while the selection keeps changing.
     */
    private List<Long> getSelectedItemsIdsList() {
        return new ArrayList<>(getSelectedItemsIds());
    }

    /**
     * Collects the distinct "origin" values of the selected tuples, skipping nulls. Items from
     * clouds A, A and B give two SHARE events. getColIndexOrThrow throws if a tuple has no origin
     * column.
     */
    private void reportToMonitorByCloud(Event event) {
        //report sharing events by cloud
        List<String> clouds = new LinkedList<>();
        for(Long currentID : getSelectedItemsIds()) {
            Tuple itemMetadata = getTupleForItemId(currentID);
            String cloudValue = itemMetadata.getStringFieldOrNullIfUndefined(itemMetadata.getColIndexOrThrow("origin"));
            if(cloudValue != null && !clouds.contains(cloudValue)) {
                clouds.add(cloudValue);
            }
        }
        // report event occurrence for every cloud
        for (String cloud : clouds) {
            AnalyticsExtras extras = new AnalyticsExtras();
            extras.put(ExtraKey.ITEM, AnalyticsUtils.Companion.getSourceNameExtraValue(refreshablePlugin.getTag()));
            extras.put(ExtraKey.CLOUD, AnalyticsUtils.Companion.normalizeCloudValue(cloud));
            Analytics.monitor.sendEvent(event, extras);
        }
    }
    
    
    /**
     * Nothing happens unless items are selected and the view is filtered by a label. That label is
     * the one the items are removed from.
     */
    protected void removeFromLabelsSelected() {
        if(getSelectedItemsCount() > 0 && isFilteredByLabel()) {
            Vector<Long> selectedItems = new Vector<Long>(getSelectedItemsIds());
            removeFromLabelHandler.handleRemoveItemsFromLabel(selectedItems, 
                    getLabelFilter(), (Screen)view.getContainerUiScreen());
        }
    }
    
    /**
     * Does nothing when the selection is empty. The selected ids are copied before being passed
     * on.
     */
    protected void postToFamilyHubSelected() {
        if (getSelectedItemsCount() > 0) {
            Vector<Long> selectedItems = new Vector<Long>(getSelectedItemsIds());
            familyHubActionHandler.postItemsToFamilyHub(selectedItems, refreshablePlugin, (Screen)view.getContainerUiScreen());
        }
    }

    /**
     * The selection snapshot becomes an AddToFolder intent, so the picker is opened through the
     * pipeline on the main thread.
     */
    protected void addToFoldersSelected() {

        Single.just(getSelectedItemsIdsList())
                .map(folderItems -> new FullSourceViewIntent.AddToFolder(folderItems))
                .subscribe(intentsSubject::onNext,
                           RXUtils.LOG_ERROR);
    }

    /**
     * The picker's completion and its error both map to an idle state in addToFolderTansformer, so
     * a failure does not end the stream.
     */
    protected abstract Completable performAddToFolderWithPicker(List<Long> folderItems);

    /**
     * Returns the save to locations result receiver, to be used when a save to location is
     * configured.
     *
     * @return
     */
    public SaveToResultReceiver getSaveToResultReceiver() {
        return saveItemsHandler;
    }

    protected Tuple getTupleForItemId(Long itemId) {
        return MediaMetadataUtils.retrieveItemTuple(itemId, getDataTable());
    }

    /**
     * Returns if the item is copyrighted
     * @param itemMetadata
     * @return
     *
     */
    private boolean isCopyrighted(Tuple itemMetadata) {
        return MediaMetadataUtils.isCopyrighted(itemMetadata);
    }
    
    /*
     * Filters 
     */
    
    /**
     * Makes the controller filter the items based on the label.
     * @param label
     */
    public void filter(Label label) {
        filter(createActiveFilter(ViewFilter.ID.LABEL, label));
        reloadSynchronousDataAndState();
    }

    /**
     * Makes the view filter the items based on the folder (and its subfolders).
     * @param folder
     */
    public void filter(Folder folder) {
        filter(createActiveFilter(ViewFilter.ID.FOLDER, folder));
        filter(createFilter(ViewFilter.ID.FOLDER_TREE, new FolderTree(folder)));
        reloadSynchronousDataAndState();
    }

    /**
     *
     * Makes the view filter the items based on service.
     *
     * @param service service used to filter
     */
    public void filter(Service service) {
        // The service filter also drives viewConnectionServiceMenuOptionSelected and
        // openLayoutMenu, which do nothing without it.
        filter(createActiveFilter(ViewFilter.ID.SERVICE, service));
        reloadSynchronousDataAndState();
    }

    /**
     *
     * Makes the view filter the items based on media type.
     *
     * @param mediaType type of filter
     */
    public void filterByMediaType(String mediaType) {
        filter(createActiveFilter(ViewFilter.ID.MEDIA_TYPE, mediaType));
        reloadSynchronousDataAndState();
    }

    /**
     *
     * Makes the view filter the items based on file extension.
     *
     * @param fileExtensionFilter
     *            filter for the file extension to be applied
     */
    public void filter(ExtensionsFilter fileExtensionFilter) {
        filter(createActiveFilter(ViewFilter.ID.FILE_EXTENSION, fileExtensionFilter));
        reloadSynchronousDataAndState();
    }

    /**
     *
     * Makes the view filter the items based on the isFavorite flag of Metadata.
     *
     * @param filterByFavorite indicates whether we filter by favorite or not.
     *                 If favorite is true, then we filter by favorite, if false we don't.
     */
    public void filterByFavorite(boolean filterByFavorite) {
        filter(createActiveFilter(ViewFilter.ID.FAVORITE, filterByFavorite));
        reloadSynchronousDataAndState();
    }

    /**
     * Filter by artist
     * @param artistName Artist to filter by.
     */
    public void filterByArtist(String artistName) {
        filter(createActiveFilter(ViewFilter.ID.ARTISTS, artistName));
        reloadSynchronousDataAndState();
    }

    /**
     * If true, this applies filtering for local only files.
     */
    public void filterByLocalOnly(boolean filterByLocalOnly) {
        filter(createActiveFilter(ViewFilter.ID.LOCAL_ONLY, filterByLocalOnly));
        reloadSynchronousDataAndState();
    }

    /**
     * Does not receive any arguments and it simply applies filtering for remote only files.
     */
    public void filterByRemoteOnly() {
        // Stored under ALREADY_UPLOADED with value true. isFilteredByAlreadyUploaded and
        // getAlreadyUploadedFilter read it back.
        filter(createActiveFilter(ViewFilter.ID.ALREADY_UPLOADED, true));
        reloadSynchronousDataAndState();
    }

    /**
     * Method called in order to filter by a certain date range.
     * @param dateRange Date range to be applied as a filter.
     */
    public void filterByDateRange(DateRange dateRange) {
        filter(createActiveFilter(ViewFilter.ID.DATE_RANGE, dateRange));
        reloadSynchronousDataAndState();
    }

    /**
     * Filter with any kind of view filter.
     * @param viewFilter View filter to be applied.
     */
    private void filter(ViewFilter viewFilter) {
        mViewFilterManager.addFilter(viewFilter);
        intentsSubject.onNext(new FullSourceViewIntent.FilterChanged());
    }

    /**
     * Create a generic {@link ViewFilter} to be used, through the view filter factory.
     *
     * @param generifiedFilter Filter to be used
     * @param filterType Type of ViewFilter to return
     * @return {@link ViewFilter} instance created by the factory
     */
    private ViewFilter createFilter(ViewFilter.ID filterType,
                                          Object generifiedFilter) {
        return mViewFilterFactory.createFilter(filterType, generifiedFilter);
    }

    /**
     * Create generic {@link ViewFilter} instance and activate it.
     */
    private ViewFilter createActiveFilter(ViewFilter.ID filterType,
                                                Object generifiedFilter) {
        // Ensure that every filter is deactivated before creating new one
        mViewFilterManager.resetFiltersActiveState();
        // Create the desired filter
        ViewFilter viewFilter = createFilter(filterType, generifiedFilter);
        viewFilter.setActive(true);

        return viewFilter;
    }

    /**
     * Returns the current ViewFilter being used.
     * @return {@link ViewFilter} instance if any, null otherwise.
     */
    public ViewFilter getActiveViewFilter() {
        return mViewFilterManager.getActiveFilter();
    }

    /**
     * Returns the value of the filter with the given id, if any.
     * @return the filter value if any, null otherwise
     */
    private Object getFilter(ViewFilter.ID filterId) {
        return mViewFilterManager.getFilterById(filterId);
    }

    /**
     * Removes the desired filter and notifies that the filters changed.
     */
    private void removeViewFilter(ViewFilter.ID filterId) {
        mViewFilterManager.removeFilter(filterId);
        intentsSubject.onNext(new FullSourceViewIntent.FilterChanged());
    }

    public void cancelFilter(ViewFilter.ID filterId) {
        removeViewFilter(filterId);
    }

    /**
     * Checks whether the given {@link ViewFilter} is set, or it's simply set to null.
     * @return True, if the given ViewFilter is NOT set to null.
     */
    private boolean isFilterNonNull(ViewFilter.ID filterId) {
        return getFilter(filterId) != null;
    }

    /**
     * Filters by the folder that getFolders returns as the magic folder.
     * filterOnFirstAvailableParent never moves up from it.
     */
    public void filterFromMagicFolder() {
        filter(getFolders().retrieveMagicFolder());
    }

    /**
     * Compares with equals against the root folder instance.
     */
    public boolean isFilteredByRootFolder() {
        return Folders.createOrRetrieveFolderRoot().equals(getFolderFilter());
    }

    @Override
    protected void clearFilterInternal() {
        super.clearFilterInternal();
        mViewFilterManager.clearFilters();
    }
    
    /**
     * Cancel the filter by label
     */
    public void cancelFilterByLabel() {
        // Read before the removal, because afterwards isFilteredByLabel is always false.
        boolean reloadNeeded = isFilteredByLabel();
        removeViewFilter(ViewFilter.ID.LABEL);
        if(reloadNeeded) {
            reloadSynchronousDataAndState();
        }
    }


    /**
     * Cancelling the filter by folder translates to leaving its current folder to go back to the root folder.
     */
    public void cancelFilterByFolder() {
        boolean reloadNeeded = isFilteredByFolder();
        removeViewFilter(ViewFilter.ID.FOLDER);
        filter(createFilter(ViewFilter.ID.FOLDER_TREE, new FolderTree(Folders.createOrRetrieveFolderRoot())));
        if(reloadNeeded) { 
            reloadSynchronousDataAndState();
        }
    }
    
    /**
     * Returns true if the view is filtered by at least one criteria.
     */
    public boolean isFiltered() {
        return super.isFiltered() || isFilteredByLabel() || isFilteredByFolder() || isFilteredByService()
                || isFilteredByFileExtension() || isFavoriteSelectionNeeded() || isFilteredByShared()
                || isFilteredByArtist() || isFilteredByMediaType() || isFilteredByAlbum() || isFilteredByLocalOnly() ||
                isFilteredByAlreadyUploaded();
    }

    public boolean isFilteredByFileExtension() {
        return getFileExtensionFilter() != null;
    }

    /**
     * Check if the tuple list is filtered by a label with the default origin
     */
    public boolean isFilteredByAlbum() {
        Label label = getLabelFilter();
        return label != null && label.getOrigin().equals(Labels.Origin.DEFAULT.toString());
    }

    /**
     * Check if the tuple list is filtered by highlight albums
     */
    public boolean isFilteredByHighlight() {
        Label label = getLabelFilter();
        return label != null && Labels.isHighlightOrigin(label.getOrigin());
    }

    /**
     * Returns true if the view is filtered by a label.
     */
    public boolean isFilteredByLabel() {
        return getLabelFilter() != null;
    }

    public boolean isFilteredByAlbumOrHighlight() {
        return isFilteredByAlbum() || isFilteredByHighlight();
    }

    public Label getLabelFilter() {
        return (Label) getFilter(ViewFilter.ID.LABEL);
    }

    /**
     * Being at the root folder does not count as filtering by folder.
     */
    public boolean isFilteredByFolder() {
        return getFolderFilter() != null && getFolderFilter() != Folders.createOrRetrieveFolderRoot();
    }

    public boolean isFilteredByMediaType() {
        return getMediaTypeFilter() != null;
    }

    public boolean isFilteredByService() {
        return getServiceFilter() != null;
    }

    public boolean isFilteredByArtist() {
        return getArtistFilter() != null;
    }

    public boolean isFilteredByDateRange() {
        return getDateRangeFilter() != null;
    }

    public Folder getFolderFilter() {
        return (Folder) getFilter(ViewFilter.ID.FOLDER);
    }

    public DateRange getDateRangeFilter() {
        return (DateRange) getFilter(ViewFilter.ID.DATE_RANGE);
    }

    public Service getServiceFilter() {
        return (Service) getFilter(ViewFilter.ID.SERVICE);
    }

    public String getMediaTypeFilter() {
        return (String) getFilter(ViewFilter.ID.MEDIA_TYPE);
    }

    /**
     * An absent Boolean filter reads as false. Otherwise the stored Boolean is unboxed, and the
     * same pattern is used for local-only, already-uploaded and shared.
     */
    public boolean isFavoriteSelectionNeeded() {
        return isFilterNonNull(ViewFilter.ID.FAVORITE) && (Boolean) getFilter(ViewFilter.ID.FAVORITE);
    }

    public String getArtistFilter() {
        return (String) getFilter(ViewFilter.ID.ARTISTS);
    }

    public boolean getLocalOnlyFilter() {
        return isFilterNonNull(ViewFilter.ID.LOCAL_ONLY) && (Boolean) getFilter(ViewFilter.ID.LOCAL_ONLY);
    }

    public boolean getAlreadyUploadedFilter() {
        return isFilterNonNull(ViewFilter.ID.ALREADY_UPLOADED) && (Boolean) getFilter(ViewFilter.ID.ALREADY_UPLOADED);
    }

    /**
     * Opens the service connection screen for the filtered service, with the home screen as
     * parent. It does nothing without a service filter.
     */
    public void viewConnectionServiceMenuOptionSelected() {
        if(getServiceFilter() != null) {
            Map<String,Object> params = new HashMap<String,Object>();
            params.put ("SERVICE_NAME_PARAM",
                    getServiceFilter().getServiceName());
            params.put ("PARENT_VIEW_PARAM",
                    Controller.ScreenID.HOME_SCREEN_ID.ordinal());
            displayManager.showScreenFromParent(Controller.ScreenID.SERVICE_VIEW_CONNECTION_SCREEN_ID, 
                                                (Screen)view.getContainerUiScreen(), params);
        }
    }
    
    /**
     * Opens the same screen with the same parameters as viewConnectionServiceMenuOptionSelected.
     */
    public void openLayoutMenu() {
        if (getServiceFilter() != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("SERVICE_NAME_PARAM", getServiceFilter().getServiceName());
            params.put("PARENT_VIEW_PARAM", Controller.ScreenID.HOME_SCREEN_ID.ordinal());
            displayManager.showScreenFromParent(Controller.ScreenID.SERVICE_VIEW_CONNECTION_SCREEN_ID,
                    (Screen) view.getContainerUiScreen(), params);
        }
    }


    /**
     * Copies the ordered view's filter names and removes "NONE". List.remove(Object) drops only
     * its first occurrence.
     */
    public List<String> filtersAvailable(Service service) {
        List<String> newList = new ArrayList<>(createMediaOrderedView().getAvailableFilters(service));
        if (newList.contains("NONE")) {
            newList.remove("NONE");
        }
        return newList;
    }

    /**
     * Each name is lowercased into a key, so "MEDIA_TYPE" becomes "search_by_media_type". LABEL
     * alone is resolved with the plugin's tag, so its wording can differ per source.
     */
    public List<String> getLocalizedFilters(Service service) {
        List<String> filters = new ArrayList<>();
        for (String filter : filtersAvailable(service)) {
            if (!filter.equals("LABEL")) {
                filters.add(localization.getLanguage("search_by_" + filter.toLowerCase()));
            } else {
                filters.add(localization.getLanguageWithSource("search_by_" + filter.toLowerCase(), refreshablePlugin.getTag()));
            }

        }
        return filters;
    }
    
    /**
     * Returns the file extension filter.
     * @return 
     */
    public ExtensionsFilter getFileExtensionFilter() {
        return (ExtensionsFilter)getFilter(ViewFilter.ID.FILE_EXTENSION);
    }

    /**
     * Makes the view filter the items based on the shared flag.
     * @param value the value for the share flag filter
     */
    public void filterByShared(boolean value) {
        filter(createActiveFilter(ViewFilter.ID.SHARED, value));

        reloadSynchronousDataAndState();
    }

    /**
     * Returns true if the view is filtered by the shared items.
     */
    public boolean isFilteredByShared() {
        return isFilterNonNull(ViewFilter.ID.SHARED) && (Boolean) getFilter(ViewFilter.ID.SHARED);
    }

    /**
     * Returns true if the view is filtered by the local only items.
     */
    public boolean isFilteredByLocalOnly() {
        return isFilterNonNull(ViewFilter.ID.LOCAL_ONLY) && (Boolean) getFilter(ViewFilter.ID.LOCAL_ONLY);
    }

    /**
     * Returns true if the view is filtered by the already uploaded items.
     */
    public boolean isFilteredByAlreadyUploaded() {
        return isFilterNonNull(ViewFilter.ID.ALREADY_UPLOADED) && (Boolean) getFilter(ViewFilter.ID.ALREADY_UPLOADED);
    }

    /**
     * Maps each folder id to its parent id, starting from the given folder and walking up until
     * retrieveFolder returns null. For folder 7 in 3 in 1, the map holds 7→3, 3→1 and 1→1's parent
     * id.
     */
    public class FolderTree {
        Map<Long, Long> map = new HashMap<Long, Long>();

        public FolderTree(Folder folder) {

            while (folder != null) {
                long cid = folder.getId();
                long pid = folder.getParentId();
                map.put(cid, pid);
                folder = getFolders().retrieveFolder(pid);
            }
        }

        /**
         * Returns the first available parent of the given folder
         * @param folder id of the folder
         * @return
         */
        public Folder getFirstAvailableParent(long folder) {
            // Starting from the given id, it follows recorded parents and returns the first one
            // that still exists, with id -1 mapped to the root. With 7→3, 3→1, 1→-1 and folder 3
            // deleted, it returns folder 1. An id not in the map gives null.
            long pid = folder;
            while (map.containsKey(pid)) {
                pid = map.get(pid);
                Folder folderUp = pid == -1L ? Folders.createOrRetrieveFolderRoot() : getFolders().retrieveFolder(pid);
                if (folderUp != null) {
                    return folderUp;
                }
            }

            return null;
        }

        public String toString() {
            return map.toString();
        }
    }

    /**
     * The subject subscribes to intentObs and forwards its intents. If intentObs completes or
     * errors, the subject terminates as well.
     */
    public void processIntents(Observable<FullSourceViewIntent> intentObs) {
        intentObs.subscribe(intentsSubject);
    }


    /**
     * observeOn moves intents off the caller's thread. startWith queues the first load, and
     * replay(1).autoConnect(0) connects at once and keeps the last state for late subscribers.
     */
    private Observable<FullSourceViewState> compose() {
        return intentsSubject.observeOn(Schedulers.io())
            .startWith(new FullSourceViewIntent.FirstLoad())
            .compose(RxLog.log("FSV-Intents"))
            .compose(firstLoadFilter)
            .compose(intentProcessor).replay(1).autoConnect(0);
    }
    
    //---------------------------------------- Data section --------------------------------------------------------------

    /** Compute the metadata synchronously. */
    @Deprecated
    public Cursor computeMetadata() {
        // Blocks until the metadata cursor is computed. blockingGet returns null when the
        // computation returns null.
        Log.debug("RXSEARCH","blocking compute metadata");
        return computeMetadataAndPublish().blockingGet();
    }
    
    /**
     * Returns 0 when no state exists yet, when the latest state has no cursor, or when getCount
     * throws (the exception is logged).
     */
    public int getMetadataSize() {

        if(stateBehaviorSubject.getValue() == null ||
                stateBehaviorSubject.getValue().getItemsCursor() == null){
            return 0;
        }

        try {
            return stateBehaviorSubject.getValue().getItemsCursor().getCount();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Exception in computing data size", e);
        }
        return 0;
    }

    /**
     * The BehaviorSubject itself, so each new subscriber first receives the latest state.
     */
    @NotNull
    public Observable<FullSourceViewState> states() {
        return this.stateBehaviorSubject;
    }

    //---------------------------------------- Data private section ------------------------------------------------------
    private Maybe<Cursor> computeMetadataAndPublish() {
        return Maybe.fromCallable(this::internalComputeMetadataCursor)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(cursor -> stateBehaviorSubject.onNext(FullSourceViewState.showItems(cursor)));
    }

    /**
     * All reload triggers, from bus events, ordering, label changes and selection, funnel into
     * this one ReloadIntent.
     */
    private void requestRefreshMetadataView() {
        intentsSubject.onNext(new FullSourceViewIntent.ReloadIntent());
    }

    public void onActivityResult(int reqID, int res, Intent data) {
        // NOP
    }
    
    /**
     * Requests a reload only for player messages whose plugin is this controller's plugin,
     * compared by reference. It asks the bus to deliver on a separate thread.
     */
    private class ItemPlayerStatusChangeMessageListener implements BusMessageHandler {
        public void receiveMessage(BusMessage message) {
            if(message instanceof ItemPlayer.ItemPlayerStatusChangeMessage) {
                if(Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "ItemPlayerStatusChangeMessage - Full source view got item player status change message");
                }
                ItemPlayer.ItemPlayerStatusChangeMessage playerBusMessage = (ItemPlayer.ItemPlayerStatusChangeMessage)message;
                if(refreshablePlugin == playerBusMessage.getRefreshablePlugin()) {
                    requestRefreshMetadataView();
                }
            } else {
                if(Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "ItemPlayerStatusChangeMessage - Full source view got message, but is not an item player status change message!");
                }
            }
        }

        public boolean runOnSeparateThread() {
            return true;
        }
    }

    /**
     * An import status change for one of the plugin's media types, or a refresh START or END,
     * updates the empty view. Other refresh codes are ignored.
     */
    @Override
    public void receiveMessage(final BusMessage message) {
        super.receiveMessage(message);
        if (message instanceof ServiceImportStatusChangedMessage) {
            ServiceImportStatusChangedMessage statusChangedMessage = (ServiceImportStatusChangedMessage) message;
            if (refreshablePlugin.getSapiMediaTypes().contains(statusChangedMessage.getMediaType())) {
                if (view != null) {
                    view.updateEmptyView(true);
                }
            }
        } else if (message instanceof RefreshMessage) {
            final RefreshMessage refreshMessage = (RefreshMessage) message;
            switch (refreshMessage.getCode()) {
                case RefreshMessage.START:
                case RefreshMessage.END:
                    if (view != null) {
                        view.updateEmptyView(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean runOnSeparateThread() {
        // Messages for this controller are handled on the calling thread
        return false;
    }
}
