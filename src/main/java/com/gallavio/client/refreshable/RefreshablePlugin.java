package com.gallavio.client.refreshable;

import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.engine.ItemPreviewDownloader;
import com.gallavio.client.source.ContentResolver;
import com.gallavio.client.source.ThumbnailsNameProvider;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.source.scanner.MediaSourcePluginScanner;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.client.ui.view.SourceSelectionView;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;

import java.util.Map;
import java.util.Vector;

/**
 * The RefreshablePlugin encompasses all the functionalities needed to manage a
 * source as represented in the user interface.
 *
 */
public interface RefreshablePlugin {

    /**
     * All different media hub types. Used to request thumbnails by type
     */
    Vector<String> getSapiMediaTypes();

    /**
     * Returns the string id (tag) associated with this source
     */
    String getTag();

    /**
     * Returns an ContentResolver implementation for this source
     */
    public ContentResolver getContentResolver();

    /**
     * Returns an Id associated with this source
     */
    int getId();

    /**
     * The sourceIndex determins the order in which the source will appear in
     * the ui.
     * @return the source index
     */
    int getUiSourceIndex();

    /**
     * Returns the SyncSource for this source
     */
    public SyncSource getSyncSource();

    /**
     * Get temporary directory for this source
     */
    public String getTempDirectory();

    /**
     * Default store to directory when available.
     */
    String getDefaultStoreToDirectory();

    /**
     * Get the storage table that contains the metadata of the source's files
     */
    public Table getMetadataTable();

    /**
     * Get the storage table that contains the excluded metadata of the source's
     * files
     */
    public Table getExcludedMetadataTable();

    /**
     * Create the data projection that is used to discover changes in the
     * database
     */
    public String[] createDataProjection();

    /**
     * Create the mapping between data projections and item row indexes in the
     * metadata table
     */
    public Map<String, String> createDataProjectionMap();
    /**
     * Get the MetadataItemInfoFactory for this source
     */
    public MetadataItemInfoFactory getMetadataItemInfoFactory(Tuple item);

    /**
     * Set the request flag and return the size of the items to be requested
     * to sapi
     */
    public int prepareRefresh(int itemsToRequest);

    /**
     * Returns true if this plugin supports posting items to the family hub
     */
    public boolean getSupportsPostToFamilyHub();

    /**
     * Get the RefreshablePluginConfig associated with this plugin
     * @return the RefreshablePluginConfig for this source
     */
    public RefreshablePluginConfig getConfig();

    /**
     * Create and return a widget that enable the browsing of the source's
     * items. In general this widget has to be able to show all the items of the
     * source and its name of the widget usually corresponds to the one of the
     * source
     */
    Widget createSourceDetailedWidget();

    /**
     * Create and return a widget that enables the browsing of the source's label
     * items (labels, artists, albums, movies and so on).
     * The name of the widget usually corresponds to the one of the source
     */
    Widget createArtistsWidget();

    /**
     * Create and return a labels view that enables the browsing of the source's label
     * items (labels, artists, albums, movies and so on).
     * The name of the widget usually corresponds to the one of the source
     */
    LabelsView createSourceLabelsView();

    /**
     * Get the media type for this source. This is used to
     * Request media type specific operations.
     */
    String getLabel();

    /**
     * Get the label associated with this one ( singular ) for artists,
     * albums, tags, ect specific operations.
     */
    String getLabelType();

    /**
     * Get the bottombar label associated with this one for specific operations.
     */
    String getBottomBarLabel();

    /**
     * Returns the default layout type of the grid view for this source
     */
    ThumbnailsGridView.LayoutType getLayoutTypeDefault();

    /**
     * Return the view to be shown when every item in this view must be
     * displayed using the default view order
     */
    MediaOrderedView createDetailedMediaOrderedView(Table sourceTable);

    /**
     * Return the view to be shown when every item in this view must be
     * displayed using the specified view order
     */
    MediaOrderedView createDetailedMediaOrderedView(Table sourceTable, ThumbnailsGridViewController.ViewOrder order);

    /**
     * Return the view to be shown when every item in this view must be
     * displayed using the default view order and only items with at least
     * a valid label will be displayed.
     */
    MediaOrderedView createDetailedMediaOrderedViewForLabelItems(Table sourceTable);

    /**
     * Returns a ItemPlayer implementation that is capable of playing items
     * for this source
     */
    ItemPlayer getItemPlayer();

    /**
     * Create a ItemPreviewDownloader for this source
     */
    ItemPreviewDownloader createItemPreviewDownloader(Tuple itemTuple);

    /**
     * Returns the ThumbnailsNameProvider for this source
     */
    ThumbnailsNameProvider getThumbnailsNameProvider();

    /**
     * Returns true when the source needs to track pending items for remote
     * download. This is true for all refreshable plugins which tracks remote 
     * only items.
     */
    boolean isMedia();

    /**
     * Returns true if the metadata of this source must be handled by an
     * asynchronous adapter
     */
    public boolean getUseAsyncMetadataAdapter();

    /**
     * Whether to force the selection dialog from where to select where 
     * to download files to instead of using the default location.
     */
    boolean getForceSelectionOfDownloadLocation();

    /**
     * Returns the SapiRemoteItemsRetriever for this source
     */
    SapiRemoteItemsRetriever getSapiRemoteItemsRetriever();

    /**
     * Returns the MediaSourcePluginScanner to be used to scan the sources of this plugin
     * @return the MediaSourcePluginScanner implementation
     */
    MediaSourcePluginScanner getMediaScanner();

    /**
     * Check whether or not a widget in the grid view can preview an item or
     * not based on its mime type
     * @return true if the item is previewable
     */
    boolean supportPreviewsWhenSharingItems();
    
    /**
     * Return true if this plugin supports cast of items
     */
    boolean supportsItemCast();
    
    /**
     * Creates the view used to pick among sources. No contract beyond the return type is set here,
     * so callers should not assume whether the view is shared or newly built on each call.
     */
    SourceSelectionView createSourceSelectionView();
}
