/*
 * Keeps a local media metadata table in step with a remote media service and hooks media type
 * plugins into each add, update and delete. Incoming changes go through applyChanges, which turns
 * each SyncItem into bulk table operations, applies them, then passes the written items to
 * itemsReceived for origin metadata, local renames and re-downloads. beginSync prepares the
 * thumbnail and temp directories and, for sync modes 201 and 205, builds the twin and guid lookup
 * maps that findTwin and getItemLuid prefer. endSync drops those maps, then resolves unknown
 * parents, runs per-item pending work over the whole table and refreshes the uploaded field, in
 * that order. getAllItemsCount reports -1 until getAllItemsKeys has counted the rows.
 */
package com.gallavio.client.source;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.ServicesImportMonitor;
import com.gallavio.client.controller.TranscodedVersion;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.ItemMetadataRefresher;
import com.gallavio.client.engine.ItemPreviewDownloader;
import com.gallavio.client.engine.ItemUploadStatusManager;
import com.gallavio.client.engine.ItemsDeleteTask;
import com.gallavio.client.engine.SaveMetadataTask;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.TranscodingRelation;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.client.source.origin.OriginMetadataProvider;
import com.gallavio.client.transfer.download.PendingDownload;
import com.gallavio.client.transfer.download.PendingDownloadFactory;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.concurrent.TaskType;
import com.gallavio.functional.Optional;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.FileSystemInfo;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiRemoteItemsAggressiveRetriever;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.sapisync.source.SapiSyncItem;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.NonBlockingSyncException;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.TwinDetectionSource;
import com.gallavio.sync.client.ChangesTracker;
import com.gallavio.sync.client.StorageLimit;
import com.gallavio.sync.client.StorageLimitException;
import com.gallavio.sync.client.TrackableSyncSource;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.TupleUtils;
import com.gallavio.util.rx.RxCursors;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Manage easily common media tasks to sync services. In particular the media
 * type plugins are hooked here in order to perform custom handling of media
 * type specific sync. Remember to invoke super() in your sync source in order
 * to trigger all needed operations.
 */
public class GallavioMediaSyncSource extends TrackableSyncSource implements ItemMetadataRefresher, SapiSyncSource, TwinDetectionSource {

    public static final String ITEM_STATUS_COPYRIGHTED = "C";
    public static final String ITEM_STATUS_ILLICIT = "I";
    public static final String ITEM_STATUS_INFECTED = "X";
    public static final String ITEM_STATUS_NOT_YET_VALIDATED = "V";
    public static final String ITEM_STATUS_UPLOADED = "U";
    public static final String ITEM_STATUS_ASYNC_UPLOAD_IN_PROGRESS = "A";
    public static final String ITEM_STATUS_ASYNC_UPLOAD_FAILED = "F";

    public static final long NO_LIMIT_ON_ITEM_SIZE = 0;
    
    private static final String TAG_LOG = GallavioMediaSyncSource.class.getSimpleName();

    // The following map contains associations (name, size, guid) key <-> TwinDetectionEntryValue.
    // It is used for twin detection.
    private Map<String, TwinDetectionEntryValue> twinDetectionMap = null;

    /**
     * Maps guid to the row key as a string for the current sync. It is built together with
     * twinDetectionMap and read by getItemLuid, and it is null outside modes 201 and 205 and after
     * endSync. When two rows share a guid, the row read last wins. A row with no guid is stored
     * under a null key, which HashMap allows.
     */
    private Map<String, String> tempMapping = null;
    
    /**
     * Used to store entries for twin detection.
     * This avoids the need of two different maps for the same content, avoding
     * duplication of the maps keys.
     */
    private class TwinDetectionEntryValue {
        /**
         * Row key of the local item. remoteLastUpdate is null when the row has no stored value,
         * and findTwinFromMap treats null the same as zero or a negative value: the match is
         * accepted without a date check.
         */
        public Long luid;
        public Long remoteLastUpdate;

        public TwinDetectionEntryValue(Long luid, Long remoteLastUpdate) {
            this.luid = luid;
            this.remoteLastUpdate = remoteLastUpdate;
        }
    }
    
    /**
     * Taken from the controller once. createSapiSyncHandler builds every handler from it, so all
     * server calls made by this source share the same settings.
     */
    protected final Configuration configuration;

    /** The metadata table */
    protected final Table metadata;
    /**
     * Holds rows that are kept apart from the main table. setLocalItemInfo moves a matching row's
     * local path onto a new row and then deletes it here. Delete operations in applyChanges may
     * also queue writes against this table.
     */
    protected final Table excludedMetadata;
    protected final MediaMetadata mediaMetadata;
    /**
     * The directory where pictures and thumbnails are store
     */
    private final String thumbnailsDataDirectory;
    private final String tempDataDirectory;
    /**
     * Passed unchanged to each MediaRemoteItemsRetriever that createSapiRemoteItemsRetriever
     * builds.
     */
    private final String sortOrder;
    /**
     * Built once in the constructor from the plugins of mediaTypes, with duplicates removed. An
     * empty array makes isSupportedExtension accept every file name.
     */
    private final String supportedExtensions[];
    /**
     * May be null. In that case only 'omh' is a supported origin and updateOriginMetadata writes
     * no origin rows.
     */
    private final OriginMetadataProvider originMetadataProvider;
    /**
     * Media type names given at construction. The same vector is passed to every remote items
     * retriever and was used to build supportedExtensions.
     */
    private Vector mediaTypes;
    /**
     * Holds -1 until getAllItemsKeys counts the rows. getAllItemsCount returns the field as it is,
     * so calling it first yields -1.
     */
    private int totalItemsCount = -1;
    /**
     * Shared with the plugin tuple fillers and with the ParentResolver in resolveUnknownParents.
     */
    protected final Folders folders;

    protected final BandwidthSaverController bandwidthSaverController;
    
    /**
     * TaskExecutor used to schedule background tasks
     */
    protected TaskExecutor taskExecutor;
    /**
     * Supplies configuration, customization, executors, repositories and media utilities. Most of
     * these are read once in the constructor. deleteItem(Long) asks the controller for the network
     * executor again when it looks for an existing task.
     */
    protected final Controller controller;

    /**
     * Used to customize the layer according to OEM needs.
     */
    protected final Customization customization;

    /**
     * Shared instance used by updateItemUploadStatus. The async-upload-failure branch in
     * performPendingOperationsForItem creates its own manager instead.
     */
    private final ItemUploadStatusManager itemUploadStatusManager;
    /**
     * Passed to every MediaRemoteItemsRetriever, together with the controller's external services.
     */
    private ServicesImportMonitor servicesImportMonitor;
    /**
     * May be null. schedulePendingDownload then silently drops the download it built.
     */
    private final PendingDownloadRepository pendingDownloadRepository;
    
    /**
     * List of origins for which the background remote items retrieval is
     * pending. Lazy initialized so clients should always use the getter.
     */
    private List<String> pendingOrigins;

    /**
     *  Cache of local items directories where to lookup for item candidates to
     *  be twins (same name, same size).
     */
    private Vector localItemsDirs = null;

    /**
     * Reads the tables from mediaMetadata and derives the extensions from mediaTypes, then copies
     * the services out of controller. Every service is fetched once here, so controller must not
     * be null and must already hold its configuration, customization and executors.
     */
    public GallavioMediaSyncSource(SourceConfig sc,
                                   ChangesTracker tracker,
                                   String thumbnailsDataDirectory,
                                   String tempDataDirectory,
                                   Vector mediaTypes,
                                   String sortOrder,
                                   MediaMetadata mediaMetadata,
                                   Folders folders,
                                   OriginMetadataProvider originMetadataProvider,
                                   Controller controller
    ) {
        super(sc, tracker);
        this.configuration = controller.getConfiguration();
        this.mediaMetadata = mediaMetadata;
        this.mediaTypes = mediaTypes;
        this.sortOrder = sortOrder;
        // Computed once at construction. The mediaTypes vector is kept by reference for the
        // retrievers, but the extension list is never rebuilt from it later.
        supportedExtensions = buildSupportedExtensionsFromMediaTypes(mediaTypes);
        metadata = mediaMetadata.getMetadataTable();
        excludedMetadata = mediaMetadata.getExcludedMetadataTable();
        this.folders = folders;
        this.originMetadataProvider = originMetadataProvider;
        this.thumbnailsDataDirectory = thumbnailsDataDirectory;
        this.tempDataDirectory = tempDataDirectory;
        this.controller = controller;
        this.customization = controller.getCustomization();
        this.bandwidthSaverController = controller.getBandwidthSaverController();
        this.taskExecutor = controller.getNetworkTaskExecutor();
        this.itemUploadStatusManager = new ItemUploadStatusManager();
        this.servicesImportMonitor = controller.getServicesImportMonitor();
        this.pendingDownloadRepository = controller.getPendingDownloadRepository();
    }

    /*
     * Gather all file extensions for the given medias.
     */
    private String[] buildSupportedExtensionsFromMediaTypes(Vector<String> mediaTypes) {
		// Extensions are kept in first-seen order, and Vector.contains removes exact duplicates
		// across plugins. For example, two plugins that both report "jpg" yield it once, while
		// "JPG" and "jpg" would both be kept. A null list yields an empty array.
		Vector extensions = new Vector();
		if(mediaTypes != null) {
			for (Iterator i = mediaTypes.iterator(); i.hasNext();) {
				String mediaType = (String) i.next();
				String[] pluginExtensions = MediaTypePluginManager.getFileExtensions(mediaType);
				for (int j = 0; j < pluginExtensions.length; j++) {
					String extension = pluginExtensions[j];
					if (!extensions.contains(extension)) {
						extensions.add(extension);
					}
				}
			}
		}
        String[] out = new String[extensions.size()];
        extensions.toArray(out);
        return out;
    }


    public final String getThumbnailsDataDirectory() {
        return thumbnailsDataDirectory;
    }

    public final String getTempDataDirectory() {
        return tempDataDirectory;
    }

    /**
     * Gets the list of origins for which the remote items retrieval in the
     * background is pending.
     */
    public List<String> getPendingOrigins() {
        // Returns whatever setPendingOrigins last stored, which is null before the first call. The
        // value is handed as it is to each new retriever.
        return pendingOrigins;
    }

    /**
     * Sets which origins remote items retrieval is pending.
     */
    public void setPendingOrigins(List<String> pendingOrigins) {
        this.pendingOrigins = pendingOrigins;
    }

    /**
     * Builds a fresh retriever on each call, scoped to this source's media types, its supported
     * origins and its pending origins. It is used for parent resolution, single-item lookups and
     * the uploaded-field batch queries.
     */
    public SapiRemoteItemsRetriever createSapiRemoteItemsRetriever(SapiSyncHandler sapiSyncHandler) {
        return new MediaRemoteItemsRetriever(sapiSyncHandler, getMediaTypes(),
                getSupportedOrigins(), getPendingOrigins(), sortOrder, controller.getExternalServices(),
                servicesImportMonitor);
    }
    
    private SapiRemoteItemsRetriever createAggressiveSapiRemoteItemsRetriever(SapiSyncHandler sapiSyncHandler, String mediaType) {
        // Gives the retriever both the singular and the plugin's plural media type name.
        // getRemoteItem picks this retriever only when aggressive is true, which
        // performPendingOperationsForItem requests for items that are not yet validated.
        String mediaTypePluralForm = MediaTypePluginManager.getMediaTypeMultiple(mediaType);
        return new SapiRemoteItemsAggressiveRetriever(sapiSyncHandler, mediaType, mediaTypePluralForm);
    }

    private Vector<String> getMediaTypes() {
        return mediaTypes;
    }

    /**
     * Returns the origins we support in the sync backend. A sync source
     * supports a set of origins, the metadata for those origin is managed
     * locally by the sync source and sent to the backend.
     * Always a set containing the special value 'omh' which represent the
     * absence of origin. In case the sync source needs to manage more than
     * one origin this method needs to be overwritten.
     *
     * @return a Vector of String containing all the sources supported
     *         for the syncing.
     */
    public Vector<String> getSupportedOrigins() {
        // Returns a new vector on each call, with 'omh' first and then the provider's origins.
        // Duplicates coming from the provider are not removed.
        Vector<String> origins = new Vector<String>();
        origins.add("omh");
        if (originMetadataProvider != null) {
            origins.addAll(originMetadataProvider.getSupportedOrigins());
        }
        return origins;
    }

    /**
     * Return all the occurances of items in the source
     *
     * @return int number of items of that type in the source
     */
    public int getAllItemsCount() throws SyncException {
        return totalItemsCount;
    }

    /**
     * Return the Enumeration of items in the source
     *
     * @return Enumeration of all the items in the source
     */
    public Enumeration getAllItemsKeys() throws SyncException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "getAllItemsKeys");
        }
        // The count is reset before the query and incremented per row. After a failure partway
        // through, it holds the number of rows seen before the error.
        totalItemsCount = 0;
        Vector<String> keys = new Vector<String>();
        QueryResult results = null;
        try {
            // The table is opened here and closed in finally. Callers must not expect it to stay
            // open after this method returns.
            metadata.open();
            QueryFilter filter = new QueryFilter();
            filter.setProjection(new String[]{"id"});
            int keyIndex = metadata.getColIndexOrThrow("id");
            results = metadata.query(filter);
            while (results.hasMoreElements()) {
                // Keys are read as longs and turned into decimal strings. This is the same form
                // that applyChanges writes back into SyncItem keys and that retrieveItemTuple
                // parses with Long.valueOf.
                long key = ((Tuple)results.nextElement()).getLongField(keyIndex);
                keys.addElement(String.valueOf(key));
                totalItemsCount++;
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot get all items from table", e);
            // Any failure, including a missing id column, is turned into a SyncException with code
            // 10, after the finally block has closed the result and the table.
            throw new SyncException(10, "Cannot get items from metadata table");
        } finally {
            try {
                if (results != null) {
                    results.close();
                }
            } catch (Exception e) {
            }

            try {
                metadata.close();
            } catch (Exception e) {
            }
        }
        return keys.elements();
    }

    @Override
    public void beginSync(int syncMode) throws SyncException {
        /*
         * Ensure thumbnail directory exists, if not then create and enforce
         * a full sync.
         */
        try {
            // When the thumbnail directory is absent, it is created, the sync anchor is reset and
            // the metadata table is emptied. Clearing the table means no row is left whose
            // thumbnail path, built from its row key, points into the directory that was missing.
            FileAdapter thumbDir = new FileAdapter(this.thumbnailsDataDirectory);
            if (!thumbDir.exists()) {
                if(Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Missing thumbnails directory, create it and force a full sync");
                }
                thumbDir.mkdirs();
                getConfig().getSyncAnchor().reset();
                try {
                    metadata.open();
                    metadata.reset();
                } finally {
                    try {metadata.close();} catch(IOException ioe) {}
                }
            }
            // The directory is closed on both paths. If mkdirs or reset throws, control jumps to
            // the catch, this close is skipped and only the error is logged.
            thumbDir.close();
        } catch (Exception ioe) {
            // Should never happen, the directory is local
            Log.error(TAG_LOG, "Cannot create thumbnails directory: " + thumbnailsDataDirectory, ioe);
        }
        
        /*
         * Ensure cache directory exists if not then create it.
         */
        try {
            FileAdapter cacheDir = new FileAdapter(this.tempDataDirectory);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            cacheDir.close();
        } catch (Exception ioe) {
            // Should never happen, the directory is local
            Log.error(TAG_LOG, "Cannot create temporary directory to sync: " + tempDataDirectory, ioe);
        }
        
        // The superclass runs only after both directories have been checked. A SyncException from
        // it stops the map building below.
        super.beginSync(syncMode);
        
        // The map is used to perform the twin detection in an efficient way.
        // It is only built for the sync modes 201 and 205.
        if (syncMode == 201 ||
                syncMode == 205) {
            // buildTwinDetectionMap also fills tempMapping. If its query fails it returns null, so
            // findTwin falls back to one table query per item, while tempMapping keeps whatever
            // entries were read before the failure.
            twinDetectionMap = buildTwinDetectionMap();
        } else {
            // In any other mode both maps are cleared, so findTwin and getItemLuid query the table
            // directly.
            twinDetectionMap = null;
            tempMapping = null;
        }
    }
    
    @Override
    public void endSync() throws SyncException {
        // The superclass finishes first. The maps are then released, so any lookup made after the
        // sync goes to the table.
        super.endSync();
        
        // Clear the map
        if (twinDetectionMap != null) {
            twinDetectionMap.clear();
            twinDetectionMap = null;
        }
        
        if (tempMapping != null) {
            tempMapping.clear();
            tempMapping = null;
        }

        // These three steps run after the superclass and in this order: resolve unknown parents,
        // run per-item pending work, then refresh the uploaded field.
        resolveUnknownParents();

        performPendingOperations();

        performUploadedFieldRefresh();
    }

    private void resolveUnknownParents() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "resolveUnknownParents");
        }

        // The resolver is given the key column 'id', the parent column 'folder' and a fresh remote
        // retriever built on a new SAPI handler.
        ParentResolver parentResolver = new ParentResolver(folders);
        ParentResolver.ResolverInfo resolverInfo = new ParentResolver.ResolverInfo(
                "id",
                "folder",
                this.createSapiRemoteItemsRetriever(createSapiSyncHandler()));
        parentResolver.resolveUnknownParentsForChildren(mediaMetadata, resolverInfo);
    }

    /**
     * Builds the map used for twin detection. The retrieved map will be used
     * by the findTwin() method.
     */
    private Map<String, TwinDetectionEntryValue> buildTwinDetectionMap() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "buildTwinDetectionMap");
        }
        
        // A later row with the same key overwrites an earlier one. Among rows with equal name,
        // size and guid, only the last one read can be returned as a twin.
        Map<String, TwinDetectionEntryValue> retMap = new HashMap<String, TwinDetectionEntryValue>();
        tempMapping = new HashMap<String, String>();

        QueryResult results = null;
        try {
            metadata.open();
            QueryFilter filter = new QueryFilter();
            filter.setProjection(new String[]{"id", "name", "size", "remote_last_update", "guid"});
            results = metadata.query(filter);

            while (results.hasMoreElements()) {
                Tuple tuple = results.nextElement();

                // Undefined fields come back as null and are left out of the key. A row without a
                // guid is therefore keyed on name and size alone.
                String name = tuple.getStringFieldOrNullIfUndefined(
                        tuple.getColIndexOrThrow("name"));
                Long size = tuple.getLongFieldOrNullIfUndefined(
                        tuple.getColIndexOrThrow("size"));
                Long remoteLastUpdate = tuple.getLongFieldOrNullIfUndefined(
                        tuple.getColIndexOrThrow("remote_last_update"));
                String guid = tuple.getStringFieldOrNullIfUndefined(
                        tuple.getColIndexOrThrow("guid"));

                // The key is built using the item name, size and guid
                String key = createTwinDetectionEntryKey(name, size, guid);
                // The value contains the LUID and the item last update timestamp
                TwinDetectionEntryValue value = createTwinDetectionEntryValue((Long)tuple.getKey(), remoteLastUpdate);

                // Add the entry
                retMap.put(key, value);

                // while we are at it, we also poppulate the temp mapping for getItemLuid method
                tempMapping.put(guid, String.valueOf(tuple.getKey()));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot build twin detection map", e);
            // Returning null rather than a partial map makes findTwin use the table query path for
            // the rest of the sync.
            return null;
        } finally {
            try {
                if (results != null) {
                    results.close();
                }
            } catch (Exception e) {
            }

            try {
                metadata.close();
            } catch (Exception e) {
            }
        }

        return retMap;
    }

    /**
     * Joins the parts with no separator and skips any null part. Example: name 'x.jpg', size 500
     * and guid 'g7' give 'x.jpg500g7'. Name 'x.jpg' with size 500 and no guid gives 'x.jpg500'.
     */
    private String createTwinDetectionEntryKey(String name, Long size, String guid) {
        StringBuffer key = new StringBuffer();
        if (name != null) {
            key.append(name);
        }
        if (size != null) {
            key.append(size);
        }
        if (guid != null) {
            key.append(guid);
        }
        return key.toString();
    }

    private TwinDetectionEntryValue createTwinDetectionEntryValue(Long luid, Long remoteLastUpdate) {
        return new TwinDetectionEntryValue(luid, remoteLastUpdate);
    }

    @Override
    public void applyChanges(Vector<SyncItem> changes) throws SyncException {
        // Both tables stay open for the whole batch and are closed in the outer finally. The loop
        // only collects operations; the tables are written afterwards in two bulk calls.
        try {
            metadata.open();
            excludedMetadata.open();
            // operationItems is kept index-aligned with metadataOperations, so each bulk operation
            // can be traced back to the change that produced it.
            Vector<Table.BulkOperation> metadataOperations = new Vector<Table.BulkOperation>();
            Vector<Table.BulkOperation> excludedMetadataOperations = new Vector<Table.BulkOperation>();
            Vector<SyncItem> operationItems = new Vector<SyncItem>();
            for (Enumeration e = changes.elements(); e.hasMoreElements();) {
                SyncItem item = (SyncItem)e.nextElement();
                int syncStatus = -1;

                // Cancellation is checked before each change is converted, so it takes effect
                // before anything is written in bulk.
                cancelIfNeeded();
                try {
                    // The item state chooses the builder. New items get a row with no key yet,
                    // updated items get a row built on their parsed key, and every other state is
                    // treated as a delete, which may queue work for both tables.
                    if (item.getState() == SyncItem.STATE_NEW) {
                        createAddOperation(item, metadataOperations);
                    } else if (item.getState() == SyncItem.STATE_UPDATED) {
                        createUpdateOperation(item, metadataOperations);
                    } else { //delete
                        createDeleteOperation(item, metadataOperations, excludedMetadataOperations);
                    }
                } catch (com.gallavio.sync.NonBlockingSyncException nbe) {
                    // Code 419 sets status 4 and rethrows, leaving the loop. Only IOException is
                    // caught further out, so both bulk calls are skipped, no collected operation
                    // in this batch is written, and the tables are just closed.
                    if (nbe.getCode() == 419) {
                        syncStatus = 4;
                        item.setSyncStatus(syncStatus);
                        throw nbe;
                    } else {
                        // Any other code is only logged and leaves the status at -1. For an item
                        // that queued no operation, that is the value it ends with.
                        Log.error(TAG_LOG, "Non blocking exception while applying change", nbe);
                    }
                } catch (Exception ex) {
                    Log.error(TAG_LOG, "Non blocking exception while applying change", ex);
                    // A generic failure marks status 1. Any operation the item queued before
                    // failing is still paired with it below.
                    syncStatus = 1;
                }
                // Status -1 means no failure was seen while building the operation. Status 1 marks
                // a generic failure. The bulk step below overwrites the status with 0, or 1 if the
                // bulk fails, for items whose operation was collected.
                while (operationItems.size() < metadataOperations.size()) {
                    operationItems.addElement(item);
                }
                // This runs for every item, including those that queued nothing. Those items keep
                // -1 or 1, because the bulk step revisits only paired items.
                item.setSyncStatus(syncStatus);
            }
            try {
                // A failure on the excluded table is only logged and does not change any item
                // status. This call runs before the main bulk, so excluded rows may change even if
                // the main bulk then fails.
                excludedMetadata.bulkOperations(excludedMetadataOperations);
            } catch (Exception ex) {
                Log.error(TAG_LOG, "Failed to apply operations on excluded metadata", ex);
            }
            boolean metadataApplied = false;
            try {
                // metadataApplied becomes true only if the whole bulk call returns normally. The
                // finally block relies on that flag to decide between status 1 and status 0 for
                // every paired item.
                metadata.bulkOperations(metadataOperations);
                metadataApplied = true;
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to apply operations", e);
            } finally {
                // This runs even when the bulk operation threw. Items that produced an operation
                // are then reported with status 1 and are not passed on to itemsReceived.
                ArrayList itemsToWrite = new ArrayList();
                for (int i = 0; i < metadataOperations.size(); ++i) {
                    Table.BulkOperation op = metadataOperations.elementAt(i);
                    // Each operation is paired with the change that added it.
                    SyncItem si = operationItems.elementAt(i);
                    if (!metadataApplied) {
                        si.setSyncStatus(1);
                        continue;
                    }
                    // Skips repeat operations from the same change, so an item that queued several
                    // operations is written and reported once. This works because one item's
                    // paired entries are consecutive.
                    if (!itemsToWrite.isEmpty() && itemsToWrite.get(itemsToWrite.size() - 1) == si) {
                        continue;
                    }
                    Tuple tuple = op.getTuple();
                    if (si.getState() == SyncItem.STATE_NEW) {
                        // A new row gets its key from the inserted tuple, so the SyncItem key
                        // becomes the local row id. itemsReceived and retrieveItemTuple later
                        // parse that id.
                        si.setKey(tuple.getKey().toString());
                    }
                    si.setSyncStatus(0);
                    itemsToWrite.add(si);
                }
                // itemsReceived runs even when the list is empty. A NonBlockingSyncException it
                // throws leaves applyChanges after the outer finally has closed both tables.
                itemsReceived(itemsToWrite);
            }
        } catch(IOException ioe) {
            // Only IOException, for example from opening a table, is caught here. The tables are
            // still closed by the finally block.
            Log.error(TAG_LOG, "Cannot access metadata table", ioe);
        } finally {
            try {metadata.close();} catch(Exception e){}
            try {excludedMetadata.close();} catch(Exception e){}
        }
    }

    protected void itemsReceived(ArrayList<SyncItem> items) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "itemsReceived");
        }

        // Origin rows are written first for every item in the list. updateOriginMetadata parses
        // each key as a long, so the items must carry numeric row ids.
        updateOriginMetadata(items);

        // The status of the items has been updated, we can perform further
        // operations on the items if needed
        NonBlockingSyncException exception = null;
        for (SyncItem item : items) {
            // Only items with status 0 are revisited. The row is read again so that
            // handleUpdatedItem sees the values the bulk step stored.
            if (item.getSyncStatus() == 0) {
                // Retrieve item information and perform the needed operations
                Tuple itemTuple = retrieveItemTuple(item);
                if (itemTuple == null) {
                    Log.error(TAG_LOG, "Cannot find received item: " + item.getKey());
                    continue;
                }
                try {
                    if (item.getState() == SyncItem.STATE_UPDATED) {
                        handleUpdatedItem(itemTuple, item);
                    }
                } catch(NonBlockingSyncException nbe) {
                    // Keeps the most recent failure and rethrows it after the loop. One bad item
                    // therefore does not stop the others from being handled, and earlier failures
                    // are dropped.
                    exception = nbe;
                }
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    private void updateOriginMetadata(ArrayList<SyncItem> items) {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Updating origin metadata for received items");
        }

        // Operations are grouped by OriginMetadata, so each origin table is opened once and given
        // a single bulk call.
        if (originMetadataProvider != null) {
            Map<OriginMetadata, Vector<Table.BulkOperation>> originMetadataOperations = new HashMap<OriginMetadata, Vector<Table.BulkOperation>>();
            for (SyncItem item : items) {
                // A non-numeric key throws NumberFormatException out of this method, before any
                // origin table is written.
                Long itemId = Long.valueOf(item.getKey());
                if (item.getState() == SyncItem.STATE_NEW) {
                    // Get the proper origin metadata table for the metadata synced
                    MediaJSONObject mediaObj = ((MediaSyncItem)item).getMediaJSONObject();
                    MediaJSONObject.JSONOrigin jsonOrigin = mediaObj.getJsonOrigin();
                    if (jsonOrigin != null) {
                        // An origin the provider does not know returns null, and the item is
                        // skipped without an origin row.
                        OriginMetadata originMetadata = originMetadataProvider.getMetadataOrigin(mediaObj.getOrigin());
                        if (originMetadata != null) {
                            Table originMetadataTable = originMetadata.getTable();

                            // Got the table, insert the origin metadata
                            Tuple originTuple = originMetadataTable.createNewRow();
                            originMetadata.fillTupleWithJSONOrigin(originTuple, jsonOrigin, itemId);
                            // Add to operations
                            Table.BulkOperation insertOp = originMetadataTable.new BulkOperation(0, originTuple);
                            putPendingOriginOperation(insertOp, originMetadata, originMetadataOperations);
                        }
                    }

                } else if (item.getState() == SyncItem.STATE_UPDATED) {
                    // Get the proper origin metadata table for the metadata synced
                    MediaJSONObject mediaObj = ((MediaSyncItem) item).getMediaJSONObject();
                    MediaJSONObject.JSONOrigin jsonOrigin = mediaObj.getJsonOrigin();
                    if (jsonOrigin != null) {
                        OriginMetadata originMetadata = originMetadataProvider.getMetadataOrigin(mediaObj.getOrigin());
                        if (originMetadata != null) {
                            // Retrieve the metadata row
                            Tuple metadataTuple = originMetadata.getItemWithMetadataId(itemId);
                            if (metadataTuple != null) {
                                // Update metadata
                                originMetadata.fillTupleWithJSONOrigin(metadataTuple, jsonOrigin, itemId);
                                // Add to operations
                                Table originMetadataTable = originMetadata.getTable();
                                Table.BulkOperation updateOp = originMetadataTable.new BulkOperation(1, metadataTuple);
                                putPendingOriginOperation(updateOp, originMetadata, originMetadataOperations);
                            }
                        }
                    }
                } else { // Delete
                    // Retrieve the origin metadata row
                    OriginMetadata originMetadata = originMetadataProvider.getMetadataOriginForItem(itemId);
                    if (originMetadata != null) {
                        Tuple metadataTuple = originMetadata.getItemWithMetadataId(itemId);
                        if (metadataTuple != null) {
                            // Add to operations
                            Table originMetadataTable = originMetadata.getTable();
                            Table.BulkOperation deleteOp = originMetadataTable.new BulkOperation(2, metadataTuple.getKey());
                            putPendingOriginOperation(deleteOp, originMetadata, originMetadataOperations);
                        }
                    }
                }
            }
            // A failing origin table is logged and skipped, and the remaining origin tables are
            // still written. Each table is closed in its own finally.
            for (OriginMetadata originMetadata : originMetadataOperations.keySet()) {
                try {
                    originMetadata.getTable().open();
                    originMetadata.getTable().bulkOperations(originMetadataOperations.get(originMetadata));
                } catch (Exception ex) {
                    Log.error(TAG_LOG, "Failed to update origin metadata table", ex);
                } finally {
                    try {
                        originMetadata.getTable().close();
                    } catch (IOException e) {
                    }

                }
            }
        }
    }

    /*
     * Put a pending origin operation in one hash, using the proper origin
     * metadata as key, this method create the vector if does not exist
     */
    private void putPendingOriginOperation(Table.BulkOperation operation, OriginMetadata originMetadata, Map<OriginMetadata, Vector<Table.BulkOperation>> originMetadataOperations) {
        if (!originMetadataOperations.containsKey(originMetadata)) {
            originMetadataOperations.put(originMetadata, new Vector<Table.BulkOperation>());
        }
        Vector<Table.BulkOperation> currentOperations = originMetadataOperations.get(originMetadata);
        currentOperations.add(operation);
    }

    /**
     * Finds a twin item. For this implementation, a twin is an item with
     * the same name and the same size, and the same guid when known.
     * This is a very basic twin detection algorithm, subclasses can override
     * this method to provide a more advanced algorithm if needed.
     * 
     * If the map is not null, that means that we are during a synch operation
     * and the map has been populated with the local items information.
     *
     * @param syncItem the incoming item
     * @return the item with the local key set if a twin is found, null otherwise
     */
    public SyncItem findTwin(SyncItem syncItem) {
        // The map exists only from beginSync in mode 201 or 205 until endSync, and only if
        // building it succeeded. At all other times each call runs a table query.
        if (twinDetectionMap != null) {
            return findTwinFromMap(syncItem, twinDetectionMap);
        } else
            return findTwinFromMetadataTable(syncItem);
    }

    private SyncItem findTwinFromMap(SyncItem syncItem, Map<String, TwinDetectionEntryValue> twinDetectionMap) {
        // A twin is an item with the same name, size and guid.
        MediaSyncItem item = (MediaSyncItem)syncItem;
        MediaJSONObject jsonObj = item.getMediaJSONObject();
        String name = jsonObj.getName();
        // size is a primitive long, so the key always includes a size, and the item's id serves as
        // the guid. A local row matches only with the same name, size and guid, so a row with no
        // stored guid matches only an item whose id is also null.
        long size = jsonObj.getSize();
        String guid = jsonObj.getId();

        // Build the key based on the incoming item info
        String key = createTwinDetectionEntryKey(name, size, guid);

        // Try to find a local twin in the map
        TwinDetectionEntryValue value = twinDetectionMap.get(key);
        if (value != null) {
            Long remoteLastUpdate = value.remoteLastUpdate;
            Long luid = value.luid;

            // A missing or non-positive stored date accepts the match outright. Otherwise the
            // dates must be equal. Example: stored 1500 with incoming 1500 is a twin; stored 1500
            // with incoming 1600 returns null.
            if (remoteLastUpdate == null || remoteLastUpdate <= 0) {
                // The incoming item is returned with its key set to the local row id. This tells
                // the caller which row it twins.
                item.setKey(luid.toString());
                return item;
            } else {
                long lastDate = jsonObj.getLastModifiedDate();
                if (remoteLastUpdate == lastDate) {
                    item.setKey(luid.toString());
                    return item;
                }
            }
        }

        return null;
    }

    private SyncItem findTwinFromMetadataTable(SyncItem syncItem) {
        MediaSyncItem item = (MediaSyncItem)syncItem;
        MediaJSONObject jsonObj = item.getMediaJSONObject();
        String name = jsonObj.getName();
        long size = jsonObj.getSize();
        long lastDate = jsonObj.getLastModifiedDate();

        QueryResult result = null;
        try {
            metadata.open();

            // The query filters on name and size only, and guid is checked afterwards. Only the
            // first matching row is examined, so a later row with the right guid is never reached.
            QueryFilter filter = metadata.createQueryFilter();
            filter.addValueFilter(metadata.getColIndexOrThrow("name"), true, 0, name);
            filter.addValueFilter(metadata.getColIndexOrThrow("size"), true, 0, size);
            filter.setProjection(new String[]{"id","name", "size", "remote_last_update", "guid"});

            result = metadata.query(filter);

            if(result != null && result.hasMoreElements()) {
                //the item has a twin. Get it from the result.
                Tuple tuple = result.nextElement();

                Long localKey = tuple.getLongField(
                        tuple.getColIndexOrThrow("id"));
                Long remoteLastUpdate = tuple.getLongFieldOrNullIfUndefined(
                        tuple.getColIndexOrThrow("remote_last_update"));
                String localGuid = tuple.getStringFieldOrNullIfUndefined(
                        tuple.getColIndexOrThrow("guid"));
                String guid = jsonObj.getId();

                // The guid check applies only when the local row has one. Here a local row with no
                // guid can twin an item with any id, whereas on the map path the guid is part of
                // the key.
                if (StringUtil.isNotNullNorEmpty(localGuid)) {
                    // If we have a guid, better have the same guid
                    if (!localGuid.equals(guid)) {
                        return null;
                    }
                }

                if (remoteLastUpdate == null || remoteLastUpdate <= 0) {
                    // The item is twin based on name and size. Since there is
                    // no last update to check, we consider it to be a twin and
                    // mark it as already in sync.
                    item.setKey(localKey.toString());
                    return item;
                } else {
                    // Compare last update
                    if (remoteLastUpdate.longValue() == lastDate) {
                        // Item is the same as the one locally present. We can mark
                        // it as already in sync.
                        item.setKey(localKey.toString());
                        return item;
                    }
                }
            }
        } catch (IOException ioe) {
            // Only IOException is caught. Any other exception propagates after the finally block
            // has closed the result and the table.
            Log.error(TAG_LOG, "Cannot check for twins", ioe);
        } finally {
            if(result != null) {
                result.close();
            }
            try {metadata.close();} catch(IOException ioe) {}
        }

        return null;
    }

    /**
     * Every item this source creates is a MediaSyncItem. The casts in applyChanges, findTwin,
     * updateOriginMetadata and the add and update paths rely on that.
     */
    public SapiSyncItem createSyncItem(String key,
                                       String type,
                                       char state,
                                       String folder,
                                       JSONObject item,
                                       String serverUrl) throws JSONException {
        return new MediaSyncItem(key, type, state, folder, item, serverUrl);
    }

    public String composePreviewFullName(String id) {
        return composeFileFullName(composePreviewFileName(id), getThumbnailsDataDirectory());
    }

    /**
     * Example: id '42' gives 'thumb_preview_42_v11.jpg'. The id is the row key, so each preview
     * belongs to one metadata row.
     */
    public String composePreviewFileName(String id) {
        StringBuffer previewFileName = new StringBuffer();
        previewFileName.append("thumb_preview");
        previewFileName.append("_");
        previewFileName.append(id);
        previewFileName.append("_v");
        previewFileName.append("11");
        previewFileName.append(".jpg");

        return previewFileName.toString();
    }

    public String composeThumbnailFullName(String id) {
        return composeFileFullName(composeThumbnailFileName(id), getThumbnailsDataDirectory());
    }

    /**
     * Example: id '42' gives 'thumb_small_42_v11'. Unlike the preview name, no extension is
     * appended.
     */
    public String composeThumbnailFileName(String id) {
        StringBuffer thumbFileName = new StringBuffer();
        thumbFileName.append("thumb_small");
        thumbFileName.append("_");
        thumbFileName.append(id);
        thumbFileName.append("_v");
        thumbFileName.append("11");

        return thumbFileName.toString();
    }

    /**
     * The path comes from the row key, not the guid. A row stored again under a new key gets a
     * different thumbnail path.
     */
    public String getThumbnailPathForItem(Tuple item) {
        String id = item.getKey().toString();
        String thumbnailPath = composeThumbnailFullName(id);
        return thumbnailPath;
    }

    public String getPreviewPathForItem(Tuple item) {
        String id = item.getKey().toString();
        String previewPath = composePreviewFullName(id);
        return previewPath;
    }

    /*
     * Search a local file having matching size and name with the media
     * information in syncItem. If found the metadata item_path is updated
     */
    private void setLocalItemInfo(Tuple item, MediaSyncItem syncItem) {
        // The directory cache is created on first use. A directory that yields a hit is moved to
        // the front, so the next lookup tries it first.
        if (localItemsDirs == null) {
            localItemsDirs = new Vector();
        }
        MediaJSONObject jsonMedia = syncItem.getMediaJSONObject();
        String itemName = jsonMedia.getName();
        long itemSize  = jsonMedia.getSize();
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Checking the file with the name " + itemName +" and the size: " + itemSize);
        }

        // With no name there is no file to look for, so the tuple keeps what the plugin filled in.
        if (StringUtil.isNullOrEmpty(itemName)) {
            if(Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Item name is not valid, giving up");
            }
            return;
        }

        // We start with the most likely directories:
        // 1) The last one used
        for (int i = 0 ; i < localItemsDirs.size() ; ++i) {
            try {
                String folderPath = (String)localItemsDirs.elementAt(i);
                String filePath = composeFileFullName(itemName, folderPath);
                FileAdapter file = new FileAdapter(filePath);
                // Only a regular file counts. Equal size is the only content check, so a different
                // file with the same name and length is taken as the local copy.
                if (!file.isDirectory() && file.exists()) {
                    if(Log.isLoggable(Log.TRACE)) {
                        Log.trace(TAG_LOG, "Received an item which has local item with the same name " + filePath);
                    }
                    // The file exists now check if the size matches
                    long size = file.getSize();
                    if (size == itemSize) {
                        if(Log.isLoggable(Log.INFO)) {
                            Log.info(TAG_LOG, "Received an item which is locally available " + filePath);
                        }
                        item.setField(item.getColIndexOrThrow("item_path"), "file://"+filePath);
                        item.setField(item.getColIndexOrThrow("native_folder_name"), new File(filePath).getParentFile().getName());
                        item.setField(item.getColIndexOrThrow("item_remote_dirty"), 0L);
                        // The matching directory moves to index 0, so consecutive items from one
                        // folder hit on the first try.
                        if (i != 0) {
                            localItemsDirs.removeElementAt(i);
                            localItemsDirs.insertElementAt(folderPath, 0);
                        }
                        return;
                    }
                }
            } catch(Exception e) {
                // A failure on one directory is logged and the next directory is tried.
                Log.info(TAG_LOG, "Cannot check if a local item is present. Ignore local item in case it exists.", e);
            }
        }

        QueryResult results = null;
        try {

            // This is the fallback when no cached directory holds the file: a stored excluded row
            // with the same name and size gives its path, folder name, timestamp and remote dirty
            // flag to the new row. excludedMetadata must already be open; applyChanges opens it
            // before building operations.
            QueryFilter f = excludedMetadata.createQueryFilter();
            f.addValueFilter(excludedMetadata.getColIndexOrThrow("name"), true, 6, itemName);
            f.addValueFilter(excludedMetadata.getColIndexOrThrow("size"), true, 0, itemSize);
            f.setProjection(new String[]{
                        "id",
                        "name",
                        "size",
                        "item_path",
                        "native_folder_name",
                        "last_modified",
                        "item_remote_dirty"});
            results = excludedMetadata.query(f);
            // A zero count ends the search, leaving the tuple as the plugin filled it.
            if (results == null || results.getCount() <= 0) {
                return;
            }
            Tuple localItem = results.nextElement();
            if (localItem != null) {

                if(Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "Received an item which has local item with the same name "
                            + localItem.getStringField(localItem.getColIndexOrThrow("item_path")));
                }
                item.setField(item.getColIndexOrThrow("item_path"), localItem.getStringField(localItem.getColIndexOrThrow("item_path")));
                item.setField(item.getColIndexOrThrow("native_folder_name"), localItem.getStringField(localItem.getColIndexOrThrow("native_folder_name")));
                item.setField(item.getColIndexOrThrow("last_modified"), localItem.getLongField(localItem.getColIndexOrThrow("last_modified")));
                item.setField(item.getColIndexOrThrow("item_remote_dirty"), localItem.getLongField(localItem.getColIndexOrThrow("item_remote_dirty")));
                // The excluded row is deleted right away, outside the bulk batch. It is therefore
                // gone even if the main bulk insert later fails.
                excludedMetadata.delete(localItem.getKey());
            }

        } catch (Throwable tr) {
            // Throwable is caught, so any failure here only loses the local link; the new row is
            // still queued by createAddOperation.
            Log.error(TAG_LOG, "Unable to get excluded pictures", tr);
        } finally {
            if (results != null) {
                results.close();
            }
        }
    }

    /**
     * Builds a fresh row, lets the media type plugin fill it with no previous tuple, links any
     * local copy, then queues it. Nothing is written until applyChanges makes the bulk call.
     */
    private void createAddOperation(SyncItem syncItem, Vector<Table.BulkOperation> metadataOperations) {
        MediaSyncItem item = (MediaSyncItem)syncItem;

            // Let the media type plugin fill the metadata
        Tuple metadataTuple = metadata.createNewRow();
        MediaTypePluginManager.createTupleFiller(item.getMediaJSONObject().getMediaType(), folders,
                controller.getMediaUtils()).populateTupleWithMetadata(metadataTuple, null, item);

            setLocalItemInfo(metadataTuple, item);
            metadataOperations.addElement(metadata.new BulkOperation(0, metadataTuple));
    }

    private void createUpdateOperation(SyncItem syncItem, Vector<Table.BulkOperation> metadataOperations) {
        MediaSyncItem item = (MediaSyncItem)syncItem;
            Tuple metadataTuple;
            try {
                // A non-numeric key is logged and no operation is added.
                Long key = Long.parseLong(syncItem.getKey());
                // The row is built on the existing key, and the stored tuple is passed to the
                // plugin as the previous value alongside the incoming item.
                metadataTuple = metadata.createNewRow(key);
                
            // Let the media type plugin fill the metadata
		    MediaTypePluginManager.createTupleFiller(item.getMediaJSONObject().getMediaType(), folders,
		            controller.getMediaUtils())
		            .populateTupleWithMetadata(metadataTuple, MediaMetadataUtils.retrieveItemTuple(key, metadata), item);

                // The operation is queued only after parsing and filling succeed. A key that fails
                // to parse is caught here, so applyChanges leaves the item at status -1 with no
                // operation paired to it.
                metadataOperations.addElement(metadata.new BulkOperation(1, metadataTuple));
            } catch (NumberFormatException nfe) {
                Log.error(TAG_LOG, "Invalid format for item key: " + syncItem.getKey(), nfe);
            }
    }

    private void createDeleteOperation(SyncItem syncItem, Vector<Table.BulkOperation> metadataOperations, Vector<Table.BulkOperation> excludedMetadataOperations) {
        try {
            // Nothing is queued when no row exists for the key. Otherwise removeFromDigitalLife
            // receives both operation lists.
            Long key = Long.parseLong(syncItem.getKey());
            Tuple metadataTuple = MediaMetadataUtils.retrieveItemTuple(key, metadata);
            if (metadataTuple != null) {
                MediaMetadataUtils.removeFromDigitalLife(metadataTuple, metadata, excludedMetadata, metadataOperations, excludedMetadataOperations);
            }
        } catch (NumberFormatException nfe) {
            Log.error(TAG_LOG, "Invalid format for item key: " + syncItem.getKey(), nfe);
        }
    }

    /**
     * Single-item path outside applyChanges. It inserts immediately instead of in bulk, does not
     * call setLocalItemInfo, and then runs itemsReceived and the tracker update for this item
     * alone.
     */
    protected int addItem(SyncItem syncItem) throws SyncException {
            try {
                MediaSyncItem item = (MediaSyncItem)syncItem;

                // Let the media type plugin fill the metadata
                Tuple metadataTuple = metadata.createNewRow();
                MediaTypePluginManager.createTupleFiller(item.getMediaJSONObject().getMediaType(), folders,
                        controller.getMediaUtils()).populateTupleWithMetadata(metadataTuple, null, item);

                metadata.insert(metadataTuple);
                // The insert assigns the row key, which is copied onto the item so that
                // itemsReceived and the tracker see the local id.
                syncItem.setKey(metadataTuple.getKey().toString());
            } catch (Exception e) {
                Log.error(TAG_LOG, "Cannot update metadata table", e);
                // Any failure, including the cast of an item that is not a MediaSyncItem, is
                // reported as code 10. The item is then neither passed on nor tracked.
                throw new NonBlockingSyncException(10, "Cannot update metadata table");
            }
            ArrayList itemsToWrite = new ArrayList();
            // No status is set here. itemsReceived acts only on status 0, so the follow-up
            // handling depends on the status the caller already gave the item.
            itemsToWrite.add(0, syncItem);
            itemsReceived(itemsToWrite);

            return updateTracker(syncItem);
    }

    protected int updateItem(SyncItem syncItem) throws SyncException {
        return updateItem(syncItem, true);
    }

    /**
     * checkDirty is passed through to Table.update. refreshMetadata forwards its own flag, so
     * refreshItemMetadata callers can choose it.
     */
    protected int updateItem(SyncItem syncItem, boolean checkDirty) throws SyncException {
        try {
            MediaSyncItem item = (MediaSyncItem)syncItem;
            long key = Long.parseLong(syncItem.getKey());
            Tuple metadataTuple = metadata.createNewRow(key);
            MediaTypePluginManager.createTupleFiller(item.getMediaJSONObject().getMediaType(), folders,
                    controller.getMediaUtils())
                    .populateTupleWithMetadata(metadataTuple, MediaMetadataUtils.retrieveItemTuple(key, metadata), item);
            // The row is written immediately, not batched. The stored tuple read just before is
            // handed to the plugin, so the plugin sees the current values.
            metadata.update(metadataTuple, checkDirty);

        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot update metadata table", e);
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        }
        ArrayList itemsToWrite = new ArrayList();
        itemsToWrite.add(0, syncItem);
        itemsReceived(itemsToWrite);

        return updateTracker(syncItem);
    }

    /**
     * Reads the stored row, or null if it is missing, lets the plugin fill temporary fields into a
     * row built on the key, and returns the transcoded version the plugin reports. Any failure
     * becomes NonBlockingSyncException 10. N_A is only the starting value.
     */
    protected TranscodedVersion updateRemoteTemporaryInfo(SyncItem syncItem) throws SyncException {
        TranscodedVersion result = TranscodedVersion.N_A;
        QueryResult results = null;
        try {
            MediaSyncItem item = (MediaSyncItem)syncItem;
            long key = Long.parseLong(syncItem.getKey());

            try {
                metadata.open();
                QueryFilter filter = metadata.createQueryFilter(Long.valueOf(key));
                results = metadata.query(filter);
                Tuple original = null;

                if(results.hasMoreElements()) {
                    original = results.nextElement();
                }

                Tuple tempInfo = metadata.createNewRow(key);
                
                // Let the media type plugin complete the metadata with the item content.
                result = MediaTypePluginManager.createTupleFiller(item.getMediaJSONObject().getMediaType(), folders,
                        controller.getMediaUtils())
                        .populateTupleTemporaryInfoWithMetadata(tempInfo, original, item);

                metadata.update(tempInfo);
            } finally {
                try {metadata.close();} catch(IOException ioe) {}
                // results is still null if the query failed. The catch around close absorbs that
                // case.
                try {results.close(); } catch(Exception e) {}
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot update metadata table", e);
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        }
        return result;
    }

    /**
     * A slash is added only when location lacks a trailing one: ('/a', 'x') and ('/a/', 'x') both
     * give '/a/x'. location must not be null.
     */
    public String composeFileFullName(String fileName, String location) {
        StringBuffer fullName = new StringBuffer();
        fullName.append(location);
        if(!location.endsWith("/")) {
            fullName.append("/");
        }
        fullName.append(fileName);

        return fullName.toString();
    }

    public int deleteItem(String key) throws SyncException {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "deleteItem " + key);
        }

            FileAdapter file = null;
        try {
            // The same key is first used as a file path here and then parsed with Long.valueOf as
            // a row id below. A key that is not numeric throws at that parse.
            file = new FileAdapter(key);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot delete item", e);
        } finally {
            if(file != null) {
                try {file.close();} catch(IOException ioe) {}
            }
        }

        // The row is removed directly, not through bulk operations. The item then goes through
        // itemsReceived, as in applyChanges, before the superclass finishes the delete.
        MediaMetadataUtils.removeFromDigitalLife(Long.valueOf(key), metadata, excludedMetadata);

        // Propagate same behaviour as in applychanges
        ArrayList itemsToWrite = new ArrayList();
        itemsToWrite.add(0, new SyncItem(key));
        itemsReceived(itemsToWrite);

        return super.deleteItem(key);
    }

    public String[] getSupportedExtensions() {
        return supportedExtensions;
    }

    public Table getMetadataTable() {
        return metadata;
    }

    /**
     * Any error, including an invalid path, yields false rather than an exception.
     */
    public boolean exists(String path) {
        FileAdapter file = null;
        try {
            file = new FileAdapter(path);
            return file.exists();
        } catch (Throwable e) {
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns the luid of the local item with the given guid, null if not found.
     */
    public String getItemLuid(String guid) {
        // The guid map is used only while it exists. A guid missing from the map returns null
        // without a table query.
        if (tempMapping != null) {
            return getItemLuidFromMapping(guid, tempMapping);
        } else
            return getItemLuidFromMetadataTable(guid);
    }

    /**
     * Return a list containing 0, 1 or, in case of duplicates (shouldn't
     * happen), more than 1 entry with the item GUID.
     */
    public ArrayList<String> getAllItemsGuids() {
        return MediaMetadataUtils.getAllItemsGuids(metadata);
    }

    private String getItemLuidFromMapping(String guid, Map<String, String> tempMapping) {
        return tempMapping.get(guid);
    }

    private String getItemLuidFromMetadataTable(String guid) {
        String luid = null;

        QueryResult results = null;
        try {
            metadata.open();
            QueryFilter filter = metadata.createQueryFilter();
            filter.addValueFilter(metadata.getColIndexOrThrow("guid"), true, 0, guid);
            filter.setProjection(new String[]{"id","guid"});

            results = metadata.query(filter);

            // Only the first matching row is read, and its key is returned as a decimal string.
            if(results != null && results.hasMoreElements()) {
                // We expect to have only one entry - that's because the query
                // filter uses equals comparator.
                Tuple tuple = results.nextElement();
                luid = String.valueOf(tuple.getKey());
            }
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Cannot retrieve item luid", ioe);
        } finally {
            if(results != null) {
                results.close();
            }
            try {metadata.close();} catch(IOException ioe) {}
        }
        return luid;
    }

    /**
     * Case-insensitive suffix test: 'IMG.JPG' matches 'jpg'. Whether a dot is required depends on
     * how the plugin spells its extensions. filename must not be null.
     */
    public boolean isSupportedExtension(String filename) {
        if (supportedExtensions == null || supportedExtensions.length == 0) {
            return true;
        }
        String lowerCaseFilename = filename.toLowerCase();
        for (int i = 0; i < supportedExtensions.length; i++) {
            if (lowerCaseFilename.endsWith(supportedExtensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public boolean filterOutgoingItem(String key, boolean deleted) {
        // The result always equals the superclass verdict, because both branches below return
        // false.
        boolean retval = super.filterOutgoingItem(key, deleted);

        if (retval) {
            return retval;
        }

        if (deleted) {
            return false;
        }
        return false;
    }

    public SyncItem getNextDeletedItem() throws SyncException {
        // Replaces the superclass item with a MediaSyncItem in state 'D' that carries the guid and
        // media type from the stored row. The delete can then be sent by guid, which requires the
        // row to still be in the table when the delete is read.
        SyncItem item = super.getNextDeletedItem();

        if (item != null) {
            Tuple itemMetadata = MediaMetadataUtils.retrieveItemTuple(
                    item.getKey(), metadata);
            String guid = itemMetadata.getStringFieldOrNullIfUndefined(
                    itemMetadata.getColIndexOrThrow("guid"));
            String mediaType = itemMetadata.getStringFieldOrNullIfUndefined(
                    itemMetadata.getColIndexOrThrow("media_type"));
            MediaSyncItem mediaSyncItem = new MediaSyncItem(item.getKey(), mediaType);
            mediaSyncItem.setState('D');
            mediaSyncItem.setGuid(guid);

            item = mediaSyncItem;
        }

        return item;
    }

    public void grantStorageSpaceFor(long size, String directory) throws StorageLimitException {
        StorageLimit sl = customization.getStorageLimit();
                
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Checking storage space before downloading item to directory " + directory);
        }
        try {
            // Available blocks, usable blocks and block size for the target directory are handed
            // to the customization's StorageLimit. It throws StorageLimitException when the
            // download does not fit; returning normally means the space is granted.
            FileSystemInfo fsi = PlatformFactory.createFileSystemInfo();
            // Let the storage limit class make the decision, because it can be
            // different from one implementation to another.
            sl.check(size, directory,
                    fsi.getAvailableBlocks(directory),
                    fsi.getTotalUsableBlocks(directory),
                    fsi.getBlockSize(directory));
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Enough storage space");
            }
            return;
        } catch (StorageLimitException ex) {
            // Rethrown unchanged so its details survive. Every other Throwable, such as a failure
            // reading the file system, becomes a StorageLimitException for the requested size.
            throw ex;
        } catch (Throwable th) {
            // In case of any exception that can be due to lack of space, we
            // signal that we are out of space.
            Log.error(TAG_LOG, "Unknown error while checking storage space: device may be full");
            long requested = size;
            throw new StorageLimitException(requested, sl);
        }
    }

    /**
     * The item has been updated. Check to see if the item has been renamed by the user
     * @param metadataTuple
     * @param item for errors we wanna mofidy the sync status
     */
    private void handleUpdatedItem(Tuple metadataTuple, SyncItem item) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "handleUpdatedItem");
        }

        // Check if the update has been done by the user locally
        String itemPath = metadataTuple.getStringFieldOrNullIfUndefined(metadata.getColIndexOrThrow("item_path"));
        if (itemPath != null && itemPath.startsWith("file://")) {
            // This is a locally available file
            if(Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "The item is stored locally");
            }
            itemPath = itemPath.substring("file://".length());

            FileAdapter fa;
            try {
                fa = new FileAdapter(itemPath);
                String itemName = fa.getName();
                // Get the value of the field that has been synched with the server
                String itemNameSynched = metadataTuple.getStringField(metadata.getColIndexOrThrow("name"));

                // A synced name that differs from the file name and is not a plain file name, such
                // as '..' or 'a/b', is refused and the file keeps its old name. The dirty
                // re-download check below still runs.
                if (!itemName.equals(itemNameSynched) && !isPlainFileName(itemNameSynched)) {
                    Log.error(TAG_LOG, "Cannot rename local file, invalid item name: " + itemNameSynched);
                } else if (!itemName.equals(itemNameSynched)) {
                    if(Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "The item has been renamed. Renaming local file");
                    }
                    // Builds the new path next to the old one. Example: '/sd/pics/a.jpg' with
                    // synced name 'b.jpg' gives '/sd/pics/b.jpg'.
                    int separatorIndex = itemPath.lastIndexOf(FileAdapter.getFileSeparator());
                    String parentPath = itemPath.substring(0, separatorIndex);
                    StringBuffer sb = new StringBuffer();
                    sb.append(parentPath);
                    sb.append(FileAdapter.getFileSeparator());
                    sb.append(itemNameSynched);
                    // Update the metadata
                    Tuple newMetadataTuple = metadata.createNewRow(metadataTuple.getKey());
                    newMetadataTuple.setField(metadata.getColIndexOrThrow("item_path"), "file://" + sb.toString());
                    try {
                        metadata.open();
                        metadata.update(newMetadataTuple);
                    } catch (Exception e) {
                        Log.error(TAG_LOG, "Error while updating path for item: " + itemName);
                    } finally {
                        try {metadata.close();} catch (IOException e) {}
                    }
                    // Rename the local file
                    if (!fa.rename(sb.toString())) {
                        // Rollback
                        item.setSyncStatus(9);
                        // On failure the item status becomes 9, restoreItemToRemote is applied to
                        // the tuple read earlier, and the exception reaches itemsReceived, which
                        // rethrows it after its loop.
                        MediaMetadataUtils.restoreItemToRemote(metadataTuple, metadata);
                        throw new NonBlockingSyncException(9, "Local storage error");
                    }
                    // Update the media content provider
                    controller.getMediaUtils().refreshMediaProvider(itemPath);
                    // Both the old and the new path are passed to refreshMediaProvider, and only
                    // after the rename succeeded.
                    controller.getMediaUtils().refreshMediaProvider(sb.toString());
                }
                // Check if the item is dirty locally and re-download it from the server
                downloadItemIfDirty(metadataTuple);
            } catch (IOException e) {
                Log.error(TAG_LOG, "Error while handling item update", e);
                // An IOException from file access sets status 2 without throwing, so the remaining
                // items are still handled.
                item.setSyncStatus(2);
            }
        }
    }

    private boolean isPlainFileName(String name) {
        // Rejects null, empty, '.', '..' and any name containing '/', '\\' or the platform
        // separator. 'photo.jpg' passes.
        return StringUtil.isNotNullNorEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.indexOf(FileAdapter.getFileSeparator()) < 0;
    }

    private Tuple retrieveItemTuple(SyncItem item) {
        // The key must parse as a long. Returns null when no row has this key or the query fails.
        Long itemKey = Long.valueOf(item.getKey());

        Tuple itemTuple = null;
        QueryResult results = null;
        try {
            metadata.open();
            QueryFilter filter = metadata.createQueryFilter(itemKey);
            results = metadata.query(filter);

            if (results.hasMoreElements()) {
                itemTuple = results.nextElement();
            } else {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Cannot find item with id: " + itemKey);
                }
            }
            results.close();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to retrieve item with id: " + itemKey);
        } finally {
            try {metadata.close();} catch (IOException e) {}
            try {results.close();} catch (Exception e) {}
        }
        return itemTuple;
    }

    /**
     * Given an item that is dirty locally, get it from the server. No GUI notification will be presented, this should be
     * done in a background mode.
     * @param metadataTuple
     * @return true if the item content has been re-downloaded, false otherwise
     */
    private boolean downloadItemIfDirty(Tuple metadataTuple) {
        Long itemRemoteDirty = metadataTuple.getLongFieldOrNullIfUndefined(metadataTuple.getColIndexOrThrow("item_remote_dirty"));
        // Only the value 1 schedules a download. Null or any other value returns false.
        if (itemRemoteDirty != null && itemRemoteDirty == 1) {
            if(Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Remote item binary is dirty, starting download");
            }
            schedulePendingDownload(metadataTuple);
            return true;
        }
        return false;
    }

    private void schedulePendingDownload(Tuple metadataTuple) {
        // Retrieve the item path directory
        String itemPath = MediaMetadataUtils.getItemPath(metadataTuple);
        File file = new File(itemPath);
        // A download is queued only while the file exists, targeting its parent directory. It is
        // stored in the repository, not started here.
        if (file.exists()) {
            PendingDownload pdDownload = PendingDownloadFactory.createAutoDownload(metadataTuple,
                    getRefreshableId(metadataTuple), file.getParent());
            // Add the download to the repository
            if (pendingDownloadRepository != null) {
                pendingDownloadRepository.insert(pdDownload);
            }
        }
    }

    private int getRefreshableId(Tuple item) {
        return MediaMetadataUtils.getRefreshableId(item);
    }

    protected void deleteItem(Long itemId) {
        Vector<Long> itemIds = new Vector<Long>(1);
        itemIds.add(itemId);
        ItemsDeleteTask deleteItemTask = new ItemsDeleteTask(itemIds, metadata, excludedMetadata, controller);
        // Looks for an equal task on the network executor, so a row already queued for deletion is
        // not scheduled twice; equality is decided by ItemsDeleteTask. taskExecutor came from the
        // same getNetworkTaskExecutor call in the constructor.
        if (controller.getNetworkTaskExecutor().findTask(deleteItemTask) != null) {
            Log.error(TAG_LOG, "Item delete task already scheduled for item: " + itemId);
            return;
        }
        taskExecutor.scheduleTaskWithPriority(deleteItemTask, 20, TaskType.TYPE_DELETE);
    }

    private void performUploadedFieldRefresh() {
        // Does nothing unless the server reports the uploaded-field capability.
        if (!FeaturesHelper.isFeatureSupported(ServerCaps.Feature.UPLOADED_FIELD_ON_SERVER)) {
            Log.debug(TAG_LOG,  () -> "uploaded field not supported on this version");
            return;
        }
        Log.debug(TAG_LOG, () -> "Performing 'uploaded' field refresh");
        cancelIfNeeded();
        try {
            metadata.open();
            final QueryFilter filter = new QueryFilter();
            filter.setProjection(new String[]{"guid"});
            // Only the guid is projected, for the rows selected by a filter on the uploaded
            // column.
            filter.addValueFilter(
                    metadata.getColIndexOrThrow("uploaded"), false, 8, "NULL");
            // Rows are streamed in batches of 200. Before each batch cancellation is checked, then
            // one server request fetches the uploaded field and the response is written back. No
            // scheduler is set, so the stream runs on the calling thread, and errors go to
            // RXUtils.LOG_ERROR instead of being thrown.
            RxCursors.consume(metadata.query(filter))
                    .buffer(200)
                    .doOnNext((items) -> cancelIfNeeded())
                    .flatMap((source) -> getUploadedDateFromServer(source))
                    .subscribe(
                            (response) -> handleUploadedResponse(response),
                            RXUtils.LOG_ERROR);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error while performing 'uploaded' field refresh", e);
        }
    }

    /**
     * Rows with no guid are left out, so a batch of 200 may query fewer ids. fromCallable delays
     * the server call until the stream subscribes to it.
     */
    private ObservableSource<Optional<SapiSyncHandler.FullSet>> getUploadedDateFromServer(List<Tuple> source) {
        final JSONArray fields = new JSONArray();
        fields.put("uploaded");
        Log.debug(TAG_LOG, () -> "Retrieving uploaded dates from server");

        final JSONArray guids = new JSONArray();
        for (Tuple tuple : source) {
            final String guid = MediaMetadataUtils.getItemGuid(tuple);
            if (StringUtil.isNotNullNorEmpty(guid)) {
                guids.put(guid);
            }
        }
        return Observable.fromCallable(() -> retrieveItemsFromServer(guids, fields));
    }

    private Optional<SapiSyncHandler.FullSet> retrieveItemsFromServer(JSONArray guids, JSONArray fields)
            throws SapiException {
        // Builds a new handler and retriever for each batch. A null data set becomes an empty
        // Optional, which handleUploadedResponse skips.
        final SapiSyncHandler syncHandler = this.createSapiSyncHandler();
        final SapiRemoteItemsRetriever remoteItemsRetriever = this.createSapiRemoteItemsRetriever(syncHandler);
        SapiSyncHandler.FullSet dataSet = remoteItemsRetriever.getItems(guids, fields).dataSet;
        return Optional.ofNullable(dataSet);
    }

    private void handleUploadedResponse(Optional<SapiSyncHandler.FullSet> res) {
        // Each returned item is matched to a local row by its 'id' guid. Unknown guids are skipped
        // and all matches go into one bulk call, so any error, such as a missing 'uploaded' key,
        // drops the whole batch.
        res.ifPresent((set) -> {
            try {
                Log.debug(TAG_LOG, () -> "Applying uploaded dates to client");
                Vector<Table.BulkOperation> ops = new Vector<>();
                for (int i = 0; i < set.items.length(); i++) {
                    JSONObject jobj = (JSONObject) set.items.get(i);
                    String guid = jobj.getString("id");
                    long uploaded = jobj.getLong("uploaded");
                    Tuple tuple = MediaMetadataUtils.getItemFromGuid(guid, metadata);
                    if (tuple != null) {
                        int index = tuple.getColIndexOrThrow("uploaded");
                        tuple.setField(index, uploaded);
                        Table.BulkOperation op = metadata.new BulkOperation(1, tuple);
                        ops.add(op);
                    }
                }
                metadata.open();
                metadata.bulkOperations(ops);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void performPendingOperations() throws SyncException {
        if(Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, () -> "Perform pending operations");
        }

        cancelIfNeeded();

        QueryResult queryResults = null;
        try {
            metadata.open();
            // Scans every row by id and reads each full row again, so the per-item handling sees
            // all columns.
            QueryFilter filter = new QueryFilter();
            filter.setProjection(new String[] {"id"});
            queryResults = metadata.query(filter);

            while (queryResults.hasMoreElements()) {
                Tuple item = MediaMetadataUtils.retrieveItemTuple(queryResults.nextElement().getKey(), metadata);
                try {
                    // A failure on one item is logged and the scan moves on to the next row.
                    performPendingOperationsForItem(item);
                } catch (Exception e) {
                    Log.error(TAG_LOG, () -> "Error while performing pending operation for item: " + item.getKey(), e);
                }

                // Cancellation is checked between items, so a scan over a long table can be
                // interrupted.
                cancelIfNeeded();
            }

        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "Error while performing pending operations", ex);
        } finally {
            if (queryResults != null) {
                queryResults.close();
            }
        }
    }

    protected void performPendingOperationsForItem(Tuple item) throws Exception {
        if (item == null) {
            return;
        }

        Long itemId = item.getLongField(metadata.getColIndexOrThrow("id"));

        // Local items are checked for a dirty remote copy first, even when they are deleted just
        // below.
        if (MediaMetadataUtils.isLocalItem(item)) {
            downloadItemIfDirty(item);
        }
        // Deleted rows get a delete task and skip every later step, including the remote metadata
        // refresh.
        if (MediaMetadataUtils.isItemDeleted(item)) {
            // Schedule the item deletion
            deleteItem(itemId);
            return;
        }

        Long uploadStatus = item.getLongField(metadata.getColIndexOrThrow("upload_content_status"));
        String itemGuid = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("guid"));
        String mediaType = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("media_type"));

        // The branches are exclusive and checked in order: not yet validated, then local with a
        // failed async upload, then a metadata save or the cleanup of a pending upload with no
        // file.
        if (MediaMetadataUtils.isNotYetValidated(item)) {
            // Update item refreshing the metadata from the server
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Item is not yet validated. Check from server");
            }
            // aggressive true selects the aggressive retriever. A missing remote item makes
            // refreshMetadata throw JSONException, which performPendingOperations logs.
            refreshMetadata(itemId, itemGuid, mediaType, true);

        } else if (MediaMetadataUtils.isLocalItem(item) && MediaMetadataUtils.isAsyncUploadFailed(item)) {
            // Handle upload async failed
            ItemUploadStatusManager uploadStatusManager = new ItemUploadStatusManager();
            uploadStatusManager.handleUploadAsyncFailed(itemId, metadata, excludedMetadata, this,
                    controller.getPendingUploadRepository(), controller.getRefreshablePluginManager());

        } else {
            //In this case we don't consider errors where the itemPath is empty
            String itemPath = item.getStringField(item.getColIndexOrThrow("item_path"));

            boolean dirty = TupleUtils.isDirty(item);
            boolean dirtyContent = TupleUtils.isDirtyContent(item);

            // Metadata is dirty but content is not, so only fields need saving and a
            // SaveMetadataTask is queued.
            if (dirty && !dirtyContent) {
                // The content needs to be saved to server
                scheduleSaveMetadataTask(item);

            } else if ((uploadStatus.longValue() == MediaMetadata.ITEM_UPLOAD_PENDING || uploadStatus.longValue() == MediaMetadata.ITEM_PARTIALLY_UPLOADED
                    || uploadStatus.longValue() == MediaMetadata.ITEM_NOT_UPLOADED) && !isLocalFile(itemPath)) {
                // There is an item that is considered to be uploading but does
                // not have a local file associated. This should not be possible
                // but if it is, remove it from the digital life to allow
                // successful merge
                Log.info(TAG_LOG, "Item is pending upload but there is no local file, removing from digital life");
                MediaMetadataUtils.removeItem(item.getKey(), metadata);
            }
        }

        // This check is independent of the branches above and runs for any remote item that
        // reaches this point.
        if (MediaMetadataUtils.isRemoteItem(item)) {
            if (requiresMetadataRefreshFromServer(item)) {
                // Item is a remote one and requires metadata refresh, schedule refresh
                refreshMetadata(itemId, itemGuid, mediaType, false);
            }
        }
    }

    private void scheduleSaveMetadataTask(Tuple item) {
        SaveMetadataTask saveMetadataTask = prepareSaveMetadataTask(item);
        // The listener keeps the row key so it can clear the dirty flag or retry once the server
        // answers. The task runs at priority 40.
        saveMetadataTask.setOnResultListener(new ErrorHandlingResultListener((Long) item.getKey()));
        taskExecutor.scheduleTaskWithPriority(saveMetadataTask, 40, TaskType.TYPE_SAVE_METADATA);
    }

    protected SaveMetadataTask prepareSaveMetadataTask(Tuple item) {
        // Only favorite and name are sent, read from the current row, together with the guid and
        // metadata type. Subclasses can override this to add fields.
        SaveMetadataTask task = SaveMetadataTask.forItem(
                MediaMetadataUtils.getItemGuid(item),
                MediaMetadataUtils.getMediaMetadataType(item));
        task.withField(
                SaveMetadataTask.Field.FAVORITE,
                MediaMetadataUtils.isFavorite(item));
        task.withField(
                SaveMetadataTask.Field.NAME,
                MediaMetadataUtils.getFilename(item));
        return task;
    }

    private void updateItemUploadStatus(Long itemId, long uploadStatus, String guid) {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "updateItemUploadStatus: " + uploadStatus);
        }
        // The row is built on the key, so only the fields set below are written. The status
        // manager runs afterwards even if this update failed.
        try {
            metadata.open();
            // Update the upload status
            Tuple itemTuple = metadata.createNewRow(itemId);
            itemTuple.setField(metadata.getColIndexOrThrow("upload_content_status"), uploadStatus);
            // A known guid also sets synchronized to 1. With a null guid only the status changes.
            if (guid != null) {
                itemTuple.setField(metadata.getColIndexOrThrow("guid"), guid);
                // Mark this item as synchronized in case the GUID is populated
                itemTuple.setField(metadata.getColIndexOrThrow("synchronized"), 1L);
            }
            metadata.update(itemTuple);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot update upload status", e);
        } finally {
            try {
                metadata.close();
            } catch (IOException ex) {
            }
        }

        // Perform the operation according the new status
        itemUploadStatusManager.manageItemUploadStatus(itemId, uploadStatus, metadata, excludedMetadata, this);
    }

    private boolean isLocalFile(String path) {
        return path != null
                && (path.startsWith("file://")
                || path.startsWith("/"));
    }

    protected boolean requiresMetadataRefreshFromServer(Tuple item) {
        String itemRemoteUrl = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("item_remote_url"));
        // A missing remote URL alone forces a refresh. Otherwise the plugin for the row's media
        // type decides.
        if (StringUtil.isNullOrEmpty(itemRemoteUrl)) {
            // If there is no remote url for the item, we need the refresh.
            if(Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Item remote url is not set, metadata refresh is required");
            }
            return true;
        }

        String mediaType = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("media_type"));
        return MediaTypePluginManager.getMediaTypePlugin(mediaType).requiresMetadataRefreshFromServer(item);
    }

    /**
     * Refresh an item metadata from server.
     *
     * @param serverId
     * @param mediaType
     * @param aggressive
     *
     * @return the SyncItem representing the remote item
     * @throws JSONException if there is no proper JSON to process
     */
    private SyncItem refreshMetadata(Long itemId, String serverId, String mediaType, boolean aggressive) throws JSONException {
        return refreshMetadata(itemId, serverId, mediaType, aggressive, true);
    }

    /**
     * Refresh an item metadata from server.
     *
     * @param serverId
     * @param mediaType
     * @param aggressive
     * @param checkDirty - true when check of local tupe dirty metadata need to
     *                     be done.
     *
     * @return the SyncItem representing the remote item
     * @throws JSONException if there is no proper JSON to process
     */
    private SyncItem refreshMetadata(Long itemId, String serverId, String mediaType,
                                     boolean aggressive, boolean checkDirty) throws JSONException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "refreshMetadata " + serverId);
        }

        SyncItem remoteItem = null;
        // getRemoteItem returns null both when the server lacks the item and after a
        // SapiException, so either case ends in JSONException here.
        remoteItem = getRemoteItem(itemId, serverId, mediaType, aggressive);
        if (remoteItem != null) {
            // Update local metadata
            try {
                metadata.open();
                // The remote item is keyed by the server id until this point. It is re-keyed to
                // the local row id so updateItem writes that row.
                remoteItem.setKey(String.valueOf(itemId));
                // updateItem throws NonBlockingSyncException on failure. Only IOException is
                // caught here, so that exception reaches the caller after the table is closed.
                updateItem(remoteItem, checkDirty);
            } catch (IOException ex) {
                Log.error(TAG_LOG, "Cannot refresh metadata");
            } finally {
                try {
                    metadata.close();
                } catch (IOException ex) {
                }
            }

        } else {
            Log.error(TAG_LOG, "Metadata cannot be refreshed");
            throw new JSONException("No proper JSON response to process");
        }
        return remoteItem;
    }


    private TranscodedVersion refreshMetadataTemporaryInfo(Long itemId, String serverId, String mediaType) throws JSONException {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "refreshMetadataTemporaryInfo " + serverId);
        }

        SyncItem remoteItem = null;
        // Always uses the normal retriever. The item is re-keyed to the local id before the
        // temporary fields are written.
        remoteItem = getRemoteItem(itemId, serverId, mediaType, false);
        if (remoteItem != null) {
            // Update local metadata
                remoteItem.setKey(String.valueOf(itemId));
            return updateRemoteTemporaryInfo(remoteItem);
        } else {
            Log.error(TAG_LOG, "Metadata cannot be refreshed");
            throw new JSONException("No proper JSON response to process");
        }
    }

    /*
     * Get the SyncItem related to the remote item
     */
    private SyncItem getRemoteItem(Long itemId, String serverId, String mediaType, boolean aggressive) throws JSONException {
        SyncItem remoteItem = null;
        SapiSyncHandler sh = createSapiSyncHandler();
        try {
            SapiRemoteItemsRetriever remoteItemsRetriever = null;
            if (aggressive) {
                remoteItemsRetriever = createAggressiveSapiRemoteItemsRetriever(sh, mediaType);
            } else {
                remoteItemsRetriever = this.createSapiRemoteItemsRetriever(sh);
            }
            // Looks the item up by server id. A null result is logged and leaves remoteItem null.
            SapiRemoteItemsRetriever.RemoteItemInfo remoteItemInfo = remoteItemsRetriever.getItem(serverId);
            if (remoteItemInfo != null) {
                MediaJSONObject mjo = new MediaJSONObject(remoteItemInfo.singleItem.item,
                        remoteItemInfo.singleItem.serverUrl);
                // The item is built in state 'U' and keyed by the server id. The refresh methods
                // replace that key with the local row id.
                remoteItem = new MediaSyncItem(serverId, this.getType(), 'U', null, mjo);
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Retrieved remote item with URL " + mjo.getUrl());
                }
            } else {
                Log.error(TAG_LOG, "Item not found online");
            }
        } catch (SapiException ex) {
            // Check if we have to update the item status
            Long itemStatus = MediaMetadataUtils.getUploadStatusFromSapiErrorCode(ex.getCode());
            if (itemStatus != null) {
                updateItemUploadStatus(itemId, itemStatus, serverId);
            }
        }
        return remoteItem;
    }

    protected SapiSyncHandler createSapiSyncHandler() {
        // Builds a new handler on each call from the shared configuration. Being protected,
        // subclasses can supply a different handler.
        return new SapiSyncHandler(configuration);
    }

    public Tuple refreshItemMetadata(Tuple item) {
        return refreshItemMetadata(item, true);
    }

    public Tuple refreshItemMetadata(Tuple item, boolean checkDirty) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "refreshItemMetadata " + item.getKey());
        }

        String guid = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("guid"));
        String mediaType = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("media_type"));
        try {
            refreshMetadata((Long) item.getKey(), guid, mediaType, false, checkDirty);
            // On success the row is read again, so the returned tuple reflects the stored values.
            // On failure the error is logged and the caller gets back the tuple it passed in.
            item = MediaMetadataUtils.retrieveItemTuple(item.getKey(), getMetadataTable());
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to refresh metadata for guid: " + guid, e);
        }
        return item;
    }
    
    public TranscodedVersion refreshItemTemporaryMetadata(Tuple item) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "refreshItemTemporaryMetadata " + item.getKey());
        }
        TranscodedVersion result = null;
        String guid = item.getStringFieldOrNullIfUndefined(metadata.getColIndexOrThrow("guid"));
        String mediaType = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("media_type"));
        try {
            // A failure is logged and leaves result null, which skips the relation update below.
            result = refreshMetadataTemporaryInfo((Long) item.getKey(), guid, mediaType);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to refresh metadata for guid: " + guid, e);
        }

        // Update the transcoding status in the relations table
        TranscodingRelation transcodingRelation = new TranscodingRelation();
        String currentTranscodingStatus = transcodingRelation.getTranscodingStatusForGuid(guid);
        String refreshedTranscodingStatus = null;
        // The relation table is touched only when a status is already recorded for the guid and
        // the refresh succeeded. A different status is written and an equal one is left alone, so
        // a stored status A refreshed to B becomes B.
        if (result != null && currentTranscodingStatus != null) {
            refreshedTranscodingStatus = result.getStatus();
            if (!currentTranscodingStatus.equals(refreshedTranscodingStatus)) {
                transcodingRelation.createOrUpdateTranscodingStatus(guid, refreshedTranscodingStatus);
            }
        }

        return result;
    }

    public ItemPreviewDownloader createItemPreviewDownloader(Tuple item) {
        return new ItemPreviewDownloader(item, getMetadataTable(), tempDataDirectory, thumbnailsDataDirectory, this);
    }

    public boolean exchangesBinaries() {
        return true;
    }

    public boolean readyToResume() {
        // Always return true.
        // Media sync sources should work with every anchors.
        // This method will return true even if this is not the case.
        return true;
    }

    public boolean hasChangedSinceLastSync(String id, long remoteModified) {
        // Always false, so no item is reported as changed on this basis.
        return false;
    }

    public SyncItem getNextItem() throws SyncException {
        // This source yields no outgoing items through these getters; next, new and updated all
        // return null.
        return null;
    }

    public SyncItem getNextNewItem() {
        return null;
    }

    public SyncItem getNextUpdatedItem() {
        return null;
    }

    protected SyncItem getItemContent(SyncItem item) throws SyncException {
        return item;
    }

    protected boolean isDeleteAllItemsAllowed() {
        // Delete-all is refused, and deleteAllItems does nothing.
        return false;
    }

    protected void deleteAllItems() {
        return;
    }

    /**
     * Item status reports are accepted and ignored.
     */
    public void applyItemsStatus(Vector statI) throws SyncException {
    }

    /**
     * Reacts to the outcome of one row's SaveMetadataTask. Success clears the dirty flag, code
     * MED-1000 schedules one more attempt, code MED-1007 leaves the row unchanged, and any other
     * code clears the flag.
     */
    protected class ErrorHandlingResultListener extends SaveMetadataTask.ResultListener {

        private final Long itemId;

        public ErrorHandlingResultListener(Long itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onSuccess() {
            cleanDirtyFlag();
        }

        @Override
        public void onError(SapiResultError sapiResultError) {
            switch (sapiResultError.getCode()) {
                // The retry builds a new task from the current row. Its listener overrides only
                // onError, which calls setDirty with false, so no third attempt follows.
                case "MED-1000":
                    // Retry saving the metadata once more
                    SaveMetadataTask task = prepareSaveMetadataTask(
                            MediaMetadataUtils.retrieveItemTuple(itemId, metadata));
                    task.setOnResultListener(new SaveMetadataTask.ResultListener() {
                        @Override
                        public void onError(SapiResultError sapiResultError) {
                            MediaMetadataUtils.setDirty(
                                    MediaMetadataUtils.retrieveItemTuple(itemId, metadata),
                                    metadata, false);
                        }
                    });
                    taskExecutor.scheduleTaskWithPriority(task, 40, TaskType.TYPE_SAVE_METADATA);
                    break;
                // The dirty flag is not cleared for this code, so the row stays as it was.
                case "MED-1007":
                    break;
                default:
                    cleanDirtyFlag();
            }
        }

        private void cleanDirtyFlag() {
            // Writes only dirty as 0 on a row built on the key. Failures are swallowed, so the row
            // may stay dirty without any log entry.
            try {
                metadata.open();

                Tuple tupleToUpdate = metadata.createNewRow(itemId);
                tupleToUpdate.setField(tupleToUpdate.getColIndexOrThrow("dirty"), 0L);
                metadata.update(tupleToUpdate);
            } catch (Exception e) {
            } finally {
                try {
                    metadata.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
