/*
 * Moves items from the excluded-metadata table back into the metadata table, page by page, and
 * marks each moved row as changed. importPaginated removes duplicate ids, groups them into pages
 * and runs one transaction per page on the io scheduler through importInTransaction. For each id,
 * prepareItemTuple reads the excluded row and rewrites its fields, then the row is inserted into
 * the metadata table and deleted from the excluded one. Each page emits the keys it moved, and one
 * import report goes to the monitor after the last page.
 */
package com.gallavio.client.controller;

import com.gallavio.analytics.monitor.Monitor;
import com.gallavio.client.monitor.ImportItemReporter;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MetadataItemsImporter {

    private static final String TAG_LOG = "MetadataItemsImporter";

    final RefreshablePlugin refreshablePlugin;
    final Controller controller;
    final Monitor monitor;

    public MetadataItemsImporter(final RefreshablePlugin refreshablePlugin,
                                 final Controller controller,
                                 final Monitor monitor) {
        this.refreshablePlugin = refreshablePlugin;
        this.controller = controller;
        this.monitor = monitor;
    }

    /**
     * Duplicates are dropped before paging, so each id is imported at most once per call. For
     * example, 5 distinct ids with pageSize 2 give the pages [a,b], [c,d] and [e], so the last
     * page may be shorter. Nothing runs until the result is subscribed.
     */
    public Observable<List<Long>> importPaginated(final Collection<Long> items, final int pageSize) {
        return Observable.fromIterable(items)
                .distinct()
                .buffer(pageSize)
                .observeOn(Schedulers.io())
                .map(this::importInTransaction)
                .doOnComplete(this::reportToMonitor);
    }

    /**
     * A failing item is logged and skipped, so the returned list holds only the keys whose insert
     * and delete both ran without throwing. If opening a table or beginning the transaction
     * throws, the loop never runs and the list comes back empty.
     */
    private List<Long> importInTransaction(final List<Long> importedItems) {
        final List<Long> imported = new ArrayList<>();

        final Table metadataTable = refreshablePlugin.getMetadataTable();
        final Table excludedMetadataTable = refreshablePlugin.getExcludedMetadataTable();

        try {
            metadataTable.open();
            excludedMetadataTable.open();
            metadataTable.beginTransaction();

            for (Long toBeImported : importedItems) {
                try {
                    imported.add(importItemToDigitalLife(toBeImported, excludedMetadataTable, metadataTable));
                } catch (Exception e) {
                    Log.error(TAG_LOG, () -> "Failed to import item: " + toBeImported, e);
                }
            }

            // Reached even when some items failed, so the items of this page that succeeded are
            // committed together.
            metadataTable.setTransactionSuccessful();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to import items", e);
        } finally {
            // Each cleanup step has its own try, so a failure while ending the transaction does
            // not stop both tables from being closed.
            try {
                metadataTable.endTransaction();
            } catch (IOException ignored) {
            }
            try {
                excludedMetadataTable.close();
            } catch (Exception ignored) {
            }
            try {
                metadataTable.close();
            } catch (Exception ignored) {
            }
        }
        return imported;
    }

    /**
     * The insert runs before the delete, so if the insert throws, the row stays in the excluded
     * table.
     */
    private Long importItemToDigitalLife(final Long itemId,
                                         final Table excludedMetadataTable,
                                         final Table metadataTable) throws Exception {
        final Tuple excludedTuple = prepareItemTuple(itemId, excludedMetadataTable, metadataTable);

        metadataTable.insert(excludedTuple);
        excludedMetadataTable.delete(itemId);

        return (Long) excludedTuple.getKey();
    }

    private Tuple prepareItemTuple(final Long itemIdToDelete,
                                   final Table excludedMetadataTable,
                                   final Table metadataTable) {

        final long now = System.currentTimeMillis();
        final Tuple excludedTuple = MediaMetadataUtils.retrieveItemTuple(itemIdToDelete, excludedMetadataTable);

        // The row is stamped with the current time and flagged in both dirty columns with 1. Its
        // thumbnail and preview paths are cleared, so neither old path is carried into the
        // metadata table.
        excludedTuple.setField(excludedTuple.getColIndexOrThrow("last_modified"), now);
        excludedTuple.setField(excludedTuple.getColIndexOrThrow("dirty"), 1L);
        excludedTuple.setField(excludedTuple.getColIndexOrThrow("dirty_content"), 1L);

        excludedTuple.setField(excludedTuple.getColIndexOrThrow("thumbnail_path"), null);
        excludedTuple.setField(excludedTuple.getColIndexOrThrow("preview_path"), null);

        return excludedTuple;
    }

    /**
     * Reports a successful import each time the paged stream completes, using a new reporter for
     * every report.
     */
    private void reportToMonitor() {
        new ImportItemReporter(monitor).reportImport(true, refreshablePlugin);
    }
}
