/*
 * Keeps a local table of metadata for shared family media items and fills it from the items the
 * sync engine reports. Each MediaSyncItem's JSON is copied into a Tuple in two passes: first the
 * fields common to all media, then a filler chosen by media type. applyChanges turns a whole batch
 * into bulk table operations inside one open/close of the table, then maps the results back onto
 * the items to give new items their local keys. Each stored new item is announced on the Bus as
 * FamilyItemAdded. The refresh methods fetch one item by guid through a retriever limited to the
 * supported origins, then rerun the update path on it.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.TranscodedVersion;
import com.gallavio.client.engine.ItemMetadataRefresher;
import com.gallavio.client.engine.ItemPreviewDownloader;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.MediaSyncItem;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.TranscodingRelation;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncAnchor;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.sapisync.source.SapiSyncItem;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.NonBlockingSyncException;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncAnchor;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.client.BaseSyncSource;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.ThumbnailsUtil;
import com.gallavio.util.bus.Bus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Local sync source for the Family metadata.
 */
public class FamilySyncSource extends BaseSyncSource implements ItemMetadataRefresher, SapiSyncSource {

    private static final String TAG_LOG = "FamilySyncSource";
    public static final String FAMILY_DATA_TAG = "family";

    /**
     * Joined into local file names by composeThumbFileName, e.g. key 42 gives "thumb_small_42_v11"
     * for a thumbnail and "thumb_preview_42_v11" for a preview.
     */
    private static final String THUMBNAIL_SUFFIX = "small";
    private static final String PREVIEW_SUFFIX = "preview";
    /**
     * Used for single-item reads, writes and change notifications, while metadataTable is used
     * directly for bulk operations and column lookups.
     */
    private final FamilyItemsMetadata familyItemsMetadata;
    private final Table metadataTable;
    private final Configuration configuration;
    /**
     * Holds both thumbnails and previews, because both compose*FullName methods resolve against
     * this directory.
     */
    private String thumbnailsDataDirectory;
    private String tempDataDirectory;
    private final MediaUtils mediaUtils;

    /**
     * The table is taken from the metadata wrapper, so bulk operations and single-item updates act
     * on the same table.
     */
    public FamilySyncSource(SourceConfig sourceConfig, FamilyItemsMetadata familyItemsMetadata,
            String thumbnailsDataDirectory, String tempDataDirectory, Controller controller) {
        super(sourceConfig);
        this.familyItemsMetadata = familyItemsMetadata;
        this.metadataTable = familyItemsMetadata.getMetadataTable();
        this.configuration = controller.getConfiguration();
        this.thumbnailsDataDirectory = thumbnailsDataDirectory;
        this.tempDataDirectory = tempDataDirectory;
        this.mediaUtils = controller.getMediaUtils();
    }

    @Override
    public int addItem(SyncItem item) throws SyncException {
        // No existing tuple is passed, so the media-type filler treats the item as new.
        Tuple tuple = familyItemsMetadata.createEmptyTuple();
        populateTupleWithMetadata(tuple, null, (MediaSyncItem) item);
        familyItemsMetadata.addItem(tuple);
        // Runs after the row is stored because itemAdded reads the tuple's key for the event.
        itemAdded(tuple);
        return 0;
    }

    @Override
    public int updateItem(SyncItem item) throws SyncException {
        // A malformed key never reaches either return: it surfaces as a NonBlockingSyncException
        // with code 10.
        Tuple tuple = updateItemInternal(item);
        if (tuple != null) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Updates only the remote urls (item, thumbnail and preview) of the tuple
     * for the given item.
     *
     * This method can throw a {@link NonBlockingSyncException} in case of errors.
     *
     * @param item the item holding the newest metadata
     * @return the transcoded version of the given item
     */
    private TranscodedVersion updateItemTemporaryMetadataInternal(SyncItem item) throws SyncException {
        try {
            Long key = Long.parseLong(item.getKey());
            Tuple tuple = familyItemsMetadata.getItem(key);
            // Only the three remote URL columns are rewritten, so every other stored column keeps
            // its current value.
            populateTupleWithTemporaryMetadata(tuple, (MediaSyncItem) item);
            familyItemsMetadata.updateItem(tuple);

            return TranscodedVersion.from((MediaSyncItem) item);
        } catch (NumberFormatException e) {
            Log.error(TAG_LOG, "Invalid format for item key: " + item.getKey(), e);
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        }
    }

    /**
     * Updates the tuple for the given item and notify the metadata consumers.
     * This method can throw a {@link NonBlockingSyncException} in case of errors.
     *
     * @param item the item holding the newest metadata
     * @return The updated tuple, if any.
     */
    private Tuple updateItemInternal(SyncItem item) throws SyncException {
        return updateItemInternal(item, true);
    }

    /**
     * Updates the tuple for the given item and optionally notify the metadata consumers.
     * This method can throw a {@link NonBlockingSyncException} in case of errors.
     *
     * @param item the item holding the newest metadata
     * @param notify whether the metadata consumers are notified
     * @return The updated tuple, if any.
     */
    private Tuple updateItemInternal(SyncItem item, boolean notify) throws SyncException {
        try {
            Long key = Long.parseLong(item.getKey());
            Tuple tuple = familyItemsMetadata.getItem(key);
            // The stored row is fetched again and passed as existingTuple, so the media-type
            // filler sees the current values alongside the item's new metadata.
            populateTupleWithMetadata(tuple, familyItemsMetadata.getItem(key), (MediaSyncItem) item);
            familyItemsMetadata.updateItem(tuple, notify);
            return tuple;
        } catch (NumberFormatException e) {
            Log.error(TAG_LOG, "Invalid format for item key: " + item.getKey(), e);
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        }
    }

    @Override
    public int deleteItem(String id) throws SyncException {
        try {
            // The row is read before deletion because the file paths to remove live in its
            // thumbnail_path and preview_path columns.
            Tuple tuple = familyItemsMetadata.getItem(Long.valueOf(id));
            deleteLocalPreviewAndThumbnail(tuple);
            familyItemsMetadata.deleteItem(Long.valueOf(id));
            return 0;
        } catch (NumberFormatException e) {
            Log.error(TAG_LOG, "Invalid format for item key: " + id, e);
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        }
    }

    @Override
    public void applyChanges(Vector parentsList) throws SyncException {
        Vector<Table.BulkOperation> bulkOperations;
        try {
            metadataTable.open();
            bulkOperations = new Vector<Table.BulkOperation>();
            Vector<SyncItem> opItems = new Vector<SyncItem>();
            // Each item is handled on its own: an exception is logged and the loop moves on, so
            // one bad item does not stop the batch.
            for (int i = 0; i < parentsList.size(); i++) {
                SyncItem item = (SyncItem) parentsList.elementAt(i);
                // The operation count before this item lets the code tell whether the item added
                // an operation. Only then is it added to opItems, which keeps opItems
                // index-aligned with bulkOperations. For example, if the second of three items
                // throws, both vectors hold two entries: the first and the third item.
                int opCount = bulkOperations.size();
                try {
                    if (item.getState() == SyncItem.STATE_NEW) {
                        createAddOperation(item, bulkOperations);
                    } else if (item.getState() == SyncItem.STATE_UPDATED){
                        createUpdateOperation(item, bulkOperations);
                    } else {
                        // Any state other than new or updated is handled as a delete.
                        createDeleteOperation(item.getKey(), bulkOperations);
                        // The delete operation is queued before this lookup. If the lookup or the
                        // file removal throws, the item still counts as having produced an
                        // operation and stays paired with it.
                        Tuple tuple = familyItemsMetadata.getItem(Long.valueOf(item.getKey()));
                        deleteLocalPreviewAndThumbnail(tuple);
                    }
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Non blocking exception while applying change", e);
                }
                if (bulkOperations.size() > opCount) {
                    opItems.addElement(item);
                }
            }
            try {
                // If the bulk call throws, the failure is logged and no item gets a new key or a
                // sync status of 0.
                metadataTable.bulkOperations(bulkOperations);
                //propagate the new keys into the sync items
                for (int i = 0; i < bulkOperations.size(); i++) {
                    Table.BulkOperation op = bulkOperations.elementAt(i);
                    // Each bulk operation is paired with the item that produced it, so items
                    // that added no operation are skipped.
                    SyncItem item = opItems.elementAt(i);
                    Tuple tuple = op.getTuple();
                    // Only added rows get their key from the table, and it is copied back into the
                    // item so later syncs refer to the local row.
                    if(item.getState() == SyncItem.STATE_NEW){
                        item.setKey(tuple.getKey().toString());
                        itemAdded(tuple);
                    }
                    // Every item whose operation was applied is marked with sync status 0,
                    // whatever its state.
                    item.setSyncStatus(0);
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to apply operations", e);
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot access metadata table", e);
        } finally {
            try {
                // The table is closed even when opening or applying fails, and errors from closing
                // are ignored.
                metadataTable.close();
            } catch (Exception e) {}
        }
    }

    private void createAddOperation(SyncItem item, Vector<Table.BulkOperation> bulkOperations) {
        Tuple tuple = familyItemsMetadata.createEmptyTuple();
        populateTupleWithMetadata(tuple, null, (MediaSyncItem) item);
        // Operation code 0 adds the tuple as a new row.
        bulkOperations.addElement(metadataTable.new BulkOperation(0, tuple));
    }

    private void createUpdateOperation(SyncItem item, Vector<Table.BulkOperation> bulkOperations) {
        try {
            Long key = Long.parseLong(item.getKey());
            Tuple tuple = familyItemsMetadata.getItem(key);
            populateTupleWithMetadata(tuple, familyItemsMetadata.getItem(key), (MediaSyncItem) item);
            // Operation code 1 updates an existing row. An unparseable key is rethrown, and
            // applyChanges catches it per item.
            bulkOperations.addElement(metadataTable.new BulkOperation(1, tuple));
        } catch (NumberFormatException e) {
            Log.error(TAG_LOG, "Invalid format for item key: " + item.getKey(), e);
            throw new NonBlockingSyncException(10, "Cannot update metadata table");
        }
    }



    private void createDeleteOperation(String key, Vector<Table.BulkOperation> bulkOperations) {
        try {
            // Operation code 2 deletes by the key string, with no tuple attached.
            bulkOperations.addElement(metadataTable.new BulkOperation(2, key));
        } catch (NumberFormatException e){
            Log.error(TAG_LOG, "Invalid format for item key: " + key, e);
        }
    }

    public ItemPreviewDownloader createItemPreviewDownloader(Tuple item) {
        // This source is handed to the downloader together with the metadata table and both
        // directories.
        return new ItemPreviewDownloader(item, metadataTable, tempDataDirectory, thumbnailsDataDirectory, this);
    }

    private void populateTupleWithMetadata(Tuple tuple, Tuple existingTuple, MediaSyncItem item) {
        // Family fields are written first, then the media-type filler. A null existingTuple marks
        // a new item.
        populateTupleWithFamilyMetadata(tuple, item);
        populateTupleWithTypedMetadata(tuple, existingTuple, item);
    }

    private void populateTupleWithTemporaryMetadata(Tuple tuple, MediaSyncItem item) {
        MediaJSONObject mediaJSONObject = item.getMediaJSONObject();
        // The first extracted URL goes to the thumbnail column and the second to the preview
        // column.
        final String[] urls = ThumbnailsUtil.extractThumbnailsUrls(mediaJSONObject);

        tuple.setField(tuple.getColIndexOrThrow("item_remote_url"), mediaJSONObject.getUrl());

        tuple.setField(tuple.getColIndexOrThrow("thumbnail_remote_url"), urls[0]);
        tuple.setField(tuple.getColIndexOrThrow("preview_remote_url"), urls[1]);
    }

    private void populateTupleWithFamilyMetadata(Tuple tuple, MediaSyncItem item) {
        MediaJSONObject mediaJSONObject = item.getMediaJSONObject();
        // Media type, owner and posting date are taken from the JSON for every item, whatever its
        // media type.
        tuple.setField(tuple.getColIndexOrThrow("media_type"), mediaJSONObject.getMediaType());
        tuple.setField(tuple.getColIndexOrThrow("owner"), mediaJSONObject.getOwner());
        tuple.setField(tuple.getColIndexOrThrow("posting_date"), mediaJSONObject.getPostingDate());
    }

    /**
     * Populate the tuple with typed metadata
     * @param tuple the tuple to fill
     * @param existingTuple the currently stored tuple, or null for a new item
     * @param item the item holding the metadata
     */
    private void populateTupleWithTypedMetadata(Tuple tuple, Tuple existingTuple, MediaSyncItem item) {
        MediaJSONObject mediaJSONObject = item.getMediaJSONObject();
        // The filler is picked from the item's media type string, so each media type can write its
        // own columns.
        MediaTypePluginManager.createTupleFiller(mediaJSONObject.getMediaType(), null, mediaUtils)
                .populateTupleWithMetadata(tuple, existingTuple, item);
    }

    /**
     * Removes the local thumbnail and preview files of a given row in the metadata table
     *
     * @param tuple the tuple with the information we need to remove the files
     */
    protected void deleteLocalPreviewAndThumbnail(Tuple tuple) {
        int idx = tuple.getColIndexOrThrow("thumbnail_path");

        // Undefined path columns are skipped, so rows whose thumbnail or preview was never stored
        // do not trigger a file delete.
        if (!tuple.isUndefined(idx)) {
            String thumbnailPath = tuple.getStringField(idx);
            deleteFile(thumbnailPath);
        }

        idx = tuple.getColIndexOrThrow("preview_path");

        if (!tuple.isUndefined(idx)) {
            String previewPath = tuple.getStringField(idx);
            deleteFile(previewPath);
        }
    }

    /**
     * An IOException is logged and not rethrown, so callers go on to remove the row even when a
     * file cannot be deleted.
     */
    private void deleteFile(String fileUrl) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "deleteFile: " + fileUrl);
        }

        String fileName = extractFileNameFromUrl(fileUrl);
        if (fileName != null) {
            try {
                new FileAdapter(fileName).delete();
            } catch (IOException e) {
                Log.error(TAG_LOG, "Cannot remove file " + fileName, e);
            }
        }
    }

    private String extractFileNameFromUrl(String fileUrl) {
        if (fileUrl != null && fileUrl.startsWith("file://")) {
            return fileUrl.substring(7);
        }
        return fileUrl;
    }

    /**
     * Left empty, like the other init methods, so this source prepares no local lists of new,
     * updated, deleted or all items.
     */
    @Override
    protected void initNewItems() throws SyncException {
    }

    @Override
    protected void initUpdItems() throws SyncException {
    }

    @Override
    protected void initDelItems() throws SyncException {
    }

    @Override
    protected void initAllItems() throws SyncException {
    }

    /**
     * Only metadata is exchanged, which is why getItemContent hands the item back unchanged.
     */
    @Override
    public boolean exchangesBinaries() {
        return false;
    }

    @Override
    protected SyncItem getItemContent(SyncItem item) throws SyncException {
        return item;
    }

    @Override
    public void cancel() {
    }

    @Override
    public SapiSyncItem createSyncItem(String key, String type, char state, String parent, JSONObject item, String folder) throws JSONException {
        // The items are always MediaSyncItem instances, which is what the casts to MediaSyncItem
        // elsewhere in the class rely on.
        return new MediaSyncItem(key, type, state, parent, item, folder);
    }

    @Override
    public Tuple refreshItemMetadata(Tuple itemToRefresh) {
        return refreshItemMetadata(itemToRefresh, true);
    }

    @Override
    public Tuple refreshItemMetadata(Tuple itemToRefresh, boolean notify) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "refreshItemMetadata " + itemToRefresh.getKey());
        }
        // The guid may be null when the column is undefined. Any error from the lookup is caught
        // below.
        String guid = itemToRefresh.getStringFieldOrNullIfUndefined(metadataTable.getColIndexOrThrow("guid"));

        try {
            SapiSyncHandler sapiSyncHandler = createSapiSyncHandler(configuration);
            SapiRemoteItemsRetriever retriever = createSapiRemoteItemsRetriever(sapiSyncHandler);
            SapiRemoteItemsRetriever.RemoteItemInfo remoteItemInfo = retriever.getItem(guid);
            // When the server returns no item, or any step throws, the original tuple is returned
            // unchanged.
            if (remoteItemInfo != null && remoteItemInfo.singleItem != null && remoteItemInfo.singleItem.item != null) {
                // The item reuses the local key and is marked updated, so updateItemInternal
                // rewrites the existing row instead of adding one.
                SapiSyncItem sapiSyncItem = createSyncItem(String.valueOf(itemToRefresh.getKey()), getType(), SapiSyncItem.STATE_UPDATED, null, remoteItemInfo.singleItem.item, remoteItemInfo.singleItem.serverUrl);
                itemToRefresh = updateItemInternal(sapiSyncItem, notify);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG,() -> "Failed to refresh metadata for guid: " + guid, e);
        }
        return itemToRefresh;
    }

    @Override
    public TranscodedVersion refreshItemTemporaryMetadata(Tuple itemToRefresh) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "refreshItemMetadata " + itemToRefresh.getKey());
        }
        String guid = itemToRefresh.getStringFieldOrNullIfUndefined(metadataTable.getColIndexOrThrow("guid"));

        TranscodedVersion transcodedVersion = null;
        try {
            SapiSyncHandler sapiSyncHandler = createSapiSyncHandler(configuration);
            SapiRemoteItemsRetriever retriever = createSapiRemoteItemsRetriever(sapiSyncHandler);
            SapiRemoteItemsRetriever.RemoteItemInfo remoteItemInfo = retriever.getItem(guid);
            if (remoteItemInfo != null && remoteItemInfo.singleItem != null && remoteItemInfo.singleItem.item != null) {
                MediaSyncItem mediaSyncItem = (MediaSyncItem) createSyncItem(String.valueOf(itemToRefresh.getKey()), getType(), SapiSyncItem.STATE_UPDATED, null, remoteItemInfo.singleItem.item, remoteItemInfo.singleItem.serverUrl);
                updateItemTemporaryMetadataInternal(mediaSyncItem);
                transcodedVersion = TranscodedVersion.from(mediaSyncItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(TAG_LOG,() -> "Failed to refresh metadata for guid: " + guid, e);
        }

        TranscodingRelation transcodingRelation = new TranscodingRelation();
        String oldTranscodingStatus = transcodingRelation.getTranscodingStatusForGuid(guid);
        // A status is written only when a status is already recorded for the guid and the new one
        // differs. For example, a stored "pending" followed by "done" is written, while a guid
        // with no stored status stays unrecorded.
        if (transcodedVersion != null && oldTranscodingStatus != null) {
            String newTranscodingStatus = transcodedVersion.getStatus();
            if (!oldTranscodingStatus.equals(newTranscodingStatus)) {
                transcodingRelation.createOrUpdateTranscodingStatus(guid, newTranscodingStatus);
            }
        }

        return transcodedVersion;
    }

    /**
     * Protected so a subclass can supply a different handler. Both refresh methods create a fresh
     * handler on each call.
     */
    protected SapiSyncHandler createSapiSyncHandler(Configuration configuration) {
        return new SapiSyncHandler(configuration);
    }

    @Override
    public SapiRemoteItemsRetriever createSapiRemoteItemsRetriever(SapiSyncHandler sapiSyncHandler) {
        // The retriever is limited to this source's supported origins plus whatever
        // getPendingOrigins returns.
        return new FamilyRemoteItemsRetriever(sapiSyncHandler, getSupportedOrigins(), getPendingOrigins());
    }

    @Override
    public Vector<String> getSupportedOrigins() {
        // A new vector is built on each call, so callers may change the returned list without
        // affecting later calls.
        final Vector<String> familyOrigins = new Vector<String>();
        familyOrigins.add("omh");
        familyOrigins.add("facebook");
        familyOrigins.add("dropbox");
        familyOrigins.add("gmail");
        familyOrigins.add("instagram");

        return familyOrigins;
    }

    @Override
    public String getItemLuid(String guid) {
        // Returns the local key as a string, or null when no row holds the guid.
        Tuple tuple = familyItemsMetadata.getItemWithGuid(guid);
        if (tuple != null) {
            return String.valueOf(tuple.getKey());
        }
        return null;
    }

    @Override
    public ArrayList<String> getAllItemsGuids() {
        return MediaMetadataUtils.getAllItemsGuids(familyItemsMetadata.getMetadataTable());
    }

    private void itemAdded(Tuple tuple) {
        // The event carries the local key and whether this happens during the first download.
        Bus.getInstance().sendMessage(new FamilyItemAdded((Long) tuple.getKey(), isFirstRefresh()));
    }

    private boolean isFirstRefresh() {
        boolean firstRefresh = false;
        SyncAnchor syncAnchor = getSyncAnchor();
        if (syncAnchor instanceof SapiSyncAnchor) {
            SapiSyncAnchor sapiSyncAnchor = (SapiSyncAnchor) syncAnchor;
            // A download anchor of 0 counts as the first refresh. Anchors that are not
            // SapiSyncAnchor always yield false.
            firstRefresh = (sapiSyncAnchor.getDownloadAnchor() == 0);
        }
        return firstRefresh;
    }

    @Override
    public String getThumbnailPathForItem(Tuple item) {
        // The path depends only on the tuple's key, so it can be computed before the file exists.
        return composeThumbnailFullName(item.getKey().toString());
    }

    @Override
    public String getPreviewPathForItem(Tuple item) {
        return composePreviewFullName(item.getKey().toString());
    }

    public String composePreviewFullName(String key) {
        String previewName = composePreviewFileName(key);
        String fullPreviewName = composeFileFullName(previewName, thumbnailsDataDirectory);
        return fullPreviewName;
    }

    public String composePreviewFileName(String key) {
        return composeThumbFileName(PREVIEW_SUFFIX, key);
    }

    private String composeThumbnailFullName(String key) {
        String thumbName = composeThumbnailFileName(key);
        String fullThumbName = composeFileFullName(thumbName, thumbnailsDataDirectory);
        return fullThumbName;
    }

    public String composeThumbnailFileName(String key) {
        return composeThumbFileName(THUMBNAIL_SUFFIX, key);
    }

    /**
     * Adds a separator only when it is missing. For example, "/data/thumbs" with
     * "thumb_small_42_v11" gives "/data/thumbs/thumb_small_42_v11", and "/data/thumbs/" gives the
     * same result.
     */
    public String composeFileFullName(String fileName, String directory) {
        StringBuffer fullName = new StringBuffer();
        fullName.append(directory);
        if(!directory.endsWith("/")){
            fullName.append("/");
        }
        fullName.append(fileName);
        return fullName.toString();
    }

    /**
     * Used for both thumbnails and previews despite the parameter name. The suffix and id are
     * joined between "thumb_" and a fixed "_v11" ending, so names differ only by suffix and key.
     */
    protected String composeThumbFileName(String previewSuffix, Object id) {
        return new StringBuffer().append("thumb_")
                                 .append(previewSuffix)
                                 .append("_")
                                 .append(id)
                                 .append("_v")
                                 .append("11")
                                 .toString();
    }
}
