/*
 * Connects one kind of device media to the sync engine: it builds the sync source and its config,
 * keeps a lazily created pair of metadata tables (included and excluded items), and creates the
 * private, thumbnail and temp directories. init must run before most other calls, since it sets
 * the controller-backed scanner, table observers and the blacklist message handler. Local files
 * enter through fillItemWithMetadata, which sets generic columns and hands the rest to the media
 * type plugin. Thumbnails and previews are built through the same plugin. The query helpers build
 * SQLite selections over the metadata and labels tables and wrap the cursors as CursorQueryResult.
 */
package com.gallavio.android.source.media;

import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import com.gallavio.android.AndroidUtils;
import com.gallavio.android.activities.LabelsFragment;
import com.gallavio.android.activities.SourceSelectionFragment;
import com.gallavio.android.source.AndroidSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.BlackListedItemMessage;
import com.gallavio.client.engine.BlackListedItemMessageHandler;
import com.gallavio.client.engine.ItemPreviewDownloader;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePluginConfig;
import com.gallavio.client.refreshable.RefreshablePluginContentResolver;
import com.gallavio.client.source.ContentResolver;
import com.gallavio.client.source.DigitalLifeItemInfoFactory;
import com.gallavio.client.source.GallavioMediaSyncSource;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.MediaTracker;
import com.gallavio.client.source.MetadataBusProxy;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.source.ThumbnailsFactory;
import com.gallavio.client.source.local.DefaultLocalTwinDetectionPolicy;
import com.gallavio.client.source.local.LocalItemMetadataFiller;
import com.gallavio.client.source.local.LocalTwinDetectionPolicy;
import com.gallavio.client.source.local.LocalUpdateDetectionPolicy;
import com.gallavio.client.source.local.UniversalLocalUpdateDetectionPolicy;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.origin.OriginMetadataHandler;
import com.gallavio.client.source.scanner.MediaSourcePluginScanner;
import com.gallavio.client.source.scanner.NumberOfItemToImport;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.client.ui.view.SourceSelectionView;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.platform.MimeTypeMap;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.platform.storage.SQLiteTable;
import com.gallavio.sapisync.SapiSyncAnchor;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.DateUtil;
import com.gallavio.util.Dimension;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.TupleUtils;
import com.gallavio.util.bus.BusService;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.joda.time.DateTime;

public abstract class MediaSourcePlugin extends AndroidSourcePlugin
        implements ThumbnailsFactory, LocalItemMetadataFiller, MetadataItemInfoFactory {

    final static private String TAG_LOG = "MediaSourcePlugin";

    /**
     * Created in init, so getMediaScanner returns null until init has run.
     */
    private MediaScanner mediaScanner;

    private BlackListedItemMessageHandler blackListedItemMessageHandler;
    /**
     * Created lazily by getMediaMetadata and shared by every table accessor;
     * initPrivateDataDirectory reads this field directly, so it must already be set by then.
     */
    private MediaMetadata mediaMetadata;
    private OriginMetadataHandler originMetadataHandler;

    // Creation dates below this value are not considered valid
    protected final long INVALID_CREATION_DATE_LIMIT = 5000;

    /**
     * Only stores the id and tag through the superclass; tables, directories and handlers are set
     * up later in init.
     */
    public MediaSourcePlugin(int id, String tag) {
        super(id, tag);
    }

    /**
     * @return a {@code GallavioMediaSyncSource} instance which uses {@code getThumbnailsDirectory()}
     * and stores metadata in {@code getMetadataTable()}.
     */
    protected SyncSource setupSyncSource(SourceConfig sc) {
        // The tracker watches both the included and the excluded metadata tables, so the sync
        // source sees items in either state.
        MediaTracker mediaTracker = new MediaTracker(getMetadataTable(), getExcludedMetadataTable());
        return new GallavioMediaSyncSource(sc, mediaTracker,
                                           getThumbnailsDirectory(), getTempDirectory(), getSapiMediaTypes(),
                                           computeSortOrder(), getMediaMetadata(), getFolders(),
                                           getOriginMetadataHandler(), this.controller);
    }

    /**
     * The cover type is the first declared media type, so order in getSapiMediaTypes matters; null
     * or an empty list gives null rather than an exception.
     */
    public String getLabelCoverMediaType() {
        if (getSapiMediaTypes() == null || getSapiMediaTypes().isEmpty()) {
            return null;
        }
        return getSapiMediaTypes().firstElement();
    }

    /**
     * Built once on first call and reused afterwards, with this plugin and its supported origins.
     */
    protected OriginMetadataHandler getOriginMetadataHandler() {
        if (originMetadataHandler == null) {
            originMetadataHandler = new OriginMetadataHandler(this, getSupportedOrigins());
        }
        return originMetadataHandler;
    }

    /**
     * Media sources offer no artists widget by default; subclasses may override to return one.
     */
    public Widget createArtistsWidget() {
        return null;
    }

    /**
     * A new factory is built on every call from the family plugin's items metadata; the item
     * argument is not used.
     */
    @Override
    public MetadataItemInfoFactory getMetadataItemInfoFactory(Tuple item) {
        return new DigitalLifeItemInfoFactory(this, controller.getRefreshablePluginManager().getFamilyPlugin().getFamilyItemsMetadata());
    }

    @Override
    public List<MetadataInfo> getMetadataInfo(Tuple item, String tag, Localization localization) {
        return TupleUtils.getBasicMetadataInfo(item, localization);
    }

    /**
     * Delegates to the sync source, so getSyncSource must return a GallavioMediaSyncSource or the
     * cast throws.
     */
    @Override
    public ItemPreviewDownloader createItemPreviewDownloader(Tuple item) {
        return ((GallavioMediaSyncSource)getSyncSource()).createItemPreviewDownloader(item);
    }

    /**
     * Order matters: super.init must run first so the controller is available, and
     * getMetadataTable is called before initPrivateDataDirectory, which creates the mediaMetadata
     * field that method reads.
     */
    @Override
    public void init(Controller controller) {
        super.init(controller);
        mediaScanner = new MediaScanner(this, controller);

        Table metadataTable = getMetadataTable();
        Table excludedMetadataTable = getExcludedMetadataTable();
        MetadataBusProxy proxy = new MetadataBusProxy(this, metadataTable);
        // The main table gets a prioritized observer while the excluded table gets a normal one,
        // so main table changes reach the bus proxy ahead of other observers.
        metadataTable.registerPrioritizedObserver(proxy);
        MetadataBusProxy proxyExcluded = new MetadataBusProxy(this, excludedMetadataTable);
        excludedMetadataTable.registerObserver(proxyExcluded);
        initPrivateDataDirectory();
        blackListedItemMessageHandler = new BlackListedItemMessageHandler(this, controller);
        // Registered on the global bus so blacklist messages reach this plugin; a second init call
        // registers another handler.
        BusService.registerMessageHandler(BlackListedItemMessage.class, blackListedItemMessageHandler);

        // Each table is opened and closed once so it is set up before first use; a failure is only
        // logged, so init still completes.
        try {
            metadataTable.open();
            metadataTable.close();
            excludedMetadataTable.open();
            excludedMetadataTable.close();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to create metadata tables", e);
        }
    }

    /**
     * Initialize the most important data directories
     */
    public void initPrivateDataDirectory() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "initPrivateDataDirectory");
        }

        // If the SD card is available but the thumbnails directory is missing, reset the
        // thumbnail and preview paths stored in the metadata tables
        try {
            String thumbnailsDirectory = getThumbnailsDirectory();
            FileAdapter thumbnailsDirectoryFile = new FileAdapter(thumbnailsDirectory);

            if (PlatformFactory.createFileSystemInfo().isSDCardAvailable()) {
                if (!thumbnailsDirectoryFile.exists()) {
                    resetMetadataThumbnailsPath(mediaMetadata.getMetadataTable());
                    resetMetadataThumbnailsPath(mediaMetadata.getExcludedMetadataTable());
                }
            } else {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "SD Card is currently not available");
                }
            }
        } catch (Throwable t) {
            // Throwable is caught so any error, including a null mediaMetadata, only skips the
            // reset and never aborts setup.
            Log.error(TAG_LOG, "Cannot check metadata integrity", t);
        }

        try {
            FileAdapter thumbnailsDirectoryFile = new FileAdapter(getThumbnailsDirectory());
            if (!thumbnailsDirectoryFile.exists()) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Creating data directory " + thumbnailsDirectoryFile.getDirectoryPath());
                }
                // mkdirs creates any missing parent folders as well; an IOException here leaves
                // creation for a later call.
                thumbnailsDirectoryFile.mkdirs();
            }
            FileAdapter tempDirectoryFile = new FileAdapter(getTempDirectory());
            if (!tempDirectoryFile.exists()) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Creating temp directory " + tempDirectoryFile.getDirectoryPath());
                }
                tempDirectoryFile.mkdirs();
            }
        } catch (IOException e) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Cannot create data or temp directory, will retry later", e);
            }
        }
    }

    private void resetMetadataThumbnailsPath(Table metadataTable) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "resetMetadataThumbnailsPath");
        }

        QueryResult metadataQueryResult = null;
        try {
            metadataTable.open();
            QueryFilter filter = new QueryFilter();
            filter.setProjection(new String[]{"id", "thumbnail_path", "preview_path"});
            metadataQueryResult = metadataTable.query(filter);
            while (metadataQueryResult.hasMoreElements()) {
                Tuple item = (Tuple) metadataQueryResult.nextElement();
                int thumbnailPathColumn = item.getColIndexOrThrow("thumbnail_path");
                int previewPathColumn = item.getColIndexOrThrow("preview_path");
                String thumbnailPath = item.getStringFieldOrNullIfUndefined(thumbnailPathColumn);
                String previewPath = item.getStringFieldOrNullIfUndefined(previewPathColumn);
                Tuple newItem = null;
                if (thumbnailPath != null && (thumbnailPath.startsWith("file://"))) {
                    // A fresh row keyed by the existing id is used so the update writes only the
                    // changed columns.
                    newItem = metadataTable.createNewRow((Long)item.getKey());
                    newItem.setField(newItem.getColIndexOrThrow("thumbnail_path"), "");
                }
                if (previewPath != null && (previewPath.startsWith("file://"))) {
                    if (newItem == null) {
                        newItem = metadataTable.createNewRow((Long)item.getKey());
                    }
                    newItem.setField(newItem.getColIndexOrThrow("preview_path"), "");
                }
                if (newItem != null) {
                    metadataTable.update(newItem);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "cannot reset metadata thumbnails path", e);
        } finally {
            // Result and table are closed in finally so a failure mid-scan still releases them;
            // close errors are ignored.
            if (metadataQueryResult != null) {
                try {
                    metadataQueryResult.close();
                } catch (Exception e) {
                }
            }
            try {
                metadataTable.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected SourceConfig createSourceConfig() {
        SourceConfig sc = new SourceConfig(getTag(), "application/*", getTag());
        sc.setEncoding("none");
        sc.setSyncMode(SyncSource.TWO_WAY);
        sc.setSyncAnchor(new SapiSyncAnchor());
        return sc;
    }

    @Override
    protected RefreshablePluginConfig setupSourcePluginConfig(SourceConfig sc) {
        // Saved settings are loaded first, then the max item size is overwritten from
        // getMaxItemSize, so that value always wins over the loaded one.
        MediaSourcePluginConfig config = new MediaSourcePluginConfig(this, customization, configuration);
        config.load(sc);
        config.setMaxItemSize(getMaxItemSize());
        return config;
    }

    /**
     * Gives <private data dir>/<tag>, one folder per source tag.
     */
    public String getPrivateDirectory() {
        StringBuffer buf = new StringBuffer();
        buf.append(AndroidUtils.getPrivateDataDirectory());
        buf.append(FileAdapter.getFileSeparator());
        buf.append(getTag());
        return buf.toString();
    }

    /**
     * Thumbnails live in a hidden .thumbnails folder inside the source's private directory, e.g.
     * tag pictures gives .../pictures/.thumbnails.
     */
    public String getThumbnailsDirectory() {
        StringBuffer buf = new StringBuffer(getPrivateDirectory());
        buf.append(FileAdapter.getFileSeparator());
        buf.append(".thumbnails");
        return buf.toString();
    }

    /**
     * The temp folder sits outside the per-source directory, as <private data dir>/.tmp/<tag>,
     * e.g. .../.tmp/pictures for tag pictures.
     */
    public String getTempDirectory() {
        StringBuffer buf = new StringBuffer();
        buf.append(AndroidUtils.getPrivateDataDirectory());
        buf.append(FileAdapter.getFileSeparator());
        buf.append(".tmp");
        buf.append(FileAdapter.getFileSeparator());
        buf.append(getTag());
        return buf.toString();
    }

    @Override
    public MediaSourcePluginScanner getMediaScanner() {
        return mediaScanner;
    }

    @Override
    public void reset() {
        super.reset();

        // Reset the thumbnails directory
        resetDirectory(getThumbnailsDirectory());

        // Reset the temp directory
        resetDirectory(getTempDirectory());

        // Reset the metadata table and the excluded metadata table
        Table table = getMetadataTable();
        resetTable(table);
        Table excludedTable = getExcludedMetadataTable();
        resetTable(excludedTable);
    }

    /**
     * Walks the path one element at a time, creating any missing prefix; only the last element, if
     * it already exists, has its entries deleted, so the folder itself is kept but emptied.
     */
    private void resetDirectory(String directoryName) {
        try {
            String[] elements = StringUtil.split(directoryName, FileAdapter.getFileSeparator()+"");
            StringBuffer currentPath = new StringBuffer();
            for (int i=0;i<elements.length;++i) {
                String currentElement = elements[i];
                if (currentPath.length() > 0) {
                    currentPath.append(FileAdapter.getFileSeparator());
                }
                currentPath.append(currentElement);
                String path = currentPath.toString();
                // Prefixes of length 1 or less are skipped, so an empty or single-character prefix
                // is never created or listed.
                if (path.length() > 1) {
                    FileAdapter currentFile = new FileAdapter(path);
                    if (!currentFile.exists()) {
                        currentFile.mkdirs();
                    } else if (i == (elements.length-1)) {
                        Enumeration entries = currentFile.list(false);
                        while(entries.hasMoreElements()) {
                            String entry = (String)entries.nextElement();
                            FileAdapter currentFile2 = new FileAdapter(path + FileAdapter.getFileSeparator() + entry);
                            // A failed delete is logged and the loop goes on with the remaining
                            // entries.
                            try {
                                currentFile2.delete();
                                currentFile2.close();
                            } catch (IOException ioe) {
                                Log.error(TAG_LOG, "Cannot remove file ", ioe);
                            }
                        }
                    }
                    currentFile.close();
                }
            }
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Cannot reset directory: " + directoryName, ioe);
        }
    }

    /**
     * The table is opened before reset and closed in finally even when reset fails; a close error
     * is ignored.
     */
    private void resetTable(Table table) {
        try {
            table.open();
            table.reset();
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Cannot reset table: " + table.getName(), ioe);
        } finally {
            try {
                table.close();
            } catch (IOException ioe) {
                // Nothing to do
            }
        }
    }

    /**
     * @return the table containing the items metadata
     */
    public Table getMetadataTable() {
        return getMediaMetadata().getMetadataTable();
    }

    /**
     * @return the table containing the items metadata for excluded items
     */
    public Table getExcludedMetadataTable() {
        return getMediaMetadata().getExcludedMetadataTable();
    }

    /**
     * Created on first use and kept; every table getter goes through here, so both tables come
     * from the same MediaMetadata.
     */
    public MediaMetadata getMediaMetadata() {
        if (mediaMetadata == null) {
            mediaMetadata = createMediaMetadata();
        }
        return mediaMetadata;
    }

    /**
     * Hook for subclasses; the default MediaMetadata is keyed by the source tag.
     */
    protected MediaMetadata createMediaMetadata() {
        return new MediaMetadata(getTag());
    }

    @Override
    public ThumbnailCreationInfo createThumbnail(Tuple item, boolean included, ThumbnailCreationInfo tci) {
        // A null tci is replaced with a new one, so callers may pass null here.
        if (tci == null) {
            tci = new ThumbnailCreationInfo(null);
        }

        int column = item.getColIndexOrThrow("id");
        long id = item.getLongField(column);

        column = item.getColIndexOrThrow("item_path");
        String path = item.getStringField(column);

        column = item.getColIndexOrThrow("media_type");
        String mediaType = item.getStringField(column);

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "createThumbnail for item " + path);
        }

        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }

        StringBuffer sb = new StringBuffer();
        sb.append(id);

        if (!included) {
            sb.append("_excluded");
        }

        GallavioMediaSyncSource fmss = (GallavioMediaSyncSource)getSyncSource();
        String thumbFullName = fmss.composeThumbnailFullName(sb.toString());

        Dimension thumbnailsDimension = controller.getMediaUtils().getPreferredThumbnailDimension();

        tci.setFilePath(thumbFullName);

        boolean ok = createThumbnail(mediaType, path, thumbnailsDimension.getW(), thumbnailsDimension.getH(), false, tci);

        if (ok) {
            tci.setFilePath("file://" + thumbFullName);
        }
        return tci;
    }

    @Override
    public ThumbnailCreationInfo createPreview(Tuple item, boolean included, ThumbnailCreationInfo tci) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "createPreview");
        }

        int column = item.getColIndexOrThrow("id");
        long id = item.getLongField(column);

        column = item.getColIndexOrThrow("item_path");
        String path = item.getStringField(column);

        column = item.getColIndexOrThrow("media_type");
        String mediaType = item.getStringField(column);

        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }

        StringBuffer sb = new StringBuffer();
        sb.append(id);

        if (!included) {
            sb.append("_excluded");
        }

        GallavioMediaSyncSource fmss = (GallavioMediaSyncSource)getSyncSource();
        String previewFullName = fmss.composePreviewFullName(sb.toString());

        Dimension previewDimension = controller.getMediaUtils().getPreferredPreviewDimension();

        tci.setFilePath(previewFullName);

        boolean ok = createThumbnail(mediaType, path, previewDimension.getW(), previewDimension.getH(), false, tci);

        if (ok) {
            tci.setFilePath("file://" + previewFullName);
        }

        return tci;
    }

    /**
     * Given an item tuple and a new physical file, update the logical metadata
     * for this item. The media type plugin of the file then fills in its more
     * specific metadata.
     *
     * @param item the item to be updated
     * @param file the file to read the new metadata
     * @param isNewItem whether the item is new or an existing one
     * @param isDirty whether the item is dirty for any other reason
     */
    public final MetadataCommittedCallback fillItemWithMetadata(Tuple item, File file, boolean isNewItem,
            boolean isDirty) {
        // New items get their starting state: empty thumbnail, preview and remote URL, the
        // computed creation date, not uploaded, not synced, not deleted, a MIME type from the
        // extension and parent folder -1.
        if (isNewItem) {
            item.setField(item.getColIndexOrThrow("thumbnail_path"), "");
            item.setField(item.getColIndexOrThrow("preview_path"), "");
            item.setField(item.getColIndexOrThrow("item_remote_url"), "");
            item.setField(item.getColIndexOrThrow("creation_date"), getCreationDate(file));
            item.setField(item.getColIndexOrThrow("upload_content_status"), Long.valueOf(0));
            item.setField(item.getColIndexOrThrow("synchronized"), Long.valueOf(0));
            item.setField(item.getColIndexOrThrow("deleted"), Long.valueOf(0));
            item.setField(item.getColIndexOrThrow("mime"), getMimeType(file));
            item.setField(item.getColIndexOrThrow("parent_folder_id"), Long.valueOf(-1));
        }
        // Content is marked dirty only for new items or when the caller says so; existing clean
        // items keep their dirty_content value.
        if (isNewItem || isDirty) {
            item.setField(item.getColIndexOrThrow("dirty_content"), Long.valueOf(1));
        }

        // These columns are refreshed on every call from the file; getParentFile must be non-null,
        // so the file needs a parent directory.
        item.setField(item.getColIndexOrThrow("name"), file.getName());
        item.setField(item.getColIndexOrThrow("item_path"), "file://" + file.getPath());
        item.setField(item.getColIndexOrThrow("native_folder_name"), file.getParentFile().getName());
        item.setField(item.getColIndexOrThrow("last_modified"), getModificationDate(file));
        item.setField(item.getColIndexOrThrow("modification_date"), getModificationDate(file));
        item.setField(item.getColIndexOrThrow("size"), file.length());
        // Each fill marks the local row dirty and clears the remote dirty flag.
        item.setField(item.getColIndexOrThrow("dirty"), Long.valueOf(1));
        item.setField(item.getColIndexOrThrow("item_remote_dirty"), Long.valueOf(0));
        // The media type is picked from the file among this source's declared types, and that
        // type's plugin fills the rest and returns the commit callback.
        String mediaType = MediaTypePluginManager.getFileMediaType(file, getSapiMediaTypes());
        item.setField(item.getColIndexOrThrow("media_type"), mediaType);
        return MediaTypePluginManager.getMediaTypePlugin(mediaType).fillItemWithMetadata(item, file, isNewItem, isDirty, this);
    }


    /**
     * Create a thumbnail for the given file through the plugin of its media type.
     * @param mediaType the media type of the file
     * @param path the path of the file
     * @param maxWidth the maximum thumbnail width
     * @param maxHeight the maximum thumbnail height
     * @param forceSync passed on to the media type plugin
     * @param tci the creation info holding the destination path
     * @return true if the thumbnail was created
     */
    protected boolean createThumbnail(String mediaType, String path, int maxWidth, int maxHeight, boolean forceSync, ThumbnailCreationInfo tci) {
        // A new MediaUtils is created per call and handed to the plugin of the given media type.
        MediaUtils utils = PlatformFactory.createMediaUtils();
        return MediaTypePluginManager.getMediaTypePlugin(mediaType).createThumbnail(utils, path, maxWidth, maxHeight, forceSync, tci);
    }

    /**
     * The default first scan imports no items; subclasses may override.
     */
    public NumberOfItemToImport getNumberOfItemsToImportOnFirstScan() {
        return NumberOfItemToImport.createInstanceForNoItems();
    }

    /**
     * The selection is (owner <> NULL OR owner <> "user") AND guid IN (SELECT item_guid FROM
     * memberships WHERE label_id = N), and only the id column is returned. The user id is
     * quote-escaped; labelId is a long, so it is inserted as digits. Any error is logged and gives
     * null.
     */
    public CursorQueryResult getItemsOfOtherUsersForLabel(final long labelId) {
        Log.debug(TAG_LOG, () -> "Get items of other users for label " + labelId + " and source " + MediaSourcePlugin.this.getTag());

        // Escaping keeps a double quote in the user id from ending the SQL literal early.
        String loggedUserId = escapeDoubleQuotes(new ProfileHelper(controller).getProfileModel().getUserid());
        String[] projection = new String[] { "id" };

        try {
            SQLiteTable metadataTable = (SQLiteTable)getMetadataTable();
            metadataTable.open();
            SQLiteTable labelsTable = (SQLiteTable)controller.getLabels().getLabelsMemberShipTable();
            labelsTable.open();

            StringBuffer whereSb = new StringBuffer();
            whereSb.append("(")
                    .append(String.format("%s.%s", metadataTable.getName(), "owner")).append(" <> NULL ")
                    .append(" OR ")
                    .append(String.format("%s.%s", metadataTable.getName(), "owner"))
                    .append(String.format(" <> \"%s\") ", loggedUserId))
                    .append(" AND ")
                    .append(String.format("%s.%s", metadataTable.getName(), "guid"))
                    .append(" IN (SELECT ")
                    .append(String.format("%s.%s", labelsTable.getName(), "item_guid"))
                    .append(" FROM ")
                    .append(String.format(" %s ", labelsTable.getName()))
                    .append(" WHERE ")
                    .append(String.format("%s.%s", labelsTable.getName(), "label_id"))
                    .append(String.format(" = %s) ", labelId));

            Cursor c = metadataTable.rawQuery(
                    new String[] { metadataTable.getName()+".id" },
                    null,
                    whereSb.toString(),
                    null,
                    metadataTable.getName(),
                    null,
                    null,
                    null,
                    null,
                    true);
            // The schema is cut down to the same single id column as the projection, so the result
            // matches what the cursor holds.
            return new CursorQueryResult(c, metadataTable.getSchema().createSubSchema(projection));
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error querying the DB to get the items of the other users for a specific label", e);
            return null;
        }
    }

    @Override
    public CursorQueryResult getItemsWithSameCreationDate(DateTime dateTime) {
        Log.debug(TAG_LOG, () -> "Loading items with same creation date: " + dateTime.getMillis());

        String loggedUserId = escapeDoubleQuotes(new ProfileHelper(controller).getProfileModel().getUserid());

        SQLiteTable metadataTable = (SQLiteTable)getMetadataTable();
        String metadataTableName = metadataTable.getName();

        StringBuilder whereSb = new StringBuilder();
        whereSb.append("(")
                .append(String.format("%s.%s", metadataTableName, "owner")).append(" IS NULL ")
                .append(" OR ")
                .append(String.format("%s.%s", metadataTableName, "owner"))
                .append(String.format(" = \"%s\") ", loggedUserId))
                .append(" AND ")
                .append(String.format("%s.%s", metadataTableName, "creation_date"))
                .append(" = ")
                .append(dateTime.getMillis());

        StringBuilder orderBySb = new StringBuilder();
        orderBySb.append(String.format("%s.%s DESC", metadataTableName, "creation_date"));

        // If open or the query fails the cursor stays null and is still wrapped, with the full
        // table schema.
        Cursor c = null;
        try {
            metadataTable.open();
            c = metadataTable.rawQuery(
                    null,
                    null,
                    whereSb.toString(),
                    null,
                    metadataTableName,
                    null,
                    null,
                    orderBySb.toString(),
                    null,
                    true);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to attach table", e);
        }
        return new CursorQueryResult(c, metadataTable.getSchema());
    }

    // Doubles the double quotes so the value can be placed inside a double quoted SQL literal
    private static String escapeDoubleQuotes(String value) {
        // For example a"b becomes a""b; null stays null.
        if (value == null) {
            return null;
        }
        return value.replace("\"", "\"\"");
    }

    /**
     * The selection comes from Labels for this source's label type; the query joins the labels and
     * membership tables in the FROM list and groups by membership label_id, sorted and limited as
     * given.
     */
    public CursorQueryResult getLabelsForSource(String[] projection, LinkedHashMap<String, Boolean> orderBy, String limit,
                                                boolean isTwoPanelLayout, long referencedId) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, () -> "Loading labels for source " + MediaSourcePlugin.this.getTag());
        }
        Cursor c = null;
        Labels labels = controller.getLabels();
        SQLiteTable labelsTable = (SQLiteTable)labels.getTable();
        SQLiteTable labelsMembershipTable = (SQLiteTable)labels.getLabelsMemberShipTable();

        String labelsTableName = labelsTable.getName();
        String selection = labels.createMembershipAndMetadataSelection(projection, getLabelType(), isTwoPanelLayout, referencedId);
        try {
            labelsTable.open();
            labelsMembershipTable.open();
            c = labelsTable.rawQuery(
                    null,
                    null,
                    selection,
                    null,
                    labelsTableName+", "+labelsMembershipTable.getName(),
                    labelsMembershipTable.getName()+".label_id",
                    null,
                    Labels.computeSortOrder(labelsTableName, orderBy),
                    limit,
                    true);
            // The cursor is moved to its first row before return; both tables are closed in
            // finally once the query has run, and a failed query wraps a null cursor.
            c.moveToFirst();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to attach table", e);
        } finally {
            labelsTable.close();
            labelsMembershipTable.close();
        }
        return new CursorQueryResult(c, labelsTable.getSchema());
    }

    /**
     * Starts from the file's last modified time and prefers the EXIF DateTime when present. That
     * value has the form YYYY:MM:DD HH:MM:SS, so removing colons and apostrophes and turning the
     * space into T gives YYYYMMDDTHHMMSS for DateUtil, and milliseconds are zeroed.
     */
    private Object getCreationDate(File file) {
        long date = file.lastModified();
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            if (exif.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                String iso8601dateFromExifTime = StringUtil.replaceAll(
                        StringUtil.replaceAll(
                                StringUtil.replaceAll(exif.getAttribute(ExifInterface.TAG_DATETIME), ":", ""),
                        "'", ""),
                " ", "T");
                Calendar dateFromExif = DateUtil.parseDateTime(iso8601dateFromExifTime);
                dateFromExif.set(Calendar.MILLISECOND, 0);
                date = dateFromExif.getTime().getTime();

            }
        } catch (java.lang.Exception e) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.debug(TAG_LOG, "Unable to extract EXIF creation date info from local file "+file.getPath());
            }
        } catch (java.lang.StackOverflowError e) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.debug(TAG_LOG, "Unable to extract EXIF creation date info from local file "+file.getPath());
            }
        }
        // if we got a date invalid(or unset) from exif. Use last modified date.
        if (date < INVALID_CREATION_DATE_LIMIT) {
            // File.lastModified gives 0 for an unknown time, so the result can still be below the
            // limit.
            date = file.lastModified();
        }
        return date;
    }

    /**
     * Shifts the UTC time by the default zone's offset at that instant, e.g. a zone at +2h adds
     * 7,200,000 ms, so the value holds local clock time as milliseconds.
     */
    private Long getModificationDate(File file) {
        TimeZone tz = TimeZone.getDefault();
        long date = file.lastModified();
        int offsetFromUtc = tz.getOffset(date);
        return date+offsetFromUtc;
    }

    /**
     * The MIME type is looked up from the file name's extension only; file content is not read.
     */
    private String getMimeType(File f) {
        MimeTypeMap mtm = PlatformFactory.createMimeTypeMap();
        String extension = mtm.getFileExtensionFromUrl(f.getName());
        String mimeType = mtm.getMimeTypeFromExtension(extension);
        return mimeType;
    }

    /**
     * Gives the path when the directory exists or could be created, and null for a null argument
     * or a failed mkdirs.
     */
    protected String checkDirectory(File d) {
        if (d != null && ensureDirectoryCreation(d)) {
            return d.getPath();
        }
        return null;
    }

    /**
     * An existing path counts as success without checking that it is a directory.
     */
    protected boolean ensureDirectoryCreation(File d) {
        if (!d.exists()) {
            return d.mkdirs();
        }
        return true;
    }

    /**
     * @return the ids and guids mapping of all the items.
     */
    @Override
    public HashMap<String, Long> getGuidsIdsMapping() {
        HashMap<String, Long> map = new HashMap<String, Long>();
        Table table = getMetadataTable();
        QueryResult qr = null;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();
            filter.setProjection(new String[]{"id", "guid"});
            qr = table.query(filter);
            if (qr != null) {
                while(qr.hasMoreElements()) {
                    Tuple item = (Tuple)qr.nextElement();
                    int column = item.getColIndexOrThrow("guid") ;
                    String guid = item.getStringFieldOrNullIfUndefined(column);
                    if (guid != null) {
                        long id = item.getLongField(item.getColIndexOrThrow("id"));
                        map.put(guid, id);
                    }
                }
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot retrieve item id", e);
        } finally {
            if (qr != null) {
                qr.close();
            }
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return map;
    }

    @Override
    public LocalUpdateDetectionPolicy getSourceLocalUpdateDetectionPolicy() {
        // A new policy object is created on each call.
        return new UniversalLocalUpdateDetectionPolicy();
    }

    @Override
    public LocalTwinDetectionPolicy getSourceLocalTwinDetectionPolicy() {
        return new DefaultLocalTwinDetectionPolicy();
    }

    @Override
    public LabelsView createSourceLabelsView() {
        Bundle b = new Bundle();
        b.putInt("REFRESHABLE_PLUGIN_ID_PARAM", getId());
        b.putStringArray("EXTRA_LABELS_VIEW_ORIGINS",
                new String[]{Labels.Origin.DEFAULT.toString(), Labels.Origin.SHARED.toString()});

        LabelsFragment f = new LabelsFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public SourceSelectionView createSourceSelectionView() {
        Bundle b = new Bundle();
        b.putInt("REFRESHABLE_PLUGIN_ID_PARAM", getId());

        SourceSelectionFragment f = new SourceSelectionFragment();
        f.setArguments(b);

        return f;
    }

    /**
     * Gives one URI per declared media type whose plugin has a provider URI, in media type order;
     * unlike getLabelCoverMediaType, this needs getSapiMediaTypes to be non-null.
     */
    public Vector<Uri> getProviderUris() {
        Vector<Uri> uris = new Vector<Uri>();

        for (String mediaType : getSapiMediaTypes()) {
            Uri uri = (Uri)MediaTypePluginManager.getMediaTypePlugin(mediaType).getMediaProviderUri();
            if (uri != null) {
                uris.add(uri);
            }
        }
        return uris;
    }

    @Override
    public ContentResolver getContentResolver() {
        // A new resolver is built on every call.
        return new RefreshablePluginContentResolver(this, controller, getAppContext());
    }

    @Override
    public String[] createDataProjection() {
        String [] projection = new String [] {"_id", "media_type"};
        return projection;
    }

    @Override
    public Map<String, String> createDataProjectionMap() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("_id", "id AS _id");
        m.put("media_type", "media_type");
        return m;
    }

    /**
     * Returns null, so no explicit sort order is passed to the sync source; subclasses may
     * override.
     */
    public String computeSortOrder() {
        return null;
    }

    /**
     * Each concrete source names its own default target folder.
     */
    public abstract String getDefaultStoreToDirectory();


    /**
     * The default is 0; setupSourcePluginConfig always applies this value to the config.
     */
    protected long getMaxItemSize() {
        return 0l;
    }

    @Override
    public boolean isMedia() {
        return true;
    }
}
