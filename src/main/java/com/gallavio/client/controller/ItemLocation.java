/*
 * Works out where an item's full file lives. It lazily loads the item's tuple from the plugin's
 * metadata table and builds a FileLocation from it with mime type, transcoded version and plugin.
 * refreshLocationsFromServer first fetches temporary metadata through the refresher, then rereads
 * the tuple and rebuilds the location. The tuple, table, full item and transcoded version are
 * cached in fields, and getFullItem rebuilds only while fullItem is still the sentinel.
 * NO_ITEM_LOCATION never reads the database.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.ItemMetadataRefresher;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.TupleUtils;

public class ItemLocation {

    private static final String TAG_LOG = "ItemLocation";

    /** Null object pattern applied to the class ItemLocation */
    public static final ItemLocation NO_ITEM_LOCATION;

    private Long id;
    private Tuple tuple;
    private Table metadata;

    /**
     * A per-instance sentinel compared by identity in getFullItem; it is built before the
     * constructor body runs, so its plugin is still null.
     */
    public final FullItemLocation NO_FULLITEM_LOCATION = new FullItemLocation(null, null, (long) -1);
    private FileLocation fullItem = NO_FULLITEM_LOCATION;
    private TranscodedVersion xcoded;

    private RefreshablePlugin plugin;
    private final ItemMetadataRefresher refresher;

    static {
        // Null object: id and plugin are both null, and refreshTupleFromDB keeps its tuple null.
        NO_ITEM_LOCATION = new ItemLocation(null, null);
    }

    public ItemLocation(
            Long id,
            RefreshablePlugin plugin) {
        tuple = null;
        xcoded = null;
        this.id = id;
        this.plugin = plugin;
        // A refresher exists only when the plugin's sync source implements ItemMetadataRefresher;
        // otherwise server refreshes only log an error.
        if (plugin != null && plugin.getSyncSource() instanceof ItemMetadataRefresher) {
            this.refresher = (ItemMetadataRefresher)plugin.getSyncSource();
        } else {
            this.refresher = null;
        }
    }

    /**
     * Takes the refresher directly instead of deriving it from the plugin's sync source.
     */
    public ItemLocation(
            Long id,
            RefreshablePlugin plugin,
            ItemMetadataRefresher fakeRefresher) {
        tuple = null;
        xcoded = null;
        this.id = id;
        this.plugin = plugin;
        this.refresher = fakeRefresher;
    }

    public Long getId() {
        return id;
    }

    public void setFullItem(FileLocation fullItem) {
        this.fullItem = fullItem;
    }

    public FileLocation getFullItem() {
        // Still the sentinel: tries to build from the tuple; if no tuple is found, the sentinel is
        // returned.
        if (fullItem == NO_FULLITEM_LOCATION) {
            refreshLocationsFromTuple(null);
        }
        return fullItem;
    }

    public String toString() {
        return (new StringBuffer(" id:        ").append(getId()).append('\n')
                .append(" full item: ").append(fullItem).append('\n')).toString();
    }

    /**
     * A SourcePlugin decides from the full item; any other non-null plugin counts as playable, and
     * a null plugin never does.
     */
    public boolean isPlayable() {
        if (plugin instanceof SourcePlugin) {
            return (plugin != null) ? ((SourcePlugin) plugin).isItemPlayable(getFullItem()) : false;
        } else {
            return (plugin != null) ? true : false;
        }
    }

    /**
     * @see #refreshLocationsFromTuple(TranscodedVersion)
     */
    public void refreshLocationsFromServer() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Refreshing urls from server for item " + this.toString());
        }
        if (refresher != null) {
            // Deleted items and items without a "guid" value are skipped; getTuple runs first
            // here, which also loads the metadata table that isOnCloud reads.
            if (TupleUtils.isDeleted(getTuple()) || !isOnCloud(getTuple())) {
                return;
            }
            xcoded = refresher.refreshItemTemporaryMetadata(getTuple());
            Log.debug(TAG_LOG, "xcoded is " + xcoded);
            // The tuple is reread after the server call, so the rebuilt location uses the database
            // state from after the refresh, together with the new transcoded version.
            refreshTupleFromDB();
            refreshLocationsFromTuple(xcoded);
        } else {
            Log.error(TAG_LOG, "null itemmetadatarefreher, unable to refresh metadata");
        }
    }

    private boolean isOnCloud(Tuple item) {
        return !item.isUndefined(metadata.getColIndexOrThrow("guid"));
    }

    public void refreshLocationsFromDB() {
        refreshTupleFromDB();
        refreshLocationsFromTuple(null);
    }

    protected void refreshTupleFromDB() {
        // The null object has no plugin, so querying would fail in getMetadata.
        if (this == NO_ITEM_LOCATION) {
            tuple = null;
        } else {
            tuple = MediaMetadataUtils.retrieveItemTuple(id, getMetadata());
        }
    }

    public Tuple getTuple() {
        // A null result is not cached, so each call tries the database again.
        if (tuple == null) {
            refreshTupleFromDB();
        }
        return tuple;
    }

    private Table getMetadata() {
        // The table is fetched once from the plugin and reused.
        if (metadata == null) {
            metadata = plugin.getMetadataTable();
        }
        return metadata;
    }

    /**
     * @param xcoded new xcoded to be inserted in the ItemLocation;
     * if xcoded is null the current full item's xcoded is kept
     */
    protected void refreshLocationsFromTuple(TranscodedVersion xcoded) {
        Tuple tuple = getTuple();
        if (tuple == null) {
            return;
        }

        if (xcoded == null) {
            // A null argument keeps the transcoded version of the current full item, which is null
            // while it is still the sentinel.
            xcoded = this.fullItem.xcoded;
            Log.debug(TAG_LOG, "Keeping current xcoded");
        }

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "refreshLocationsFromTuple with xcoded = " + fullItem.xcoded);
        }
        String mime = getMimeType(tuple);
        setFullItem(
                FileLocation
                        .createItemLocationFromTuple(tuple)
                        .withTranscodedVersion(xcoded)
                        .withMimeType(mime)
                        .withSourcePlugin(plugin)
        );

    }

    private String getMimeType(Tuple item) {
        String mimeType = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("mime"));
        // Falls back to the xcoded field, which only refreshLocationsFromServer sets, not to the
        // argument passed to refreshLocationsFromTuple.
        if (mimeType == null && this.xcoded != null) {
            mimeType = xcoded.getMimeType();
        }
        return mimeType;
    }

    public RefreshablePlugin getPlugin() {
        return plugin;
    }

// region INNER CLASSES

    abstract public class FileLocationInsideItemLocation extends FileLocation {

        public FileLocationInsideItemLocation(String name, String path, long handle) {
            super(name, path, handle);
            // Every inner location takes the owning ItemLocation's plugin at construction time.
            withSourcePlugin(ItemLocation.this.plugin);
        }

    }

    protected class FullItemLocation extends FileLocationInsideItemLocation {
        public FullItemLocation(String name, String path, Long handle){
            super(name, path, handle);
        }
    }

// end region - INNER CLASSES

}
