/*
 * Finds local gallery items that are already uploaded and still point at a local file, sums their
 * sizes, and can delete those files to free space. Both computeSpaceSaverInfo and
 * performCleanOperation start from the same filtered query built by performQueryOnPlugin on each
 * plugin's metadata table. The clean path first fetches remote changes so that items deleted on
 * the server are skipped. It then hands each path to the injected DeleteStrategy and, on success,
 * blanks the path fields of the rows matching that path. Results come back as one
 * SpaceSaverSourceStatistics per non-null plugin, wrapped in a SpaceSaverInfo. The low-space
 * handlers show or hide the critical notification by comparing the freeable total with
 * CRITICAL_NOTIFICATION_MINIMUM_FREEABLE_SPACE.
 */
package com.gallavio.client.controller;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.monitor.Monitor;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.functional.Optional;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiSyncAnchor;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SpaceSaverController {
    /**
     * Compared against the summed "size" column values; 104857600 is 100 × 1024 × 1024.
     */
    public static final long CRITICAL_NOTIFICATION_MINIMUM_FREEABLE_SPACE = 104857600L;

    private static final String TAG_LOG = SpaceSaverController.class.getSimpleName();
    private List<RefreshablePlugin> plugins;
    private SpaceSaverController.DeleteStrategy deleteStrategy;
    private final Monitor monitor;

    /**
     * When present, performQueryOnPlugin adds an item_path clause built from this value. The
     * default constructor fills it from guessRemovableSdCardPath.
     */
    private Optional<String> excludedPath;

    public boolean isLowSpace() {
        return PlatformFactory.isLowSpace();
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it are seen through
     * getPlugins. Null entries in the list are tolerated and skipped by both loops.
     */
    public SpaceSaverController(List<RefreshablePlugin> plugins, DeleteStrategy deleteStrategy,
                                   Optional<String> excludedPath, Monitor monitor) {
        super();
        this.plugins = plugins;
        this.deleteStrategy = deleteStrategy;
        this.excludedPath = excludedPath;
        this.monitor = monitor;
    }

    /**
     * Production wiring: a one-plugin list, the guessed removable SD card path as excluded path,
     * and the shared Analytics monitor. Controller.getInstance() must already be usable here.
     */
    public SpaceSaverController(SpaceSaverController.DeleteStrategy deleteStrategy) {
        this(retrieveDefaultPlugins(), deleteStrategy,
                Controller.getInstance().getMediaUtils().guessRemovableSdCardPath(), Analytics.monitor);
    }

    /**
     * If the manager returns null for the gallery id, the list holds a single null entry, which
     * performCleanOperation and computeSpaceSaverInfo skip.
     */
    private static Vector<RefreshablePlugin> retrieveDefaultPlugins() {
        Vector<RefreshablePlugin> sourceVector = new Vector<RefreshablePlugin>();

        RefreshablePlugin plugin = Controller.getInstance().getRefreshablePluginManager().
                getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);

        sourceVector.add(plugin);

        return sourceVector;
    }

    /**
     * Returns information on space saved.
     */
    public SpaceSaverInfo performCleanOperation() {

        List<SpaceSaverSourceStatistics> sourceStatistics = new Vector<SpaceSaverSourceStatistics>();

        // The FREE_UP_SPACE event is sent once per call, before any deletion, whenever the list
        // has entries, even if every entry is null.
        if (!getPlugins().isEmpty()) {
            notifyMonitorOfCleanup();
        }

        for (RefreshablePlugin plugin : getPlugins()) {
            if (plugin == null) {
                continue;
            }
            // A statistic is added even when the source's cleanup gave up early; in that case it
            // reports 0 size and 0 items.
            SpaceSaverSourceStatistics current = performCleanOperationOnSource(plugin);

            sourceStatistics.add(current);

        }

        // Runs a fresh full query after the deletions. If the remaining freeable total is at or
        // below the threshold, the critical notification is hidden; otherwise it is left as it is.
        if (!isFreeableMemoryOverThreshold()) {
            hideLimitedSpaceNotification();
        }

        SpaceSaverInfo result = new SpaceSaverInfo(sourceStatistics);

        return result;
    }

    private void notifyMonitorOfCleanup() {
        monitor.sendEvent(Event.FREE_UP_SPACE);
    }


    /**
     * Returns information on space that can be freed.
     */
    public SpaceSaverInfo computeSpaceSaverInfo() {

        // Read-only counterpart of performCleanOperation: the same query with no deletion, no
        // monitor event and no notification change.
        List<SpaceSaverSourceStatistics> sourceStatistics = new Vector<SpaceSaverSourceStatistics>();

        for (RefreshablePlugin plugin : getPlugins()) {

            if (plugin == null) {
                continue;
            }

            SpaceSaverSourceStatistics current = computeSourceStatistics(plugin);

            sourceStatistics.add(current);

        }

        SpaceSaverInfo result = new SpaceSaverInfo(sourceStatistics);

        return result;
    }

    /**
     * Sums the "size" field of every row returned by performQueryOnPlugin and counts the rows. For
     * example, rows of 3000 and 5000 give occupancy 8000 and count 2. A null query result gives 0
     * and 0. Callers pass only non-null sources, since source.getId() is called afterwards.
     */
    protected SpaceSaverSourceStatistics computeSourceStatistics(RefreshablePlugin source) {

        QueryResult results = performQueryOnPlugin(source);

        long occupancy = 0;
        int count = 0;

        SpaceSaverSourceStatistics result;

        try {

            // performQueryOnPlugin returns null on a null source or a failed query, so this loop
            // is skipped for a null result.
            while (results != null && results.hasMoreElements()) {
                Tuple tuple = (Tuple) results.nextElement();
                int fileSizeColIndex = tuple.getColIndexOrThrow("size");

                long itemSize = tuple.getLongField(fileSizeColIndex);
                occupancy += itemSize;
                count++;
            }

            result = new SpaceSaverSourceStatistics(source.getId(), occupancy, count);

            Log.debug(TAG_LOG, () -> "Query terminated for source " + source.getTag() + " source statistics are:" + result);

        } finally {
            // Closes the cursor even when reading a row throws; the exception still propagates to
            // the caller.
            if (results != null) {
                results.close();
            }
        }

        return result;
    }


    /**
     * Deletes the files of this source's freeable items one by one and returns the summed size and
     * the count of items removed. Any failure while fetching remote changes ends the work for this
     * source with 0 and 0, before any file is touched.
     */
    private SpaceSaverSourceStatistics performCleanOperationOnSource(RefreshablePlugin source) {
        int count = 0;
        long sizeOfRemovedItems = 0l;
        // GUIDs the server reports as deleted; rows carrying one of these GUIDs are neither
        // deleted nor counted.
        List<String> excludeGuids = new ArrayList<String>();

        try {
            SapiSyncHandler.ChangesSet changes = getRemoteChanges(source);
            //exclude deleted items by guid
            if (changes.deleted != null) {
                // A null deleted list leaves the exclusion list empty, so every queried row is
                // eligible.
                for (int i = 0; i < changes.deleted.length(); i++) {
                    excludeGuids.add(changes.deleted.getString(i));
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to get remote changes, we cannot go on with clean operation", e);
            return new SpaceSaverSourceStatistics(source.getId(), sizeOfRemovedItems, count);
        }

        QueryResult results = performQueryOnPlugin(source);
        Table metadataTable = source.getMetadataTable();

        try {
            // Opened before the loop because emptyPathField updates rows through this same table
            // object.
            metadataTable.open();
            while (results != null && results.hasMoreElements()) {
                Tuple tuple = (Tuple) results.nextElement();
                int guidColIndex = tuple.getColIndexOrThrow("guid");
                String guid = tuple.getStringField(guidColIndex);
                // List.contains scans linearly, so each row costs time proportional to the number
                // of server-deleted GUIDs.
                if (excludeGuids.contains(guid)) {
                    Log.info(TAG_LOG, () -> String.format("Skipping item '%s' since it has been removed from server", guid));
                    continue;
                }
                int pathColIndex = tuple.getColIndexOrThrow("item_path");
                String path = tuple.getStringField(pathColIndex);

                // Size and count grow only when the strategy returns true. A false return leaves
                // the row and its path unchanged, so the item is still counted by later
                // computeSpaceSaverInfo calls.
                if (deleteStrategy.deleteFile(source, path)) {
                    sizeOfRemovedItems += tuple.getLongField(tuple.getColIndexOrThrow("size"));
                    count++;
                    // emptyPathField closes the table it is given, so it is reopened before
                    // the next row is handled.
                    emptyPathField(metadataTable, path);
                    metadataTable.open();
                }

            }
        } catch (IOException e) {
            // An IOException from the first open or a later reopen ends the loop; the totals
            // gathered up to that point are still returned.
            Log.error(TAG_LOG, "Unable to open table " + metadataTable.getName());
        } finally {
            // Each close has its own try, so a failure closing the table does not stop the cursor
            // from being closed.
            try {
                metadataTable.close();
            } catch (Exception e) {
                //we don't care
            }
            try {
                results.close();
            } catch (Exception e) {
                //we don't care
            }
        }

        return new SpaceSaverSourceStatistics(source.getId(), sizeOfRemovedItems, count);
    }

    /**
     * Asks the plugin's remote items retriever for changes since the sync source's download
     * anchor. The cast means a sync source with another anchor type throws ClassCastException,
     * which the caller's catch handles like any other failure.
     */
    private SapiSyncHandler.ChangesSet getRemoteChanges(RefreshablePlugin plugin) throws SapiException {
        SapiSyncAnchor anchor = (SapiSyncAnchor) plugin.getSyncSource().getSyncAnchor();
        return plugin.getSapiRemoteItemsRetriever().getRemoteChanges(anchor.getDownloadAnchor()).changesSet;
    }


    /**
     * sets to empty string(not null) the path of the item
     * it does it even for "dirty" tuples
     *
     * @param table
     * @param path
     */
    protected void emptyPathField(Table table, String path) {

        Log.debug(TAG_LOG, "looking for path = " + path);

        // Matches rows on item_path against the exact path given, using filter type 6.
        QueryFilter filter = new QueryFilter();
        filter.addValueFilter(
                table.getColIndexOrThrow("item_path"),
                true, 6, path
        );
        QueryResult queryResult = null;
        try {
            queryResult = table.query(filter);
            Vector<Table.BulkOperation> items = new Vector<Table.BulkOperation>();
            while (queryResult.hasMoreElements()) {
                Object currKey = ((Tuple) queryResult.nextElement()).getKey();
                Log.debug(TAG_LOG, "cleaning path of element " + currKey);
                // Builds a new tuple for the existing key with only the two path fields set to
                // empty strings. Every match is queued as a bulk operation of kind 1, and all are
                // applied in one bulkOperations call once the cursor has been read.
                Tuple updatedTuple = table.createNewRow(currKey);
                updatedTuple.setField(updatedTuple.getColIndexOrThrow("item_path"), "");
                updatedTuple.setField(updatedTuple.getColIndexOrThrow("native_folder_name"), "");
                items.add(table.new BulkOperation(1, updatedTuple));
            }
            table.bulkOperations(items);
        } catch (Exception e) {
            // Any failure, including one from bulkOperations, is logged and swallowed, so the
            // caller cannot tell whether the paths were cleared.
            Log.error(TAG_LOG, "error trying to clear local item paths on tuple");
        } finally {
            try {
                table.close();
            } catch (Exception e) {
            }

            try {
                queryResult.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Queries the local items of the plugin that are already uploaded and can be removed.
     *
     * @param source
     */
    private QueryResult performQueryOnPlugin(RefreshablePlugin source) {

        // Returns null for a null source and also whenever building or running the query throws,
        // so callers must treat null as an empty result.
        if (source == null) {
            return null;
        }

        QueryResult result;

        try {
            Table metadataTable = source.getMetadataTable();
            QueryFilter filter = new QueryFilter();

            //transferred
            filter.addValueFilter(metadataTable.getColIndexOrThrow("item_path"),
                    true, 6, "file://%");

            //not draft items
            filter.addValueFilter(metadataTable.getColIndexOrThrow("dirty"),
                    true, 0, 0);

            filter.addValueFilter(metadataTable.getColIndexOrThrow("dirty_content"),
                    true, 0, 0);

            filter.addValueFilter(metadataTable.getColIndexOrThrow("deleted"),
                    true, 0, 0);

            //& uploaded
            filter.addValueFilter(metadataTable.getColIndexOrThrow("upload_content_status"),
                    true, 0, 2L);

            //uploaded items has GUID not null
            filter.addValueFilter(metadataTable.getColIndexOrThrow("guid"),
                    true, 8, "NOT NULL");

            if (excludedPath.isPresent() == true) {

                filter.addValueFilter(metadataTable.getColIndexOrThrow("item_path"),
                        true, 7, "file://" + excludedPath.get() + "/%");

            }

            // Only these three columns are fetched: computeSourceStatistics reads size, and
            // performCleanOperationOnSource reads all three.
            String[] projection =
                    new String[]{
                            "size",
                            "item_path",
                            "guid"
                    };

            filter.setProjection(projection);

            result = metadataTable.query(filter, true);

        } catch (Exception e) {

            Log.debug(TAG_LOG, () -> "Query terminated for source " + source.getTag() + " terminated with error: " + e.getMessage());

            result = null;
        }

        return result;
    }


    /**
     * Shows the critical notification only when more than the threshold could be freed; otherwise
     * nothing is shown or hidden. Each call runs a full query through computeSpaceSaverInfo.
     */
    public void handleLowSpaceSignal() {

        if (isFreeableMemoryOverThreshold()) {
            showLimitedSpaceNotification();
        }

    }

    /**
     * determine if we are notifying the user that a larger amount of memory
     * has to be freed, or if we just wait for the normal workflow to complete
     */
    public boolean isFreeableMemoryOverThreshold() {
        // The comparison is strict, so a freeable total of exactly 104857600 returns false.
        return computeSpaceSaverInfo().getSpace() > CRITICAL_NOTIFICATION_MINIMUM_FREEABLE_SPACE;
    }

    protected void showLimitedSpaceNotification() {
        Controller.getInstance().getNotificationController().showNotificationSpaceSaverCritical();
    }

    /**
     * Hides the notification unconditionally, without querying.
     */
    public void handleOkSpaceSignal() {
        hideLimitedSpaceNotification();
    }

    private void hideLimitedSpaceNotification() {
        Controller.getInstance().getNotificationController().hideNotification(14);
    }

    /**
     * Removes the file at the given path for the plugin. Returning true makes
     * performCleanOperationOnSource count the item and blank its path fields; returning false
     * leaves the row untouched.
     */
    public interface DeleteStrategy {
        boolean deleteFile(RefreshablePlugin plugin, String path);
    }

    public List<RefreshablePlugin> getPlugins() {
        return this.plugins;
    }
}
