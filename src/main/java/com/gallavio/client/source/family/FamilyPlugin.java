/*
 * Connects the family source to the refreshable-plugin framework. The constructor creates holders
 * for item metadata, family metadata, members and invites, reads its labels from localization, and
 * builds a FamilySyncSource whose configuration is loaded through the plugin config. init must be
 * called afterwards to check and create the thumbnails and temp directories and to register a
 * MetadataBusProxy on the item metadata table. storeFamilyModel and resetFamilyModel update the
 * metadata, member and invite holders together. reset also clears the sync anchor and the last
 * sync time. Widgets for the gallery, docs and members tabs are built by reflection from classes
 * supplied through the setters.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.controller.NoItemPlayer;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.engine.ItemPreviewDownloader;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginConfig;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.ContentResolver;
import com.gallavio.client.source.MetadataBusProxy;
import com.gallavio.client.source.ThumbnailsNameProvider;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.source.scanner.MediaSourcePluginScanner;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.client.ui.view.SourceSelectionView;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncAnchor;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

/**
 * Many framework hooks return null, false or a fixed value here; the working parts are sync,
 * metadata, directories and the family model.
 */
public class FamilyPlugin implements RefreshablePlugin {
    /**
     * String used for log entries.
     */
    private static final String TAG_LOG = "FamilyPlugin";
    /**
     * Family SAPI data type.
     */
    public static final String FAMILY_SAPI_DATA_TYPE = "family";
    /**
     * Used as the name of the SourceConfig built in setupSyncSource.
     */
    public static final String FAMILY_SOURCE_NAME = "family";
    public static final String FAMILY_REMOTE_URI = "family";
    /**
     * Family items metadata
     */
    private final FamilyItemsMetadata familyItemsMetadata;
    /**
     * Family model metadatas
     */
    private final FamilyModelMetadatas familyModelMetadatas;
    /**
     * Family members
     */
    private final FamilyMembers familyMembers;
    /**
     * Family invites
     */
    private final FamilyInvites familyInvites;
    /**
     * Configuration
     */
    private final Configuration configuration;
    /**
     * The plugin configuration object.
     */
    private final RefreshablePluginConfig familyPluginConfig;
    /**
     * Sync source
     */
    private final SyncSource syncSource;
    /**
     * Store localization
     */
    private final Localization localization;
    /**
     * Label
     */
    private String label;
    /**
     * Bottom bar label
     */
    private String bottomBarLabel;
    /**
     * Widget class used for the docs tab
     */
    private Class docsTabViewClass;
    /**
     * Widget class used for the gallery tab
     */
    private Class galleryTabViewClass;
    /**
     * Widget class used for the members tab
     */
    private Class membersTabViewClass;

    /**
     * The order of assignments matters: configuration must be set before the plugin config is
     * built, and the plugin config must exist before setupSyncSource, which loads into it. The
     * labels read localization from the controller directly because the localization field is
     * assigned last.
     */
    public FamilyPlugin(Controller controller) {
        this.familyModelMetadatas = new FamilyModelMetadatas();
        this.familyItemsMetadata = new FamilyItemsMetadata();
        this.familyMembers = new FamilyMembers();
        this.familyInvites = new FamilyInvites();
        this.configuration = controller.getConfiguration();
        familyPluginConfig = new RefreshablePluginConfig(this, controller.getCustomization(), configuration, true);
        // setupSyncSource reads familyPluginConfig, so this call must stay below the line that
        // assigns it.
        syncSource = setupSyncSource(familyItemsMetadata, controller);
        this.label = controller.getLocalization().getLanguageWithSource("type", getTag());
        this.bottomBarLabel = controller.getLocalization().getLanguageWithSource("bottom_bar_label", getTag());
        this.localization = controller.getLocalization();
    }

    /**
     * The directory check runs before the proxy is registered, so any rows cleared by
     * resetMetadataThumbnailsPath are updated before the proxy observes the table.
     */
    public void init() {
        initPrivateDataDirectory();

        // Initialize metadata change proxy
        Table metadataTable = getFamilyItemsMetadata().getMetadataTable();
        MetadataBusProxy proxy = new MetadataBusProxy(this, metadataTable);
        metadataTable.registerObserver(proxy);
    }

    public FamilyItemsMetadata getFamilyItemsMetadata() {
        return familyItemsMetadata;
    }

    @Override
    public Table getMetadataTable() {
        return getFamilyItemsMetadata().getMetadataTable();
    }

    public FamilyModelMetadatas getFamilyModelMetadatas() {
        return familyModelMetadatas;
    }

    public FamilyMembers getFamilyMembers() {
        return familyMembers;
    }

    public FamilyInvites getFamilyInvites() {
        return familyInvites;
    }

    public Table getFamilyMembersTable() {
        return getFamilyMembers().getTable();
    }

    /**
     * Joins the item metadata with the member data; resetMetadataThumbnailsPath uses it to
     * enumerate every family item.
     */
    public FamilyOrderedView createFamilyOrderedView() {
        return new FamilyOrderedView(familyItemsMetadata, familyMembers);
    }

    @Override
    public String getTag() {
        return "family";
    }
    @Override
    public int getId() {
        return RefreshablePluginManager.FAMILY_ID;
    }
    /**
     * The enabled state comes from the plugin config, which setupSyncSource loaded.
     */
    public boolean isEnabled() {
        return getConfig().getEnabled();
    }
    @Override
    public Widget createSourceDetailedWidget() {
        // Callers must use the tab-specific create methods instead, because no single detailed
        // widget exists for this source.
        throw new RuntimeException("Unsupported method");
    }
    /**
     * Instantiates the class through its no-arg constructor. If the class is null or cannot be
     * instantiated, the result is an IllegalStateException rather than null, so the matching
     * setter must have been called first. If logging with the exception object itself throws, the
     * error is logged again without it.
     */
    private Widget createSourceDetailedWidget(Class inputClass) {
        Widget widget = null;
        if (inputClass != null) {
            try {
                widget = (Widget) inputClass.newInstance();
            } catch (Exception ie) {
                try {
                    Log.error(TAG_LOG, "Cannot create inputClass family widget", ie);
                } catch (Exception ie2) {
                    Log.error(TAG_LOG, "Cannot instantiate inputClass family widget");
                }
            }
        }

        if (widget == null) {
            throw new IllegalStateException("Cannot create inputClass family widget");
        }

        return widget;
    }
    @Override
    public Table getExcludedMetadataTable() {
        return null;
    }
    @Override
    public MediaOrderedView createDetailedMediaOrderedViewForLabelItems(Table table) {
        return null;
    }
    @Override
    public String getLabelType() {
        return null;
    }
    @Override
    public LabelsView createSourceLabelsView() {
        return null;
    }
    //Artists
    @Override
    public Widget createArtistsWidget() {
        return null;
    }
    @Override
    public boolean getUseAsyncMetadataAdapter() {
        return false;
    }
    @Override
    public MetadataItemInfoFactory getMetadataItemInfoFactory(Tuple itemTuple) {
        // The widget-level factory for the tuple's media type is wrapped so that item info can
        // also draw on the family members.
        MetadataItemInfoFactory itemInfoFactory = MediaTypePluginManager.getMetadataItemInfoFactory(itemTuple);
        return new FamilyItemInfoFactory(itemInfoFactory, getFamilyMembers());
    }
    @Override
    public ThumbnailsGridView.LayoutType getLayoutTypeDefault() {
        return ThumbnailsGridView.LayoutType.Grid;
    }
    @Override
    public String[] createDataProjection() {
        return null;
    }
    @Override
    public Map<String, String> createDataProjectionMap() {
        return null;
    }
    @Override
    public ItemPlayer getItemPlayer() {
        // A new NoItemPlayer is returned on each call.
        return new NoItemPlayer(this, configuration);
    }
    @Override
    public SourceSelectionView createSourceSelectionView() {
        return null;
    }
    @Override
    public MediaOrderedView createDetailedMediaOrderedView(Table table) {
        return null;
    }
    @Override
    public MediaOrderedView createDetailedMediaOrderedView(Table table, ThumbnailsGridViewController.ViewOrder viewMode) {
        // The view mode is ignored; this delegates to the one-argument overload, which returns
        // null.
        return createDetailedMediaOrderedView(table);
    }
    @Override
    public boolean getForceSelectionOfDownloadLocation() {
        return false;
    }
    @Override
    public boolean supportPreviewsWhenSharingItems() {
        return false;
    }
    @Override
    public boolean getSupportsPostToFamilyHub() {
        return false;
    }
    @Override
    public SyncSource getSyncSource() {
        return syncSource;
    }
    @Override
    public ContentResolver getContentResolver() {
        return null;
    }
    @Override
    public String getLabel() {
        return label;
    }
    @Override
    public String getBottomBarLabel() {
        return bottomBarLabel;
    }
    @Override
    public boolean isMedia() {
        return true;
    }
    @Override
    public Vector<String> getSapiMediaTypes() {
        // The result holds exactly one entry: the family SAPI data type.
        Vector<String> result = new Vector<String>(1);
        result.add(FAMILY_SAPI_DATA_TYPE);
        return result;
    }
    @Override
    public MediaSourcePluginScanner getMediaScanner() {
        return null;
    }
    @Override
    public RefreshablePluginConfig getConfig() {
        return familyPluginConfig;
    }
    @Override
    public int getUiSourceIndex() {
        return Integer.MAX_VALUE;
    }
    @Override
    public int prepareRefresh(int refreshMode) {
        // Returns 0 for every refresh mode.
        return 0;
    }
    @Override
    public boolean supportsItemCast() {
        return false;
    }
    private SyncSource setupSyncSource(FamilyItemsMetadata familyItemsMetadata, Controller controller) {
        SourceConfig sourceConfig = new SourceConfig(FAMILY_SOURCE_NAME,
                "application/*",
                FAMILY_SAPI_DATA_TYPE);

        sourceConfig.setEncoding("none");

        sourceConfig.setSyncMode(204);
        sourceConfig.setSyncAnchor(new SapiSyncAnchor());

        // Load previous configuration
        familyPluginConfig.load(sourceConfig);

        // The FamilySyncSource receives the thumbnails and temp paths derived from the tag; these
        // are the same directories that initPrivateDataDirectory creates.
        return new FamilySyncSource(sourceConfig, familyItemsMetadata, getThumbnailsDirectory(), getTempDirectory(), controller);
    }
    @Override
    public ItemPreviewDownloader createItemPreviewDownloader(Tuple itemTuple) {
        // The cast holds because setupSyncSource always builds a FamilySyncSource.
        return ((FamilySyncSource)getSyncSource()).createItemPreviewDownloader(itemTuple);
    }
    /**
     * Get the directory where we store the thumbnails
     * @return the path of the directory where we save the thumbnails
     */
    protected String getThumbnailsDirectory() {
        // If the platform private data directory is P and the separator is "/", this gives
        // "P/family/.thumbnails".
        return new StringBuffer(getPrivateDirectory())
                .append(FileAdapter.getFileSeparator())
                .append(".thumbnails")
                .toString();
    }
    @Override
    public String getTempDirectory() {
        // With the same P, this gives "P/.tmp/family". That path is a sibling tree, not inside the
        // plugin's private directory "P/family".
        return new StringBuffer()
                .append(PlatformEnvironment.getPrivateDataDirectory())
                .append(FileAdapter.getFileSeparator())
                .append(".tmp")
                .append(FileAdapter.getFileSeparator())
                .append(getTag())
                .toString();
    }
    @Override
    public String getDefaultStoreToDirectory() {
        // Items are stored directly under the plugin private directory, "P/family" in the example
        // above.
        return getPrivateDirectory();
    }
    /**
     * @return the private directory for this plugin
     */
    protected String getPrivateDirectory() {
        return new StringBuffer()
                .append(PlatformEnvironment.getPrivateDataDirectory())
                .append(FileAdapter.getFileSeparator())
                .append(getTag())
                .toString();
    }
    /**
     * Initialize the private data directory
     */
    private void initPrivateDataDirectory() {
        // The work runs in two phases. The first runs only while the SD card is available: if the
        // thumbnails directory is missing, the cached thumbnail and preview paths are cleared. The
        // second creates the thumbnails and temp directories if they are missing. The order is
        // required, because creating the directory first would make the check pass and leave stale
        // paths in the metadata.
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "initPrivateDataDirectory");
        }
        {
            // Any Throwable is caught and logged, so a failed integrity check does not stop the
            // directory creation below.
            try {
                String thumbnailsDirectory = getThumbnailsDirectory();
                FileAdapter fa = new FileAdapter(thumbnailsDirectory);

                // Here we check if the file system support is currently ready, otherwise we skip the
                // folder creation step and return. In this case we will do the directory creation when
                // the file system support will be available.
                if (PlatformFactory.createFileSystemInfo().isSDCardAvailable()) {
                    if (!fa.exists()) {
                        // The directory does not exists and so all the metadata are invalid. We
                        // clean up all the information about thumbnails, this will force the system
                        // to recompute all the thumbnails. Otherwise all these are already correct
                        // and the system will start working normally
                        resetMetadataThumbnailsPath();
                    }
                } else {

                    // If we are here the SD Card is not available.
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "SD Card is currently not available");
                    }
                }
            } catch (Throwable e) {
                // If we are here we got an unexpected error.
                Log.error(TAG_LOG, "Cannot check metadata integrity", e);
            }
        }
        // An IOException here leaves the directories missing. A later init call would redo both
        // the check and the creation.
        try {
            // Before using the thumbnail and tmp directory we need to check if they exist
            FileAdapter fa = new FileAdapter(this.getThumbnailsDirectory());
            if (!fa.exists()) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Creating data directory " + fa.getDirectoryPath());
                }
                fa.mkdirs();
            }
            FileAdapter tmpFa = new FileAdapter(this.getTempDirectory());
            if (!tmpFa.exists()) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Creating temp directory " + tmpFa.getDirectoryPath());
                }
                tmpFa.mkdirs();
            }
        } catch (IOException e) {
            // In this case we cannot create the directory at the moment because the
            // SD-Card is not ready yet
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Cannot create data or temp directory, will retry later", e);
            }
        }
    }
    /**
     * This method resets the thumbnail path in the picture metadata, if not set to ""
     * each picture thumbnail points to a file that does not exist in the file system.
     */
    protected void resetMetadataThumbnailsPath() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "resetMetadataThumbnailsPath");
        }
        Table table = familyItemsMetadata.getMetadataTable();
        QueryResult qr = null;
        try {
            table.open();
            String thumbnailPathKey = "thumbnail_path";
            String previewPathKey = "preview_path";
            qr =
                    createFamilyOrderedView().getItems(
                            new String[]{
                                    "_id", // we'll need the key to perform the
                                    // update later
                                    thumbnailPathKey,
                                    previewPathKey
                            });
            while (qr.hasMoreElements()) {
                Tuple tuple = qr.nextElement();
                int idxTPath = tuple.getColIndexOrThrow(thumbnailPathKey);
                String thumbnailPath = tuple.getStringFieldOrNullIfUndefined(idxTPath);
                int idxPPath = tuple.getColIndexOrThrow(previewPathKey);
                String previewPath = tuple.getStringFieldOrNullIfUndefined(idxPPath);
                Tuple newTuple = null;
                if (thumbnailPath != null && thumbnailPath.startsWith("file://")) {
                    // The new row reuses the item's key, so the update changes that existing row
                    // and touches only the fields that are set on it.
                    newTuple = table.createNewRow((Long) tuple.getKey());
                    int newThumbnailIdx = newTuple.getColIndexOrThrow(thumbnailPathKey);
                    newTuple.setField(newThumbnailIdx, "");
                }
                if (previewPath != null && previewPath.startsWith("file://")) {
                    // Reusing the row means that when both paths need clearing, one update sets
                    // both fields.
                    if (newTuple == null) {
                        newTuple = table.createNewRow((Long) tuple.getKey());
                    }
                    int newThumbnailIdx = newTuple.getColIndexOrThrow(previewPathKey);
                    newTuple.setField(newThumbnailIdx, "");
                }
                if (newTuple != null) {
                    table.update(newTuple);
                }
            }
        } catch (Exception ioe) {
            Log.error(TAG_LOG, "cannot reset metadata thumbnails path", ioe);
        } finally {
            if (qr != null) {
                try {
                    qr.close();
                } catch (Exception ignored) { }
            }
            try {
                table.close();
            } catch (Exception ignored) { }
        }
    }
    /**
     * An empty model clears all three holders instead of storing anything. Otherwise the family
     * metadata, invites and members are each replaced, in that order.
     */
    public void storeFamilyModel(FamilyModel model) {
        if (model.isEmpty()) {
            resetFamilyModel();
            return;
        }
        storeFamilyModelMetadata(model.getFamilyModelMetadata());
        storeFamilyInvites(model.getInvites());
        storeFamilyMembers(model.getMembers());
    }
    /**
     * The single metadata object becomes a one-element list, which replaces whatever list the
     * holder had before.
     */
    public void storeFamilyModelMetadata(FamilyModel.FamilyModelMetadata familyModelMetadata) {
        Vector<FamilyModel.FamilyModelMetadata> list = new Vector<>();
        list.add(familyModelMetadata);
        familyModelMetadatas.setFamilyMetadataList(list);
    }
    public void storeFamilyInvites(Vector<FamilyModel.Invite> invites) {
        familyInvites.setInviteTickets(invites);
    }
    public void storeFamilyMembers(Vector<FamilyModel.FamilyMember> members) {
        familyMembers.setMembers(members);
    }
    /**
     * Resets the sync anchor and sets the last server sync end time to 0, then clears the item
     * metadata and the family model. After this, nothing remains of the previous sync state.
     */
    public void reset() {
        getSyncSource().getSyncAnchor().reset();
        getConfig().setServerLastSyncEndTime(0);
        familyItemsMetadata.reset();
        resetFamilyModel();
    }

    /**
     * The lookup goes from item id to metadata row, from the row's "owner" column to a user id,
     * then to the member with that id and the member's formatted name. If any step yields null (no
     * row, no owner, or no name), the localized "unknown_user_name" string is returned instead.
     */
    public String getUsernameFromFamilyItem(Long familyItemId) {
        Tuple tuple = MediaMetadataUtils.retrieveItemTuple(familyItemId, getMetadataTable());
        FamilyMembers members = getFamilyMembers();
        if (tuple != null) {
            int colIndex = tuple.getColIndexOrThrow("owner");
            String userId = tuple.getStringFieldOrNullIfUndefined(colIndex);
            if (userId != null) {
                Tuple familyMember = members.getMemberWithUserId(userId);
                String name = FamilyMembers.formatMemberDisplayName(familyMember);
                if (name != null) {
                    return name;
                }
            }
        }
        return localization.getLanguage("unknown_user_name");
    }
    public void resetFamilyModel() {
        familyModelMetadatas.reset();
        familyMembers.reset();
        familyInvites.reset();
    }
    @Override
    public SapiRemoteItemsRetriever getSapiRemoteItemsRetriever() {
        // A new retriever is built on each call, with a fresh SapiSyncHandler that takes its
        // configuration from the controller singleton rather than from the stored field. Null is
        // returned when the sync source is not a SapiSyncSource.
        if (syncSource instanceof SapiSyncSource) {
            return ((SapiSyncSource)syncSource).createSapiRemoteItemsRetriever(new SapiSyncHandler(Controller.getInstance().getConfiguration()));
        }
        return null;
    }
    @Override
    public ThumbnailsNameProvider getThumbnailsNameProvider() {
        if (syncSource instanceof SapiSyncSource) {
            // The sync source itself serves as the thumbnails name provider.
            return (ThumbnailsNameProvider) syncSource;
        }
        return null;
    }

    /**
     * Creates the widget for the gallery tab
     */
    public Widget createGalleryDetailedWidget() {
        // Throws IllegalStateException if setGalleryTabViewClass was never called or the class
        // cannot be instantiated.
        return createSourceDetailedWidget(galleryTabViewClass);
    }

    /**
     * Creates the widget for the docs tab
     */
    public Widget createDocsDetailedWidget() {
        // Throws IllegalStateException unless setDocsTabViewClass supplied an instantiable Widget
        // class.
        return createSourceDetailedWidget(docsTabViewClass);
    }

    /**
     * Creates the widget for the members tab
     */
    public Widget createMembersDetailedWidget() {
        // Throws IllegalStateException unless setMembersTabViewClass supplied an instantiable
        // Widget class.
        return createSourceDetailedWidget(membersTabViewClass);
    }

    /**
     * Set the inputClass for the docs detailed view
     */
    public void setDocsTabViewClass(Class docsTabViewClass) {
        // The class is not checked here. It must be a Widget with an accessible no-arg
        // constructor, and that is only checked when the widget is created.
        this.docsTabViewClass = docsTabViewClass;
    }

    /**
     * Set the inputClass for the gallery detailed view
     */
    public void setGalleryTabViewClass(Class galleryTabViewClass) {
        this.galleryTabViewClass = galleryTabViewClass;
    }

    /**
     * Set the inputClass for the members detailed view
     */
    public void setMembersTabViewClass(Class membersTabViewClass) {
        this.membersTabViewClass = membersTabViewClass;
    }

    public FamilyOrderedView createFamilyGalleryOrderedView() {
        // Gallery variant of the ordered view, built over the same item metadata and members as
        // createFamilyOrderedView.
        return new FamilyGalleryOrderedView(familyItemsMetadata, familyMembers);
    }

    public FamilyOrderedView createFamilyDocsOrderedView() {
        // Docs variant of the ordered view, built over the same item metadata and members.
        return new FamilyDocsOrderedView(familyItemsMetadata, familyMembers);
    }
}
