/*
 * Gives Room access to the pending download table: plain insert, update and delete, counts and
 * bulk resets of the failed and device-full flags, and one ranked query that picks the next
 * download. getNext, getNextSmall and getNextForced all call that query and differ only in which
 * is_forced and is_large_item values they allow. getAllDistinct wraps the raw table stream.
 */
package com.gallavio.client.transfer.download;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public abstract class PendingDownloadDao {

    /**
     * Retrieve the list of pending downloads, emitting only when the list changes
     */
    public Flowable<List<PendingDownload>> getAllDistinct() {
        // distinctUntilChanged compares lists with List.equals, which uses PendingDownload.equals
        // over every field, so a re-run of the query that yields identical rows is dropped.
        return getAll().distinctUntilChanged();
    }

    /**
     * Retrieve the next non failed download to be processed, both forced and not, large and small
     *
     * @return pending download
     */
    public PendingDownload getNext() {
        // Passing both true and false to an IN filter accepts every value, so only the is_failed =
        // 0 condition narrows the rows.
        return getNext(new Boolean[]{true, false}, new Boolean[]{true, false});
    }

    /**
     * Retrieve the next download to be processed considering only the non large downloads
     *
     * @return small pending download
     */
    public PendingDownload getNextSmall() {
        return getNext(new Boolean[]{true, false}, new Boolean[]{false});
    }

    /**
     * @return forced pending download
     */
    public PendingDownload getNextForced() {
        return getNext(new Boolean[]{true}, new Boolean[]{true, false});
    }

    public boolean hasFailedDownloads() {
        return getFailedCount() > 0;
    }

    public boolean hasDeviceFullDownloads() {
        return getDeviceFullCount() > 0;
    }

    /**
     * With REPLACE, a row whose item_id and refreshable_id already exist overwrites the stored one
     * rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PendingDownload pendingDownload);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(Iterable<PendingDownload> pendingDownloads);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void update(PendingDownload pendingDownload);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateAll(Iterable<PendingDownload> pendingDownloads);

    @Delete
    public abstract void delete(PendingDownload pendingDownload);

    @Delete
    public abstract void deleteAll(Iterable<PendingDownload> pendingDownloads);

    @Query("DELETE FROM PendingDownload")
    public abstract void deleteAll();

    @Query("SELECT * FROM PendingDownload WHERE item_id = :itemId AND refreshable_id = :refreshableId")
    public abstract PendingDownload get(long itemId, int refreshableId);

    /**
     * Example: a manual low priority video beats a non manual picture, because is_manual is
     * compared first. Between two non manual, normal priority pictures, the larger date wins. Room
     * returns null when no row matches.
     */
    @Query("SELECT * FROM PendingDownload WHERE is_failed = 0 AND is_forced IN(:forced) AND is_large_item IN(:largeItems)" +
            "ORDER BY is_manual DESC, is_low_priority ASC," +
            "CASE media_type WHEN 'picture' THEN 0 WHEN 'video' THEN 1 WHEN 'audio' THEN 2 WHEN 'file' THEN 3 END ASC, " +
            "date DESC LIMIT 1")
    public abstract PendingDownload getNext(Boolean[] forced, Boolean[] largeItems);

    @Query("SELECT COUNT(*) FROM PendingDownload")
    public abstract Flowable<Integer> getCount();

    @Query("SELECT COUNT(*) FROM PendingDownload WHERE is_failed = 1")
    public abstract Integer getFailedCount();

    @Query("SELECT COUNT(*) FROM PendingDownload WHERE is_device_full = 1")
    public abstract Integer getDeviceFullCount();

    @Query("UPDATE PendingDownload SET is_failed = 0 WHERE is_failed = 1")
    public abstract void restoreFailedDownloads();

    @Query("UPDATE PendingDownload SET is_device_full = 0 WHERE is_device_full = 1")
    public abstract void restoreDeviceFullDownloads();

    @Deprecated
    @Query("SELECT * FROM PendingDownload")
    protected abstract Flowable<List<PendingDownload>> getAll();
}
