/*
 * Imports media provider rows into a source's metadata table and queues uploads for the new rows.
 * handleAddMediaCursor turns each cursor row into an Entry, groups the entries into pages and runs
 * addPage on each page in turn. Each page is compared with the current metadata and excluded
 * tables: new entries are written as add operations and matching excluded rows are deleted, inside
 * a transaction begun on the metadata table. Uploads are then queued for the added rows, and the
 * call reports whether any page added a row.
 */
package com.gallavio.client.source.local;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.JavaUtils;
import com.gallavio.util.Log;
import com.gallavio.util.SetUtils;
import com.gallavio.util.rx.RxCursors;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ProviderOperationsHandler {

    private static final String TAG_LOG = ProviderOperationsHandler.class.getSimpleName();
    private static final int IMPORT_PAGE_SIZE = 200;

    private LocalItemMetadataFiller localMetadataFiller;
    private RefreshablePlugin sourcePlugin;
    private PendingUploadRepository pendingUploadRepository;

    /**
     * The plugin must also implement LocalItemMetadataFiller, or this cast throws
     * ClassCastException.
     */
    public ProviderOperationsHandler(RefreshablePlugin sourcePlugin, PendingUploadRepository pendingUploadRepository) {
        this.sourcePlugin = sourcePlugin;
        this.localMetadataFiller = (LocalItemMetadataFiller) sourcePlugin;
        this.pendingUploadRepository = pendingUploadRepository;
    }

    /**
     * Blocks the calling thread until the whole cursor is consumed; for example, 450 rows run as
     * pages of 200, 200 and 50. The reduce ORs the page results, so one page that added rows makes
     * the result true, and an empty cursor yields false.
     */
    public boolean handleAddMediaCursor(Cursor cursor) {
        return getEntriesFromProvider(cursor)
                .buffer(IMPORT_PAGE_SIZE)
                .serialize()
                .map(this::addPage)
                .reduce(false,  (total, newest) -> total || newest)
                .blockingGet();
    }

    /**
     * Both tables are queried again for every page, so rows written by an earlier page count as
     * existing for later pages and are not added twice.
     */
    private boolean addPage(List<Entry> providerEntries) throws Exception {
        Log.debug(TAG_LOG, "Importing item page of size: " + providerEntries.size());
        Set<Entry> providerEntriesSet = new HashSet<>(providerEntries);
        Set<Entry> metadataEntries = JavaUtils.supplyOrDefault(() -> getEntriesFromMetadata(sourcePlugin.getMetadataTable()), new HashSet<>());
        Set<Entry> excludedEntries = JavaUtils.supplyOrDefault(() -> getEntriesFromMetadata(sourcePlugin.getExcludedMetadataTable()), new HashSet<>());

        // Entry equality uses only filename and size, so an item already stored under another path
        // with the same name and size counts as present and is not added.
        Set<Entry> entriesToAddToMetadata = SetUtils.subtraction(providerEntriesSet, metadataEntries);
        Set<Entry> entriesToRemoveFromExcluded = SetUtils.intersection(excludedEntries, providerEntriesSet);

        Table metadata = sourcePlugin.getMetadataTable();
        Table excluded = sourcePlugin.getExcludedMetadataTable();
        Vector<Table.BulkOperation> addBulk = computeAddBulkOperations(entriesToAddToMetadata, metadata);
        Log.debug(TAG_LOG, "Items to be added added to metadata: " + entriesToAddToMetadata.size());
        Vector<Table.BulkOperation> deleteBulk = computeDeleteBulkOperations(entriesToRemoveFromExcluded, excluded);
        Log.debug(TAG_LOG, "Items to be removed from excluded: " + entriesToRemoveFromExcluded.size());
        // If either bulk throws, setTransactionSuccessful is skipped but endTransaction still runs
        // in the finally block. The exception then leaves addPage, the Observable errors, and the
        // failure surfaces from blockingGet.
        try {
            metadata.beginTransaction();
            metadata.bulkOperations(addBulk);
            excluded.bulkOperations(deleteBulk);
            metadata.setTransactionSuccessful();
        } finally {
            try {
                metadata.endTransaction();
            } catch (Exception e) {
            }
        }
        // Uploads are queued only after the transaction block finishes without throwing.
        scheduleUploads(addBulk);
        return addBulk.size() > 0;
    }

    /**
     * Each added tuple becomes one low-priority upload for this plugin's id. Tuples rejected as
     * oversize are logged and dropped, and the rest are stored with a single insertAll call.
     */
    private void scheduleUploads(Vector<Table.BulkOperation> addBulk) {
        Set<PendingUpload> uploads = new HashSet<>();
        for(Table.BulkOperation operation : addBulk) {
            try {
                uploads.add(PendingUploadFactory.createLowPriorityUpload(operation.getTuple(), sourcePlugin.getId()));
            } catch (ItemIsOversizeException e) {
                Log.error(TAG_LOG, () -> "Item will be skipped due to it's size");
            }
        }
        pendingUploadRepository.insertAll(uploads);
    }

    @NonNull
    private Vector<Table.BulkOperation> computeDeleteBulkOperations(Set<Entry> entriesToRemoveFromExcluded, Table excluded) {
        Vector<Table.BulkOperation> deleteBulk = new Vector<>();
        // A failure building one operation is logged and that entry is skipped, so the rest of the
        // page still goes through.
        for (Entry entry : entriesToRemoveFromExcluded) {
            try {
                // 2 is the delete operation
                deleteBulk.add(excluded.new BulkOperation(2, entry.getId()));
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to import item to excluded with path: " + entry.getPath());
            }
        }
        return deleteBulk;
    }

    @NonNull
    private Vector<Table.BulkOperation> computeAddBulkOperations(Set<Entry> entriesToAdd, Table metadata) {
        Vector<Table.BulkOperation> addBulk = new Vector<>();
        for (Entry entry : entriesToAdd) {
            try {
                // The new row is filled from the file at the entry's path; if filling throws, the
                // row never reaches the bulk.
                Tuple metadataTuple = metadata.createNewRow();
                localMetadataFiller.fillItemWithMetadata(metadataTuple, new File(entry.getPath()), true, true);
                // 0 is the add operation
                addBulk.add(metadata.new BulkOperation(0, metadataTuple));
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to import item to metadata with path: " + entry.getPath());
            }
        }
        return addBulk;
    }

    private Observable<Entry> getEntriesFromProvider(Cursor cursor) {
        return RxCursors.consumeMap(cursor, currentCursor -> {
            // column 1 holds the file path
            String cursorPath = cursor.getString(1);
            File cursorFile = new File(cursorPath);
            // Provider entries carry no id, and their size is read from the file on disk, which is
            // 0 if the file does not exist.
            return new Entry(null, cursorPath, cursorFile.getName(), cursorFile.length());
        });
    }

    private HashSet<Entry> getEntriesFromMetadata(Table metadata) throws Exception {
        return RxCursors.consume(metadata.query())
                .map(tuple -> {
                    long metadataItemSize = MediaMetadataUtils.getItemSize(tuple);
                    String metadataFileName = MediaMetadataUtils.getFilename(tuple);
                    String path = MediaMetadataUtils.getItemPath(tuple);
                    return new Entry((Long) tuple.getKey(), path, metadataFileName, metadataItemSize);
                })
                .collectInto(new HashSet<Entry>(), (set, entry) -> set.add(entry))
                .blockingGet();
    }

    /**
     * Snapshot of one item used for set arithmetic; the id is null for provider rows and the row
     * key for table rows.
     */
    private static class Entry {
        Long id;
        String path;
        String filename;
        long size;

        public Entry(@Nullable Long id, String path, String filename, long size) {
            this.id = id;
            this.path = path;
            this.filename = filename;
            this.size = size;
        }


        public Long getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getFilename() {
            return filename;
        }

        public long getSize() {
            return size;
        }

        /**
         * Two entries are equal when their size and filename match, with two null filenames
         * counting as equal; id and path are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Entry entry = (Entry) o;
            return size == entry.size &&
                    (filename != null ? filename.equals(entry.filename) : entry.filename == null);
        }

        @Override
        public int hashCode() {
            int result = filename != null ? filename.hashCode() : 0;
            result = 31 * result + (int) (size ^ (size >>> 32));
            return result;
        }
    }
}
