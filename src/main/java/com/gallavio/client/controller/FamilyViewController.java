/*
 * Serves as the base controller for family thumbnail grids. It takes the family plugin from the
 * controller's plugin manager, opens tapped items in a Previewer over a filtered query, and loads
 * thumbnails asynchronously when a cell is bound, while subclasses supply the QueryResultProvider.
 * Metadata bus listening is lazy and flag-guarded: registerBusListenerIfNeeded creates one handler
 * on first use and reuses it after unregisterBusListener, and each metadata change reloads the
 * grid's data and state.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.client.source.family.FamilyPlugin;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.RXUtils;
import com.gallavio.util.Size;
import com.gallavio.util.bus.BusService;

import io.reactivex.disposables.Disposable;

public abstract class FamilyViewController extends ThumbnailsGridViewController {

    private static final String TAG_LOG = "FamilyViewController";

    protected FamilyPlugin familyPlugin;
    protected MetadataTableEventHandler metadataTableEventHandler;
    protected MetadataTableBasicUpdater metadataUpdater;
    /**
     * True between registerBusListenerIfNeeded and unregisterBusListener; it keeps the handler
     * from being registered twice.
     */
    protected boolean registeredOnBus = false;
    private final ThumbnailsProvider thumbnailsProvider;

    public FamilyViewController(final ThumbnailsGridView view, Controller controller) {
        super(view, controller);

        familyPlugin = controller.getRefreshablePluginManager().getFamilyPlugin();
        thumbnailsProvider = new ThumbnailsProvider(familyPlugin.getSapiRemoteItemsRetriever(),
                familyPlugin.getThumbnailsNameProvider(), controller);
    }

    @Override
    public RefreshablePlugin getRefreshablePlugin() {
        return familyPlugin;
    }

    @Override
    protected void openItem(Long itemId) {
        final Previewer previewer = new Previewer(familyPlugin, controller);
        // The provider is narrowed to the current search text and filter, then positioned at the
        // tapped item so the previewer opens on it.
        final QueryResultProvider queryResultProvider = getQueryResultProvider()
                .withSearchStringFilter(getSearchFilter(), getFilterFromSearch())
                .atItemId(itemId);
        previewer.open(queryResultProvider, 4, view);
    }

    @Override
    public void selectAllItems() {
    }

    @Override
    public boolean supportsSearchFilter() {
        return true;
    }

    protected void unregisterBusListener() {
        BusService.unregisterMessageHandler(MetadataBusMessage.class, metadataTableEventHandler);
        BusService.unregisterMessageHandler(MetadataMultipleOperationsBusMessage.class, metadataTableEventHandler);
        // Clearing the flag lets a later registerBusListenerIfNeeded register the same handler
        // again.
        registeredOnBus = false;
    }

    protected Table getFamilyMetadataTable() {
        return familyPlugin.getFamilyItemsMetadata().getMetadataTable();
    }

    protected void registerBusListenerIfNeeded() {
        if (!registeredOnBus) {
            // The handler and its updater are built only once; later registrations reuse them.
            if (metadataTableEventHandler == null) {
                metadataTableEventHandler = new MetadataTableEventHandler(getFamilyMetadataTable(), familyPlugin);
                metadataUpdater = getThumbnailsGridViewBasicUpdater();
                metadataTableEventHandler.setListener(metadataUpdater);
            }

            BusService.registerMessageHandler(MetadataBusMessage.class, metadataTableEventHandler);
            BusService.registerMessageHandler(MetadataMultipleOperationsBusMessage.class, metadataTableEventHandler);
            registeredOnBus = true;
        }
    }

    protected MetadataTableBasicUpdater getThumbnailsGridViewBasicUpdater() {
        // Every metadata change reported to this updater reloads the grid's synchronous data and
        // state.
        return new MetadataTableBasicUpdater(() -> {
            reloadSynchronousDataAndState();
        });
    }

    @Override
    public Disposable bindMetadataAndLocalThumbnail(ThumbnailView thumbnailView, final Tuple item, final ThumbnailView.BindToken bindToken) {
        super.bindMetadataAndLocalThumbnail(thumbnailView, item, bindToken);
        // After the base binding, thumbnails are fetched asynchronously at the cell's size and
        // passed with the bind token to setBestLocalThumbnail, and any error is ignored. The
        // returned Disposable lets the caller cancel the pending fetch.
        return new ThumbnailsProvider(getRefreshablePlugin(), controller)
            .getThumbnailsAsync(item, getRefreshablePlugin(),
                getThumbnailSize(thumbnailView))
            .subscribe(thumbnailInfo -> setBestLocalThumbnail(thumbnailView, bindToken, thumbnailInfo), RXUtils.IGNORE_ERROR);

    }

    private Size getThumbnailSize(ThumbnailView thumbnailView) {
        return new Size(thumbnailView.getThumbWidth(), thumbnailView.getThumbHeight());
    }

    abstract protected QueryResultProvider getQueryResultProvider();
}
