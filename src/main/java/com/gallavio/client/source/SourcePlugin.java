package com.gallavio.client.source;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.EmptyQueryResult;
import com.gallavio.client.controller.ExtensionsFilter;
import com.gallavio.client.controller.FileLocation;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.controller.NoItemPlayer;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.ItemPreviewDownloader;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginConfig;
import com.gallavio.client.source.local.LocalTwinDetectionPolicy;
import com.gallavio.client.source.local.LocalUpdateDetectionPolicy;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.source.scanner.MediaSourcePluginScanner;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.client.ui.view.SourceSelectionView;
import com.gallavio.platform.DeviceInfo;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncAnchor;
import com.gallavio.sync.SyncSource;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.joda.time.DateTime;

/**
 * Plugin to extend the functionalities related to a specific source (local or remote)
 */
public abstract class SourcePlugin implements RefreshablePlugin {

    private int id;
    private String tag;

    protected Configuration configuration;
    protected DeviceInfo devInfo;
    protected Localization localization;
    protected Customization customization;
    protected Controller controller;

    /**
     * The plugin settings
     */
    private RefreshablePluginConfig config;

    /**
     * The current label of the source
     */
    private String label;

    private String bottomBarLabel;

    /**
     * The sync source related to this source
     */
    private SyncSource syncSource;

    /**
     * The player to use with items of this source
     */
    private ItemPlayer player;

    /**
     * The order position for displaying this source in the UI
     */
    private int uiSourceIndex;

    /**
     * Only id and tag are set here. Everything that depends on the controller waits for init.
     */
    public SourcePlugin(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    protected abstract RefreshablePluginConfig setupSourcePluginConfig(SourceConfig sourceConfig);

    protected abstract SourceConfig createSourceConfig();

    protected abstract SyncSource setupSyncSource(SourceConfig sourceConfig);

    /**
     * Must return the content resolver used by this source.
     * 
     * If no content resolver was used, it must return null
     */
    @Override
    public abstract ContentResolver getContentResolver();
    
    public abstract HashMap<String, Long> getGuidsIdsMapping();
            
    @Override
    public abstract MediaOrderedView createDetailedMediaOrderedView(Table table);

    public abstract Widget createSourceSelectiveUploadWidget();

    @Override
    public abstract ItemPreviewDownloader createItemPreviewDownloader(Tuple remoteItem);

    public abstract String getLabelCoverMediaType();

    public abstract Vector<String> getSupportedOrigins();

    public abstract boolean haveGeolocalization();

    public abstract boolean haveTags();

    public abstract boolean hasFace();

    public abstract LocalTwinDetectionPolicy getSourceLocalTwinDetectionPolicy();

    public abstract LocalUpdateDetectionPolicy getSourceLocalUpdateDetectionPolicy();

    /**
     * Order matters here. Configuration must be assigned before devInfo, and createSourceConfig
     * runs before the two setup methods that share its result. createItemPlayer runs last, so
     * overrides can rely on the configuration and sync source.
     */
    public void init(Controller controller) {
        this.controller = controller;
        this.localization = controller.getLocalization();
        this.customization = controller.getCustomization();
        this.configuration = controller.getConfiguration();
        this.devInfo = configuration.getDeviceInfo();
        this.label = localization.getLanguageWithSource("type", getTag());
        this.bottomBarLabel = controller.getLocalization().getLanguageWithSource("bottom_bar_label", getTag());
        // This reads the id field, so the id must be set before the position is computed.
        this.uiSourceIndex = getSourcePosition(getTag(), customization);

        SourceConfig sourceConfig = createSourceConfig();
        this.config = setupSourcePluginConfig(sourceConfig);
        this.syncSource = setupSyncSource(sourceConfig);

        player = createItemPlayer();
    }

    /**
     * This function might be called randomly during source operations so it should be optimized
     * for performance
     *
     * @return the set of folders for this source
     */
    protected Folders getFolders() {
        // This resolves through the controller on every call, so it throws if init has not run.
        return controller.getRefreshablePluginManager().getFoldersSource().getFolders();
    }

    @Override
    public String getBottomBarLabel(){
        return bottomBarLabel;
    }

    /**
     * If true the local items are only the ones that have been selected by the user
     */
    @Override
    public boolean getForceSelectionOfDownloadLocation() {
        return false;
    }

    public boolean supportsEmptyItems() {
        return true;
    }

    public Collection<ExtensionsFilter> getExtensionsFilters() {
        return Collections.emptyList();
    }

    /**
     * When true, it means the source was intended to contain only media items which may
     * be synced locally or not. It may, therefore be used to filter this source.
     *
     * @return true if this source is meant to contain only media items
     */
    @Override
    public boolean isMedia() {
        return false;
    }

    /**
     * Returns true if the source is intended to play items locally.
     *
     * @return true if this source is intended to play items
     */
    public boolean isSourcePlayable() {
        return false;
    }


    /**
     * @param location of the file to access
     */
    public boolean isItemPlayable(FileLocation location) {
        // By default every item follows the source-wide setting, whatever its location.
        return isSourcePlayable();
    }

    /**
     * @deprecated
     * When true, it means the source was intended to contain only media items which may
     * be synced locally or not. It may, therefore be used to filter this source.
     * 
     * @return true if this source is meant to contain only media items
     * 
     * @see #isMedia()
     */
    @Deprecated
    public boolean getIsMedia() {
        return isMedia();
    }

    /**
     * Returns the callback to use for metadata management. If null is returned it
     * means there is no interest in obtaining metadata related info.
     */
    public MediaMetadata getMediaMetadata() {
        return null;
    }

    /**
     *
     * @return if the metada callback has to be called in an asynchronous way.
     *          In some Media Source it could be useful return true here.
     *          The default value is false;
     */
    @Override
    public boolean getUseAsyncMetadataAdapter(){
        return false;
    }

    /**
     * Create the {@link ItemPlayer} for the source plugin. The default is a {@link NoItemPlayer}.
     *
     * The new instance will be stored in a member and accessed through getItemPlayer()
     *
     * @return the ItemPlayer for this source
     */
    protected ItemPlayer createItemPlayer() {
        return new NoItemPlayer(this, configuration);
    }

    /**
     * Returns the ItemPlayer to use with items of this source
     */
    @Override
    public ItemPlayer getItemPlayer() {
        return player;
    }


    /**
     * Returns the id of this source plugin
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * Returns the tag of this source plugin
     */
    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public RefreshablePluginConfig getConfig() {
        return config;
    }

    public void setConfig(RefreshablePluginConfig config) {
        this.config = config;
    }

    public void setUiSourceIndex(int uiSourceIndex) {
        this.uiSourceIndex = uiSourceIndex;
    }
    @Override
    public int getUiSourceIndex() {
        return uiSourceIndex;
    }

    public void setSyncSource(SyncSource syncSource) {
        this.syncSource = syncSource;
    }

    @Override
    public SyncSource getSyncSource() {
        return syncSource;
    }

    @Override
    public SapiRemoteItemsRetriever getSapiRemoteItemsRetriever() {
        if (syncSource instanceof SapiSyncSource) {
            // A new retriever is built on each call, using the global controller's configuration
            // rather than the one passed to init. Non-SAPI sources return null.
            return ((SapiSyncSource) syncSource).createSapiRemoteItemsRetriever(new SapiSyncHandler(Controller.getInstance().getConfiguration()));
        } else {
            return null;
        }
    }

    @Override
    public ThumbnailsNameProvider getThumbnailsNameProvider() {
        if (syncSource instanceof SapiSyncSource) {
            // The SAPI sync source itself acts as the name provider.
            return (SapiSyncSource) syncSource;
        } else {
            return null;
        }
    }

    @Override
    public MediaSourcePluginScanner getMediaScanner() {
        return null;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * This is true only after init, or setSyncSource, has assigned a non-null sync source.
     */
    public boolean isWorking() {
        return syncSource != null;
    }

    @Override
    public boolean supportPreviewsWhenSharingItems() {
        return false;
    }

    /**
     * Creates a new instance of a sources view
     * 
     * The source selection view is a view used to choose the source for
     * importing/exporting items.
     * 
     * If a source is not intended to be used for this kind of operation, it
     * may return null and the source won't be showed in the view.
     * 
     * @return the source selection view instance
     */
    @Override
    public SourceSelectionView createSourceSelectionView() {
        return null;
    }

    /**
     * Creates a new instance of a source labels view
     * 
     * The source labels view is a view used to choose the labels to show in
     * the top bar label. Allowing to choose the labels allows to have multiple
     * views with different labels
     * 
     * If a source is not intended to be used for this kind of operation, it
     * may return null and then no labels will be used
     * 
     * @return the source labels view instance
     */
    @Override
    public LabelsView createSourceLabelsView() {
        return null;
    }

    @Override
    public MediaOrderedView createDetailedMediaOrderedView(Table table, ThumbnailsGridViewController.ViewOrder order) {
        return createDetailedMediaOrderedView(table);
    }

    @Override
    public MediaOrderedView createDetailedMediaOrderedViewForLabelItems(Table table) {
        return createDetailedMediaOrderedView(table);
    }

    @Override
    public boolean getSupportsPostToFamilyHub() {
        return false;
    }

    /**
     * Prepare a source for the next refresh operation in the given direction.
     * @param direction indicating the direction of the upcoming refresh.
     * @return the max queue size that this operation requires
     */
    @Override
    public int prepareRefresh(int direction) {
        // Only directions 0 and 1 are accepted, and each maps to its own fixed queue size. Any
        // other value throws.
        int queueSize;
        switch (direction) {
            case 0:
                queueSize = 205;
                break;
            case 1:
                queueSize = 203;
                break;
            default:
                throw new IllegalArgumentException("Invalid refresh direction " + direction);
        }
        return queueSize;
    }

    /**
     * Clear the sync anchor of the plugin and the settings
     */
    public void reset() {
        // Both steps are skipped on null, so reset is harmless before init. The config is saved
        // with last sync status 128.
        SyncSource syncSource = getSyncSource();
        if (syncSource != null) {
            SyncAnchor anchor = syncSource.getSyncAnchor();
            if (anchor != null) {
                anchor.reset();
            }
        }

        RefreshablePluginConfig config = getConfig();
        if (config != null) {
            config.setLastSyncStatus(128);
            config.save();
        }
    }

    /**
     * If true, selective sync should check for unprotected items when necessary
     * @return true if the procedure should be attempted
     */
    public boolean shallCheckForUnprotectedItems() {
        return false;
    }

    @Override
    public Table getMetadataTable() {
        return null;
    }

    @Override
    public Table getExcludedMetadataTable() {
        return null;
    }

    /**
     * With no customized order, the plugin id is used as the position. If the tag is not listed,
     * the loop runs to the end, so the result is refreshablesOrder.length, which places the source
     * after every listed one. The tag must not be null in that case, because equals is called on
     * each entry.
     */
    protected int getSourcePosition(String sourceTag, Customization customization) {
        int i;
        String[] refreshablesOrder = customization.getRefreshablesOrder();
        if (refreshablesOrder == null) {
            return id;
        } else {
            for (i = 0 ; i < refreshablesOrder.length; ++i) {
                if (refreshablesOrder[i].equals(sourceTag)) {
                    break;
                }
            }
        }
        return i;
    }

    /**
     * Decide whether an item which is excluded from metadata refresh because there is no excluded metadata table
     * should be marked as empty for this source
     */
    public boolean supportsExcludedItems() {
        return true;
    }

    /**
     * Create a widget to perform grouping operation on some item attributes.
     * 
     * If the source does not support grouping operations, it can return null and when null
     * is returned no menu item is added for grouping
     */
    @Override
    public Widget createArtistsWidget() {
        return null;
    }

    public QueryResult getItemsWithSameCreationDate(DateTime date) {
        return new EmptyQueryResult();
    }

    public QueryResult getLabelsForSource(String[] origins, String orderByField, boolean ascending, String filter, boolean chooseLabelRice) {
        LinkedHashMap<String, Boolean> orderBy = new LinkedHashMap<String, Boolean>();
        orderBy.put(orderByField, ascending);
        // A limit of -1 for singleLabelId means no single-label restriction is passed. Only one
        // ordering field is supported in this form.
        return getLabelsForSource(origins, orderBy, filter, chooseLabelRice, -1);
    }

    public QueryResult getLabelsForSource(String[] origins,
               LinkedHashMap<String, Boolean> orderBy,
               String filter,
               boolean chooseLabelRice,
               long singleLabelId) {
        return new EmptyQueryResult();
    }

    /*
     * Tells whether this source can contain labels which satisfy the specified origin condition
     */
    public boolean hasLabelsWithOrigin(Labels.Origin origin) {
        // The query result is closed before returning, so the check leaks no cursor. With the
        // default empty result this is always false.
        QueryResult qr = getLabelsForSource(new String[]{origin.toString()}, "_id", true, "1", false);
        boolean hasLabels = qr.hasMoreElements();
        qr.close();
        return hasLabels;
    }

    @Override
    public Map<String, String> createDataProjectionMap(){
        return null;
    }

    @Override
    public String[] createDataProjection() {
        return null;
    }

}
