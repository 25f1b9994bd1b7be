package com.gallavio.client.source.metadata;

import com.gallavio.client.controller.ClientProperty;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.functional.Optional;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MediaMetadataUtils {

    private static final String TAG_LOG = "MediaMetadataUtils";

    /**
     * Maps a SAPI error code to an upload_content_status value. It is filled once in the static
     * block and never changed afterwards, so an unmapped code looks up to null.
     */
    private static final HashMap<String, Long> sapiErrorCodeToUploadStatus = new HashMap<>();

    static {
        sapiErrorCodeToUploadStatus.put("MED-1016", MediaMetadata.ITEM_ILLICIT);
        sapiErrorCodeToUploadStatus
                .put("MED-1017", MediaMetadata.ITEM_NOT_YET_VALIDATED);
        sapiErrorCodeToUploadStatus
                .put("MED-1021", MediaMetadata.ITEM_INFECTED);
    }

    /**
     * Add a media model to a table
     *
     * @param model media model to add to the table
     * @param table Table holding the items
     * @return <code>true</code> if the media model is added to the provider, <code>false</code> otherwise
     */
    public static boolean addItem(Tuple model, Table table) {
        try {
            table.open();
            table.insert(model);
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add item to table", e);

        } finally {
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Update a media model of a table
     *
     * @param newItem Media model to update
     * @param table   Table holding the items
     * @return <code>true</code> if the the model is successfully updated, <code>false</code> otherwise
     */
    public static boolean updateItem(Tuple newItem, Table table) {
        return updateItem(newItem, table, true);
    }

    /**
     * Update a media model of a table. To use this method you should be sure that all the object are well filled
     *
     * @param newItem Media model to update
     * @param table   Table holding the items
     * @return <code>true</code> if the the model is successfully updated, <code>false</code> otherwise
     */
    public static boolean updateItem(Tuple newItem, Table table, boolean overrideEmpty) {
        try {
            table.open();
            table.update(newItem, overrideEmpty);
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to update item to table", e);
        } finally {
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Remove a media model from the table.
     *
     * @param luid  Media model as {@link Long} to remove from the table
     * @param table Table to use for the removal operation
     * @return <code>true</code> if the media model is removed from the provider, <code>false</code> otherwise
     */
    public static boolean removeItem(Object luid, Table table) {
        try {
            // Reads the tuple before opening the table for the delete, because retrieveItemTuple
            // opens and closes the table on its own. The thumbnail and preview files are deleted
            // even when the row delete later fails.
            Tuple item = retrieveItemTuple(luid, table);
            removeItemThumbnail(item, "thumbnail_path");
            removeItemThumbnail(item, "preview_path");
            table.open();
            table.delete(luid);
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to remove item from table: " + luid, e);
        } finally {
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Get the local size of the media item. If the item is local only, the size will be taken from the file system. In
     * case of consistency problems between the size provided by the metada and the real size, this method will update
     * the metadata with the real size, retrieved from the file system.
     */
    public static long fixAndGetItemSize(Tuple item, Table table) {
        // Reads the size before any null check, so an item with an undefined size may fail here.
        long size = item.getLongField(item.getColIndexOrThrow("size"));
        String itemPath = getItemPath(item);
        if (StringUtil.isNotNullNorEmpty(itemPath)) {
            File file = new File(itemPath);
            if (file.exists()) {
                long fsSize = file.length();
                if (fsSize != size) {
                    // There is a mismatch between the size from the filesystem and the size from the metadata,
                    // update the metadata with the size from filesystem.
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "Local file size and metadata mismatch [sizeFromMetadata=" + size
                                + ", sizeFromFileSystem=" + fsSize + "] updating metadata");
                    }
                    // The caller's tuple is corrected in memory as well. Only the size column is
                    // written to storage, through a fresh row with overrideEmpty=false, so the
                    // other columns stored for the row are not overwritten.
                    item.setField(item.getColIndexOrThrow("size"), fsSize);
                    Tuple newItem = table.createNewRow(item.getKey());
                    newItem.setField(newItem.getColIndexOrThrow("size"), fsSize);
                    MediaMetadataUtils.updateItem(newItem, table, false);
                }
                // The filesystem size wins whenever the file exists. When there is no path or no
                // file, the metadata size is returned unchanged.
                size = fsSize;
            }
        }
        return size;
    }

    private static void removeItemThumbnail(Tuple item, String thumbPathColName) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "removeItemThumbnail " + thumbPathColName);
        }
        try {
            String thumbnailPath = item
                    .getStringFieldOrNullIfUndefined(item.getColIndexOrThrow(thumbPathColName));
            if (StringUtil.isNullOrEmpty(thumbnailPath)) {
                return;
            }
            if (thumbnailPath.startsWith("file://")) {
                thumbnailPath = thumbnailPath.substring(7);
            }
            File file = new File(thumbnailPath);
            if (file.exists()) {
                file.delete();

                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Removed thumbnail: " + thumbnailPath);
                }
            } else {
                Log.error(TAG_LOG, "File " + thumbnailPath + " does not exist");
            }

        } catch (Throwable t) {
            Log.error(TAG_LOG, "Unable to remove thumbnail", t);
        }

    }

    /**
     * Query the media source to retrieve the media model with the specified luid
     *
     * @param luid  Media model as {@link Long} to retrieve
     * @param table Table to use for the query operation
     * @return the retrieved tuple, null if no item was found or the query failed
     */
    public static Tuple retrieveItemTuple(Object luid, Table table) {
        // Returns only the first match, or null when nothing is found or an IOException occurs.
        // The cursor is closed before the table.
        QueryResult tuplesCursor = null;
        try {
            table.open();
            tuplesCursor = table.query(new QueryFilter(luid));
            if (tuplesCursor.hasMoreElements()) {
                return (Tuple) tuplesCursor.nextElement();
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to retrieve items tuples", e);
        } finally {
            if (tuplesCursor != null) {
                try {
                    tuplesCursor.close();
                } catch (Exception e) {
                }
            }
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Query the media source to retrieve the media models with the specified luids
     *
     * @param luids - luids of the media items to retrieve.
     * @param table Table to use for the query operation
     * @return a vector with the retrieved tuples
     */
    public static Vector retrieveItemsTuples(Vector luids, Table table) {
        return retrieveItemsTuples(luids, table, null, false);
    }

    /**
     * Lists of more than 100 luids are queried in chunks of 100. For example, 250 luids become
     * queries of 100, 100 and 50, and the results are concatenated in input order. The limit
     * applies to each chunk, not to the whole result, so with a limit of 10 and 250 luids up to 30
     * tuples can come back.
     */
    public static Vector retrieveItemsTuples(Vector luids, Table table, Integer limit, boolean excludeThumbnails) {
        if (luids.size() > 100) {

            // chunkify the query
            Vector results = new Vector(luids.size());
            Vector luidsChunk = new Vector(100);
            Enumeration en = luids.elements();
            while (en.hasMoreElements()) {
                luidsChunk.add(en.nextElement());
                if (luidsChunk.size() >= 100) {
                    results.addAll(retrieveItemsTuplesInternal(luidsChunk, table, limit, excludeThumbnails));
                    // Starts a fresh Vector instead of clearing the old one, because the previous
                    // chunk has already been handed to the query.
                    luidsChunk = new Vector(100);
                }
            }
            // Queries the last partial chunk. When the size is an exact multiple of 100, this
            // chunk is empty and runs one query with an empty luid filter.
            results.addAll(retrieveItemsTuplesInternal(luidsChunk, table, limit, excludeThumbnails));
            return results;
        } else {
            return retrieveItemsTuplesInternal(luids, table, limit, excludeThumbnails);
        }
    }

    private static Vector retrieveItemsTuplesInternal(Vector luids, Table table, Integer limit, boolean excludeThumbnails) {
        Vector tuples = new Vector();
        QueryResult tuplesCursor = null;

        try {
            table.open();

            if (limit == null) {
                tuplesCursor = table.query(new QueryFilter(luids));
            } else {
                tuplesCursor = table.query(new QueryFilter(luids), limit, excludeThumbnails);
            }

            while (tuplesCursor.hasMoreElements()) {
                tuples.add(tuplesCursor.nextElement());
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to retrieve items tuples", e);
        } finally {
            if (tuplesCursor != null) {
                try {
                    tuplesCursor.close();
                } catch (Exception e) {
                }
            }
            try {
                table.close();
            } catch (IOException e) {
            }
        }

        return tuples;
    }

    /**
     * Retrieve the size of the media item
     *
     * @param item The media item
     * @return the size of the item
     */
    public static Long getItemSize(Tuple item) {
        return getItemLongValue("size", item);
    }

    /**
     * Retrieve the local path of the media item. The local path of the item is defined by the item_path column of the
     * media tuple
     *
     * @param item The item media tuple
     * @return a string with the path of the local media, null if the local path is not available
     */
    public static String getItemPath(Tuple item) {
        String itemPath = getItemStringValue("item_path", item);
        if (itemPath != null && itemPath.startsWith("file://")) {
            itemPath = itemPath.substring(7);
        }
        return itemPath;
    }

    /**
     * Retrieve the local path of the preview of the given media item. The local path of the preview is defined by the
     * preview_path column of the media tuple
     *
     * @param item The item media tuple @return a string with the path of the local media preview, null if the local
     *             path is not available
     */
    public static String getItemPreviewPath(Tuple item) {
        String itemPreviewPath = getItemStringValue("preview_path", item);
        if (itemPreviewPath != null && itemPreviewPath.startsWith("file://")) {
            itemPreviewPath = itemPreviewPath.substring(7);
        }
        return itemPreviewPath;
    }

    /**
     * Retrieve the local path of the thumbnail of the given media item. The local path of the thumbnail is defined by
     * the thumbnail_path column of the media tuple
     *
     * @param item The item media tuple @return a string with the path of the local media thumbnai, null if the local
     *             path is not available
     */
    public static String getItemThumbnailPath(Tuple item) {
        String thumbnailPath = getItemStringValue("thumbnail_path", item);
        if (thumbnailPath != null && thumbnailPath.startsWith("file://")) {
            thumbnailPath = thumbnailPath.substring(7);
        }
        return thumbnailPath;
    }

    /**
     * Retrieve the guid of the given media item. The guid is defined by the guid column of the media tuple
     *
     * @param item The item media tuple @return the guid of the item, null if not defined
     */
    public static String getItemGuid(Tuple item) {
        return getItemStringValue("guid", item);
    }

    /**
     * Retrieve the media type of the given media item. The media type is defined by the media_type column of the media
     * tuple
     *
     * @param item The item media tuple @return the media type of the item
     */
    public static String getMediaMetadataType(Tuple item) {
        return item.getStringField(item.getColIndexOrThrow("media_type"));
    }

    /**
     * Retrieve the value of a column for the given item. The value can be retrievedonly if the column is defined in the
     * tuple
     *
     * @param name the name of the column.
     * @param item the media item.
     * @return the string value of the column, null if the value is not available.
     */
    public static String getItemStringValue(String name, Tuple item) {
        if (item == null) {
            return null;
        }
        return item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow(name));
    }

    /**
     * Retrieve the value of a column for the given item. The value can be retrieved only if the column is defined in the
     * tuple
     *
     * @param name the name of the column.
     * @param item the media item.
     * @return the value of the column.
     */
    public static Long getItemLongValue(String name, Tuple item) {
        return item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow(name));
    }

    /**
     * Retrieve a media item whose column value matches the given one.
     *
     * @param column The column we want to filter on
     * @param value  The value of the column
     * @param table  the table holding the items
     * @return the tuple matching the given value. <code>null</code> if none was found
     */
    public static Tuple findItemWithValue(String column, Object value, Table table) {
        QueryResult tuplesCursor = null;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();
            filter.addValueFilter(table.getColIndexOrThrow(column), true, 0,
                    value);
            tuplesCursor = table.query(filter);
            // Calls nextElement without checking hasMoreElements, so the behaviour when nothing
            // matches depends on QueryResult.
            Tuple item = (Tuple) tuplesCursor.nextElement();
            return item;
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to retrieve item tuple", e);
        } finally {
            // Closes the table before the cursor, which is the opposite order from
            // retrieveItemTuple.
            if (table != null) {
                try {
                    table.close();
                } catch (Exception e) {
                }
            }
            if (tuplesCursor != null) {
                try {
                    tuplesCursor.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Matches on the file name first, then compares canonical paths case-insensitively. Both paths
     * are normalised to the legacy emulated form so that the same file seen through different user
     * mounts is recognised.
     */
    public static Tuple findItemForLocalFile(File localFile, Table table) {
        QueryResult tuplesCursor = null;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();
            int nameColIndex = table.getColIndexOrThrow("name");
            int pathColIndex = table.getColIndexOrThrow("item_path");
            // getCanonicalPath may throw an IOException; that is caught below and the method then
            // returns null.
            String localFileCanonicalPath = convertToLegacyEmulatedPath(localFile.getCanonicalPath());
            filter.addValueFilter(nameColIndex, true, 0,
                    localFile.getName());
            tuplesCursor = table.query(filter);
            Tuple item;
            while (tuplesCursor.hasMoreElements()) {
                item = (Tuple) tuplesCursor.nextElement();
                if (isLocalItem(item)) {
                    String itemPath = removeFileProtocolFromPath(item.getStringField(pathColIndex));
                    File itemLocalFile = new File(itemPath);
                    String itemCanonicalPath = convertToLegacyEmulatedPath(itemLocalFile.getCanonicalPath());
                    if (itemCanonicalPath.equalsIgnoreCase(localFileCanonicalPath)) {
                        return item;
                    }
                }
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to retrieve item for local file: " + localFile.getPath(), e);
        } finally {
            if (table != null) {
                try {
                    table.close();
                } catch (Exception e) {
                }
            }
            if (tuplesCursor != null) {
                try {
                    tuplesCursor.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Rewrites any numbered user segment to "legacy". For example,
     * "/storage/emulated/0/DCIM/a.jpg" becomes "/storage/emulated/legacy/DCIM/a.jpg".
     */
    public static String convertToLegacyEmulatedPath(String path) {
        return path.replaceAll("/emulated/([0-9]+)/", "/emulated/legacy/");
    }

    public static String removeFileProtocolFromPath(String uriPath) {
        return uriPath.replace("file://", "");
    }

    /**
     * Filters on all the column/value pairs together, matched by position. The values array must
     * be at least as long as the columns array.
     */
    public static Tuple findItemWithValues(String[] columns, Object[] values, Table table) {
        QueryResult tuplesCursor = null;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();
            for (int i = 0; i < columns.length; i++) {
                filter.addValueFilter(table.getColIndexOrThrow(columns[i]),
                        true, 0,
                        values[i]);
            }

            tuplesCursor = table.query(filter);
            Tuple item = (Tuple) tuplesCursor.nextElement();
            return item;
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to retrieve item tuple", e);
        } finally {
            if (table != null) {
                try {
                    table.close();
                } catch (Exception e) {
                }
            }
            if (tuplesCursor != null) {
                try {
                    tuplesCursor.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Count all the items of the given table.
     *
     * @param table  the table holding the items
     * @return the amount of items in the table, 0 if the query failed
     */
    public static int getTotalItemsCount(Table table) {
        QueryResult tuplesCursor = null;
        try {
            table.open();
            // Counts every row through an unfiltered query and returns 0 on an IOException.
            tuplesCursor = table.query();
            return tuplesCursor.getCount();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to retrieve item tuple", e);
        } finally {
            if (table != null) {
                try {
                    table.close();
                } catch (Exception e) {
                }
            }
            if (tuplesCursor != null) {
                try {
                    tuplesCursor.close();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    public static int getItemsCountWithValue(String column, Object value, Table table) {
        QueryResult tuplesCursor = null;
        try {
            table.open();
            QueryFilter filter = table.createQueryFilter();
            filter.addValueFilter(table.getColIndexOrThrow(column), true, 0,
                    value);
            tuplesCursor = table.query(filter);
            return tuplesCursor.getCount();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to retrieve item tuple", e);
        } finally {
            if (table != null) {
                try {
                    table.close();
                } catch (Exception e) {
                }
            }
            if (tuplesCursor != null) {
                try {
                    tuplesCursor.close();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * Returns null for any code not in the map, so callers must handle a missing status.
     */
    public static Long getUploadStatusFromSapiErrorCode(String sapiErrorCode) {
        return sapiErrorCodeToUploadStatus.get(sapiErrorCode);
    }

    /**
     * Returns <code>true</code> if the given uri is local. A local uri has the form: a) file://path b) /path where path
     * is a valid path. Internal uris are considered local too (i.e. provider://internal/image)
     *
     * @param uri the uri
     * @return <code>true</code> if the uri is local, <code>false</code> otherwise
     */
    public static boolean isLocalURI(String uri) {
        return StringUtil.isNotNullNorEmpty(uri)
                && (uri.startsWith("file://") || uri.startsWith("provider://") || uri.startsWith("/"));
    }

    /**
     * Returns <code>true</code> if the given uri is remote. Currently the method checks that the uri starts with "http"
     *
     * @param uri the uri
     * @return <code>true</code> if the uri is remote, <code>false</code> otherwise
     */
    public static boolean isRemoteURI(String uri) {
        // Any scheme starting with "http", including https, counts as remote.
        return StringUtil.isNotNullNorEmpty(uri) && uri.startsWith("http");
    }

    /**
     * Checks whether the given media model is available on cloud, i.e. its upload content status is either uploaded
     * (2) or copyrighted (6).
     *
     * @return <code>true</code> if the media model is present on cloud, <code>false</code> otherwise
     */
    public static boolean isOnCloud(Tuple tuple) {
        Long status = tuple.getLongFieldOrNullIfUndefined(
                tuple.getColIndexOrThrow("upload_content_status"));

        // Only statuses 2 and 6 count as on cloud; an undefined status returns false.
        return !(status == null
                || status.longValue() != MediaMetadata.ITEM_COMPLETELY_UPLOADED
                && status.longValue() != MediaMetadata.ITEM_COPYRIGHTED);
    }

    /**
     * Blocks the calling thread. A luid with no stored tuple makes the result false, and an empty
     * list returns true.
     */
    public static boolean areOnCloud(List<Long> luids, Table table) {
        //Convert list of luids into Observable and retrieve all the related tuples. If every item
        //is present and marked as OnCloud, the return true, else false
        return Observable.fromIterable(luids)
                .map(luid -> Optional.ofNullable(retrieveItemTuple(luid, table)))
                .all(optTuple -> optTuple.isPresent() && isOnCloud(optTuple.get()))
                .blockingGet();
    }

    /**
     * Only the value 1 means deleted; an undefined value means not deleted.
     */
    public static boolean isItemDeleted(Tuple tuple) {
        Long deleted = tuple.getLongFieldOrNullIfUndefined(tuple.getColIndexOrThrow("deleted"));
        if (deleted == null) {
            return false;
        }
        return deleted.longValue() == 1L;
    }

    /**
     * An item needs both a non-empty guid and an on-cloud status to count as remote.
     */
    public static boolean isRemoteItem(Tuple item) {
        return StringUtil.isNotNullNorEmpty(getItemGuid(item)) && isOnCloud(item);

    }


    /**
     * Checks whether the media item is remote only, i.e. the media is on cloud and the local path, if present, is not a
     * valid URI
     *
     * @param item the item to be tested
     * @return true if the item is remote only (we can download it), false otherwise
     */
    public static boolean isRemoteOnlyItem(Tuple item) {
        return isRemoteItem(item) && !isLocalItem(item);
    }

    /**
     * Local is decided only by the form of item_path through isLocalURI; whether the file exists
     * is not checked.
     */
    public static boolean isLocalItem(Tuple item) {
        boolean result = false;

        if (item == null) {
            return false;
        }
        String itemPath = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("item_path"));
        result = isLocalURI(itemPath);

        return result;
    }

    /**
     * When given a null item this returns false, since isLocalItem returns false first.
     */
    public static boolean isLocalOnlyItem(Tuple item) {
        return isLocalItem(item) && !isRemoteItem(item);
    }

    public static boolean isItemOversize(Tuple item) {
        // Unboxes the size, so an item with an undefined size throws NullPointerException.
        return getItemSize(item) > Controller.getInstance().getCustomization().getMaxAllowedFileSizeForItems();
    }

    /**
     * Checks whether the given media model is a copyrighted file. If the media model has an upload_content_status
     * column set to 6, this means that the item is a copyrighted file
     */
    public static boolean isCopyrighted(Tuple tuple) {
        return hasUploadStatus(tuple, MediaMetadata.ITEM_COPYRIGHTED);
    }

    /**
     * Checks whether the given media model is a favorite item. If the media model has a favorite column set to 1,
     * it means that the item is considered a favorite
     */
    public static boolean isFavorite(Tuple tuple) {
        if (tuple == null) {
            return false;
        }
        Long mediaFavorite = tuple.getLongFieldOrDefault(tuple.getColIndexOrThrow("favorite"), 0L);
        return mediaFavorite == 1L;
    }

    /**
     * Checks whether the given media model is an item that needs to be validated, supposedly on-device. If the media
     * model has an upload_content_status column set to 4 or 8, this means that the item needs to be validated
     */
    public static boolean isNotYetValidated(Tuple tuple) {
        return hasUploadStatus(tuple, MediaMetadata.ITEM_NOT_YET_VALIDATED)
                || hasUploadStatus(tuple, MediaMetadata.ITEM_ASYNC_UPLOAD_IN_PROGRESS);
    }

    /**
     * Checks whether the given media model is a malicious file or not. If the media model has an
     * upload_content_status column set to 7, this means that the item is a malicious file.
     */
    public static boolean isInfected(Tuple tuple) {
        return hasUploadStatus(tuple, MediaMetadata.ITEM_INFECTED);
    }

    /** Checks whether the given media model is a failed asynchronous upload.
     * If the media model has an upload_content_status column set to 9,
     * this means that the item is an item for which the upload fails/failed.
     */
    public static boolean isAsyncUploadFailed(Tuple tuple) {
        return hasUploadStatus(tuple, MediaMetadata.ITEM_ASYNC_UPLOAD_FAILED);
    }

    /**
     * A null tuple or an undefined status never matches.
     */
    private static boolean hasUploadStatus(Tuple tuple, long uploadStatus) {
        if (tuple == null) {
            return false;
        } else {
            int uploadStatusIndex = tuple.getColIndexOrThrow("upload_content_status");
            return !tuple.isUndefined(uploadStatusIndex)
                    && tuple.getLongField(uploadStatusIndex).longValue() == uploadStatus;
        }
    }

    /**
     * Writes only the given column, through a new row keyed like the item; the item itself is left
     * unchanged.
     */
    public static boolean updateItemValue(Tuple item, String column, Object value, Table table) {
        Tuple newItem = table.createNewRow(item.getKey());
        newItem.setField(table.getColIndexOrThrow(column), value);

        try {
            table.open();
            table.update(newItem);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to update item tuple", e);
            return false;
        } finally {
            try {
                table.close();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Attempts to restore the given media item to its remote state
     *
     * @param item the media item. <b>Make sure this item is on-cloud before passing it to this method!</b>
     * @param table the table holding the items
     */
    public static boolean restoreItemToRemote(Tuple item, Table table) {
        // Clears item_path to an empty string, which isLocalURI treats as not local.
        return updateItemValue(item, "item_path", "", table);
    }

    /**
     * Attempts to restore the given media item to its local state, also updating the local path
     *
     * @param item ther media item
     * @param file the new image local path
     * @param table the table holding the items
     * @return true if the item was successfully updated, false otherwise
     */
    public static boolean restoreItemToLocal(Tuple item, File file, Table table) {
        Tuple newItem = table.createNewRow(item.getKey());
        newItem.setField(table.getColIndexOrThrow("item_path"), "file://" + file.getPath());
        if (file.getParentFile() != null) {
            newItem.setField(
                    table.getColIndexOrThrow("native_folder_name"), file.getParentFile().getName());
        }

        //Converting the item back to local only:
        //item_remote_dirty needs to be reset since if there is a local copy
        //it means that it is not dirty
        newItem.setField(table.getColIndexOrThrow("item_remote_dirty"), 0L);

        try {
            table.open();
            table.update(newItem);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to update item tuple", e);
            return false;
        } finally {
            try {
                table.close();
            } catch (Exception e) {
            }
        }
        return true;
    }

    public static boolean setDirty(Tuple item, Table table, boolean isDirty) {
        return updateItemValue(item, "dirty", isDirty ? 1L : 0L, table);
    }

    public static boolean setDirtyContent(Tuple item, Table table, boolean isDirtyContent) {
        return updateItemValue(item, "dirty_content", isDirtyContent ? 1L : 0L, table);
    }

    public static void removeFromDigitalLife(Long itemLuid, Table table, Table digitalLifeTable) {
        QueryResult result = null;

        try {

            table.open();

            // Only the first matching row is processed. The table opened here is opened again by
            // the nested call; that call's finally closes it, and this method closes it once more.
            result = table.query(table.createQueryFilter(itemLuid));

            if (result.hasMoreElements()) {
                Tuple item = result.nextElement();
                if (item != null) {
                    removeFromDigitalLife(item, table, digitalLifeTable);
                } else {
                    Log.error(TAG_LOG, "Cannot find an item with id " + itemLuid);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error in finding item with id " + itemLuid, e);
        } finally {
            if (result != null) {
                result.close();
            }

            try {
                table.close();
            } catch (Exception e) {
            }
        }
    }

    public static void removeFromDigitalLife(Tuple item, Table table, Table digitalLifeTable) {

        String name = item.getStringFieldOrNullIfUndefined(
                item.getColIndexOrThrow("name"));

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Removing item from digital life: " + name);
        }

        try {

            table.open();
            digitalLifeTable.open();

            Object luid = item.getKey();

            // Only local items are copied into the digital life table, after being reset. Remote
            // items are simply deleted from the source table.
            if (isLocalItem(item)) {
                prepareItemToBeRemovedFromDigitalLife(item);
                // The insert happens before the delete, so a failed insert also skips the delete
                // and the row stays in the source table.
                digitalLifeTable.insert(item);
            }

            table.delete(luid);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to remove item from digital life: " + item.getKey(), e);
        } finally {
            try {
                table.close();
            } catch (IOException e) {
            }

            try {
                digitalLifeTable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Queues the operations instead of executing them; the caller must run bulkInserts and
     * bulkDeletes. The codes 0 and 2 select insert and delete.
     */
    public static void removeFromDigitalLife(Tuple item, Table table,
                                             Table digitalLifeTable,
                                             Vector<Table.BulkOperation> bulkDeletes,
                                             Vector<Table.BulkOperation> bulkInserts) {

        String name = item.getStringFieldOrNullIfUndefined(
                item.getColIndexOrThrow("name"));

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Removing item from digital life: " + name);
        }

        try {

            Object luid = item.getKey();

            if (isLocalItem(item)) {
                prepareItemToBeRemovedFromDigitalLife(item);
                // operation 0: insert
                bulkInserts.addElement(digitalLifeTable.new BulkOperation(0, item));
            }

            // operation 2: delete
            bulkDeletes.addElement(table.new BulkOperation(2, luid));
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to remove item from digital life: " + item.getKey(), e);
        }
    }

    /**
     * Mutates the given tuple in place and clears the guid, so the copy no longer refers to the
     * cloud item.
     */
    private static void prepareItemToBeRemovedFromDigitalLife(Tuple item) {
        item.setField(item.getColIndexOrThrow("synchronized"), 0L);
        item.setField(item.getColIndexOrThrow("deleted"), 0L);
        item.setField(item.getColIndexOrThrow("dirty"), 0L);
        item.setField(item.getColIndexOrThrow("dirty_content"), 0L);
        item.setField(item.getColIndexOrThrow("upload_permanent_errors"), 0L);
        item.setField(item.getColIndexOrThrow("guid"), "");

        int uploadStatusIndex = item.getColIndexOrThrow("upload_content_status");
        // An undefined upload_content_status is read as null and reset like any other status.
        Long uploadStatus = item.getLongFieldOrNullIfUndefined(uploadStatusIndex);

        // statuses 5 and 7 are kept, every other one is reset
        if (uploadStatus == null || (uploadStatus.longValue() != MediaMetadata.ITEM_ILLICIT && uploadStatus.longValue() != MediaMetadata.ITEM_INFECTED)) {
            item.setField(uploadStatusIndex, MediaMetadata.ITEM_NOT_UPLOADED);
        }
    }

    /**
     * Deletes from table1 before inserting into table2, so a failed insert loses the item from
     * both tables.
     */
    public static void moveItem(Tuple item, Table table1, Table table2) {
        try {
            table1.open();
            table1.delete(item.getKey());
            table2.open();
            table2.insert(item);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to move item: " + item.getKey(), e);
        } finally {
            try {
                table1.close();
            } catch (Exception e) {
            }
            try {
                table2.close();
            } catch (Exception e) {
            }
        }

    }

    public static void updateItemParent(Table table, Tuple item, long alId) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "updateItemParent");
        }

        try {
            table.open();
            Tuple newItem = table.createNewRow(item.getKey());
            newItem.setField(newItem.getColIndexOrThrow("parent_folder_id"), alId);
            table.update(newItem);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to update item parent", e);
        } finally {
            try {
                table.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Two nulls are equal, and one null against a tuple is not equal. Only the listed columns are
     * compared, and column indexes are taken from tuple1, so both tuples must share the same
     * layout.
     */
    public static boolean areTheSameTuple(Tuple tuple1, Tuple tuple2) {
        if (tuple1 == null && tuple2 == null) {
            return true;
        } else if (tuple1 == null || tuple2 == null) {
            return false;
        }
        int thumbnailIndex = tuple1.getColIndexOrThrow("thumbnail_path");
        int previewIndex = tuple1.getColIndexOrThrow("preview_path");
        int itemPathIndex = tuple1.getColIndexOrThrow("item_path");
        int mediaNameIndex = tuple1.getColIndexOrThrow("name");
        int mediaSizeIndex = tuple1.getColIndexOrThrow("size");
        int mediaMimeIndex = tuple1.getColIndexOrThrow("mime");
        int remoteUrlIndex = tuple1.getColIndexOrThrow("item_remote_url");
        int mediaExported = tuple1.getColIndexOrThrow("exported");

        return !(isDifferent(tuple1.getStringField(thumbnailIndex), tuple2.getStringField(thumbnailIndex))
                || isDifferent(tuple1.getStringField(previewIndex), tuple2.getStringField(previewIndex))
                || isDifferent(tuple1.getStringField(itemPathIndex), tuple2.getStringField(itemPathIndex))
                || isDifferent(tuple1.getStringField(mediaNameIndex), tuple2.getStringField(mediaNameIndex))
                || isDifferent(tuple1.getLongField(mediaSizeIndex), tuple2.getLongField(mediaSizeIndex))
                || isDifferent(tuple1.getStringFieldOrNullIfUndefined(mediaMimeIndex),
                tuple2.getStringFieldOrNullIfUndefined(mediaMimeIndex))
                || isDifferent(tuple1.getStringFieldOrNullIfUndefined(remoteUrlIndex),
                tuple2.getStringFieldOrNullIfUndefined(remoteUrlIndex))
                || isDifferent(tuple1.getStringFieldOrNullIfUndefined(mediaExported),
                tuple2.getStringFieldOrNullIfUndefined(mediaExported)));
    }

    /**
     * A null s1 against a non-null s2 counts as different.
     */
    private static boolean isDifferent(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return false;
        } else if (s1 == null) {
            return true;
        } else {
            return !s1.equals(s2);
        }
    }

    private static boolean isDifferent(Long l1, Long l2) {
        if (l1 == null && l2 == null) {
            return false;
        } else if (l1 == null) {
            return true;
        } else {
            // Unboxes l2, so a null l2 with a non-null l1 throws NullPointerException.
            return l1.longValue() != l2.longValue();
        }
    }

    public static String getGuidFromLuid(Long luid, Table table) {
        Vector<Long> luids = new Vector<Long>(1);
        luids.add(luid);
        Vector<String> guids = getGuidsFromLuids(luids, table);
        if (guids != null && guids.isEmpty() == false) {
            return guids.get(0);
        } else {
            return null;
        }
    }

    public static Vector<String> getGuidsFromLuid(Long luid, Table table) {
        Vector<Long> luids = new Vector<Long>(1);
        luids.add(luid);
        return getGuidsFromLuids(luids, table);
    }

    /**
     * Luids with no stored row are skipped, so the result may be shorter than the input and
     * positions may not line up. Undefined guids are added as null.
     */
    public static Vector<String> getGuidsFromLuids(Vector<Long> luids, Table table) {
        Vector<String> guids = new Vector<String>(luids.size());

        int guidColumnIndex = table.getColIndexOrThrow("guid");
        for (Long lid : luids) {
            Tuple tuple = MediaMetadataUtils.retrieveItemTuple(lid, table);
            if (tuple == null) {
                Log.info(TAG_LOG, "null tuple, skipping");
                continue;
            }
            String g = tuple.getStringFieldOrNullIfUndefined(guidColumnIndex);
            guids.add(g);
        }
        return guids;
    }

    /**
     * Unlike the Vector overload, this one also drops null and empty guids.
     */
    public static List<String> getGuidsFromLuids(List<Long> luids, Table table) {
        List<String> guids = new ArrayList<String>();

        int guidColumnIndex = table.getColIndexOrThrow("guid");
        for (Long lid : luids) {
            Tuple tuple = MediaMetadataUtils.retrieveItemTuple(lid, table);
            if (tuple == null) {
                Log.info(TAG_LOG, "null tuple, skipping");
                continue;
            }
            String g = tuple.getStringFieldOrNullIfUndefined(guidColumnIndex);
            if (StringUtil.isNotNullNorEmpty(g)) {
                guids.add(g);
            }
        }
        return guids;
    }

    /**
     * Returns null when no row has the guid, because the result list is empty.
     */
    public static Long getLuidFromGuid(String guid, Table table) {
        Vector<String> guids = new Vector<String>();
        guids.add(guid);
        List<Long> luids = getLuidsFromGuids(guids, table);
        return luids.isEmpty() ? null : luids.get(0);
    }

    public static List<Long> getLuidsFromGuids(List<String> guids, Table table) {
        Vector<Long> luids = new Vector<Long>(guids.size());

        int idColumnIndex = table.getColIndexOrThrow("id");
        for (String g : guids) {
            Tuple tuple = getItemFromGuid(g, table);
            if (tuple != null) {
                luids.add(tuple.getLongField(idColumnIndex));
            }
        }
        return luids;
    }

    /**
     * An item with no origin, an empty origin or no origin column at all counts as "omh".
     */
    public static boolean isOneMediaHubItem(Tuple item) {
        try {
            String origin = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("origin"));
            return StringUtil.isNullOrEmpty(origin) || "omh".equals(origin);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public static boolean isFacebookItem(Tuple item) {
        return originHandler("facebook", item);
    }

    public static boolean isDropboxItem(Tuple item) {
        return originHandler("dropbox", item);
    }

    public static boolean isGmailItem(Tuple item) {
        return originHandler("gmail", item);
    }

    public static boolean isInstagramItem(Tuple item) {
        return originHandler("instagram", item);
    }

    /**
     * An item with no origin column never matches.
     */
    public static boolean originHandler(String origin, Tuple item) {
        try {
            String o = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("origin"));
            return origin.equals(o);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String getItemOrigin(Tuple item) {
        return item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("origin"));
    }

    /**
     * Stops and returns true at the first local-only item; a missing tuple is treated as not
     * local-only.
     */
    public static boolean containsLocalOnlyItems(Collection<Long> luids, Table table) {
        if (luids == null || table == null) {
            return false;
        }
        for (Long luid : luids) {
            Tuple item = retrieveItemTuple(luid, table);
            if (isLocalOnlyItem(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the numeric id as a guid string, for example 42 becomes "42".
     */
    public static Tuple getItemFromGuid(long itemId, Table table) {
        return getItemFromGuid(String.valueOf(itemId), table);
    }

    /**
     * Unlike the other queries, this neither opens nor closes the table, so the caller must have
     * the table open.
     */
    public static Tuple getItemFromGuid(String guid, Table table) {
        Tuple result = null;
        QueryFilter filter = table.createQueryFilter();
        filter.addValueFilter(table.getColIndexOrThrow("guid"), true, 0,
                guid);

        QueryResult cursor = null;
        try {
            cursor = (QueryResult) table.query(filter);
            if (cursor.hasMoreElements()) {
                result = (Tuple) cursor.nextElement();
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, String.format("Unable to get item id for this item:%s", guid), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static boolean hasThumbnailOrPreview(Tuple item) {
        return hasStringField(item, "thumbnail_path")
                || hasStringField(item, "preview_path")
                || hasStringField(item, "preview_remote_url")
                || hasStringField(item, "thumbnail_remote_url");
    }

    private static boolean hasStringField(Tuple item, String fieldName) {
        try {
            return StringUtil.isNotNullNorEmpty(
                    item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow(fieldName)));
        } catch (Exception e) {
            return false;
        }
    }

    public static String getFilename(Tuple item) {
        return getItemStringValue("name", item);
    }

    public static long getCreationDate(Tuple item) {
        // Unboxes the value, so an undefined creation_date throws NullPointerException.
        return getItemLongValue("creation_date", item);
    }

    public static String getItemOrPreviewPath(Tuple tuple) {
        String itemPath = getItemPath(tuple);
        return itemPath == null ? getItemPreviewPath(tuple) : itemPath;
    }

    /**
     * An item with no owner is treated as owned by the current user.
     */
    public static boolean isCurrentUserTheOwner(Tuple tuple) {
        if (tuple == null) {
            return false;
        }
        final String currentUserId = Controller.getInstance().getConfiguration().getProfileModel().getUserid();
        final String owner = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("owner"));
        if (owner == null) {
            // it means there is not the owner: which is in case of item not shared
            // so we return true as item belongs to the currentUser
            return true;
        }
        return owner.equals(currentUserId);
    }

    /**
     * Queries only the guid column and skips empty guids. The table is opened but never closed
     * here.
     */
    public static ArrayList<String> getAllItemsGuids(Table table) {
        QueryResult result = null;
        ArrayList<String> itemsGuids = new ArrayList<String>();
        try {
            table.open();
            result = table.query(new String[]{"guid"},
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    true);
            if (result != null) {
                while (result.hasMoreElements()) {
                    String guid = getItemGuid(result.nextElement());
                    if (StringUtil.isNotNullNorEmpty(guid)) {
                        itemsGuids.add(guid);
                    }
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot retrieve items guids", e);
        } finally {
            if (result != null) {
                result.close();
            }
        }
        return itemsGuids;
    }

    public static boolean isMovie(Tuple item) {
        Optional<String> isMovieClientProp = getClientPropertyValue(item, ClientProperty.IS_MOVIE);
        boolean isMovie = false;
        if (isMovieClientProp.isPresent()) {
            isMovie = "true".equalsIgnoreCase(isMovieClientProp.get());
        }
        return isMovie;
    }

    /**
     * client_properties is a JSON array of objects with name and value keys, and the first entry
     * with a matching name wins. Any parse error is logged and gives an empty result.
     */
    public static Optional<String> getClientPropertyValue(Tuple item, ClientProperty clientProperty) {
        try {
            int clientPropertiesIndex = item.getColIndexOrThrow("client_properties");
            if (item.isUndefined(clientPropertiesIndex)) {
                return Optional.empty();
            }
            final JSONArray jsonClientProperties = new JSONArray(item.getStringField(clientPropertiesIndex));
            for (int i = 0; i < jsonClientProperties.length(); i++) {
                final JSONObject jsonClientProperty = jsonClientProperties.getJSONObject(i);
                if (jsonClientProperty.getString("name").equals(clientProperty.getName())) {
                    String value = jsonClientProperty.getString("value");
                    return Optional.of(value);
                }
            }
            return Optional.empty();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to retrieve client property", e);
            return Optional.empty();
        }
    }

    /**
     * Writes the whole tuple with overrideEmpty=true. If the id is not found, the null tuple makes
     * putClientProperty log an error.
     */
    public static void updateClientProperty(Long mediaItemId, Table table, ClientProperty clientProperty, String value) {
        Tuple item = MediaMetadataUtils.retrieveItemTuple(mediaItemId, table);
        putClientProperty(item, clientProperty, value);
        updateItem(item, table);
    }

    /**
     * Insert or replace a client property's value
     */
    public static void putClientProperty(Tuple item, ClientProperty clientProperty, String value) {

        try {
            int clientPropertiesIndex = item.getColIndexOrThrow("client_properties");
            JSONArray clientProperties;

            // An existing entry is replaced at the same index, otherwise a new one is appended; an
            // undefined column starts a new array.
            if (!item.isUndefined(clientPropertiesIndex)) {

                clientProperties = new JSONArray(item.getStringField(clientPropertiesIndex));

                boolean updated = false;

                for (int i = 0; i < clientProperties.length(); i++) {
                    final JSONObject clientPropertyObject = clientProperties.getJSONObject(i);
                    if (clientPropertyObject.getString("name").equals(clientProperty.getName())) {
                        // Found, update
                        clientProperties.put(i, buildClientProperty(clientProperty, value));
                        updated = true;
                        break;
                    }
                }

                // Not found, insert
                if (!updated) {
                    clientProperties.put(buildClientProperty(clientProperty, value));
                }

                item.setField(clientPropertiesIndex, clientProperties.toString());
            } else {
                clientProperties = buildClientProperties(clientProperty, value);
                if (clientProperties != null) {
                    item.setField(clientPropertiesIndex, clientProperties.toString());
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to update client property", e);
        }
    }

    /**
     * Picture and video return 2048, audio returns 512, and every other media type returns 256.
     * The media type is read up to three times.
     */
    public static int getRefreshableId(Tuple item) {
        if ("picture".equals(getMediaMetadataType(item))
                || "video".equals(getMediaMetadataType(item))) {
            return 2048;
        } else if ("audio".equals(getMediaMetadataType(item))) {
            return 512;
        } else {
            return 256;
        }
    }

    public static Tuple findDuplicateFile(File file, Table table) {
        return findDuplicateFile(file.getName(), table);
    }

    public static Tuple findDuplicateFile(FileAdapter fileAdapter, Table table) {
        return findDuplicateFile(fileAdapter.getName(), table);
    }

    /**
     * Duplicates are detected by file name only.
     */
    public static Tuple findDuplicateFile(String name, Table table) {
        String[] columns = new String[]{"name"};
        Object[] values = new Object[]{name};
        return MediaMetadataUtils.findItemWithValues(columns, values, table);

    }

    private static JSONArray buildClientProperties(ClientProperty clientProperty, String value) throws JSONException {
        JSONArray clientProperties = new JSONArray();
        clientProperties.put(buildClientProperty(clientProperty, value));
        return clientProperties;
    }

    private static JSONObject buildClientProperty(ClientProperty property, String value) throws JSONException {
        JSONObject clientProperty = new JSONObject();
        clientProperty.put("name", property.getName());
        clientProperty.put("value", value);
        return clientProperty;
    }

    /**
     * @return the media tag for the given item. It will return an empty string in case of any failure.
     */
    public static String getMediaTypeTag(Tuple item) {
        // Any failure, including a missing plugin, returns an empty string.
        String mediaTag = "";
        try {
            String mediaType = item.getStringField(item.getColIndexOrThrow("media_type"));
            mediaTag = MediaTypePluginManager.getMediaTypePlugin(mediaType).getTag();
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Unable to get the media tag", e);
            }
        }
        return mediaTag;
    }
}
