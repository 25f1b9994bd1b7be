/*
 * Room data access object for PendingUpload rows; Room generates the abstract methods and the
 * concrete ones wrap them. One parameterised getNext query serves three selection modes by passing
 * IN lists, where both true and false mean no filter on that column. Count queries back boolean
 * helpers, and the list stream is wrapped to skip unchanged emissions. The restore updates clear
 * failed or server-full flags so those rows count as pending again.
 */
package com.gallavio.client.transfer.upload;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public abstract class PendingUploadDao {

	/**
	 * REPLACE means inserting an existing item and plugin pair overwrites that row.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public abstract void insert(PendingUpload pendingUpload);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public abstract void insertAll(Iterable<PendingUpload> pendingUploads);

	@Update(onConflict = OnConflictStrategy.REPLACE)
	public abstract void update(PendingUpload pendingUpload);

	@Update(onConflict = OnConflictStrategy.REPLACE)
	public abstract void updateAll(Iterable<PendingUpload> pendingUploads);

	@Delete
	public abstract void delete(PendingUpload pendingUpload);

	@Delete
	public abstract void deleteAll(Iterable<PendingUpload> pendingUploads);

	@Query("DELETE FROM PendingUpload")
	public abstract void deleteAll();

	@Query("SELECT * FROM PendingUpload WHERE item_id = :itemId AND refreshable_id = :refreshableId")
	public abstract PendingUpload get(long itemId, int refreshableId);

	/**
	 * Skips failed rows, then orders by pause-forced, manual, low priority, media type rank and
	 * newest date, returning at most one row or null when none match.
	 */
	@Query("SELECT * FROM PendingUpload WHERE is_failed = 0 "
			+ "AND is_forced IN(:forced) "
			+ "AND is_large_item IN(:largeItems)"
			+ "ORDER BY is_pause_forced DESC, "
				+ "is_manual DESC, "
				+ "is_low_priority ASC,"
				+ "CASE media_type "
					+ "WHEN 'picture' THEN 0 "
					+ "WHEN 'video' THEN 1 "
					+ "WHEN 'audio' THEN 2 "
					+ "WHEN 'file' THEN 3 "
				+ "END ASC, "
				+ "date DESC LIMIT 1")
	public abstract PendingUpload getNext(Boolean[] forced, Boolean[] largeItems);

	public PendingUpload getNext() {
		// Passing both values for each flag applies no forced or large-item filter.
		return getNext(new Boolean[] { true, false }, new Boolean[] { true, false });
	}

	// Next pending upload that is not a large item
	public PendingUpload getNextSmall() {
		// Passing only false keeps rows whose is_large_item is 0.
		return getNext(new Boolean[] { true, false }, new Boolean[] { false });
	}

	// Next pending upload that is forced
	public PendingUpload getNextForced() {
		// Passing only true keeps rows whose is_forced is 1.
		return getNext(new Boolean[] { true }, new Boolean[] { true, false });
	}

	@Query("SELECT COUNT(*) FROM PendingUpload")
	public abstract Flowable<Integer> getCount();

	@Query("SELECT COUNT(*) FROM PendingUpload where refreshable_id =:refreshablePluginId")
	public abstract Flowable<Integer> getCount(int refreshablePluginId);

	@Deprecated
	@Query("SELECT * FROM PendingUpload")
	protected abstract Flowable<List<PendingUpload>> getAll();

	public Flowable<List<PendingUpload>> getAllDistinct() {
		// Successive lists are compared with List.equals, which uses PendingUpload.equals on each
		// element, so a write that leaves every row unchanged emits nothing.
		return getAll().distinctUntilChanged();
	}

	@Query("SELECT COUNT(*) FROM PendingUpload WHERE is_failed = 1")
	public abstract Integer getFailedCount();

	public boolean hasFailedUploads() {
		// COUNT always returns a row, so the Integer is unboxed to a number here.
		return getFailedCount() > 0;
	}

	@Query("UPDATE PendingUpload SET is_failed = 0 "
			+ "WHERE is_failed = 1")
	public abstract void restoreFailedUploads();

	@Query("SELECT COUNT(*) FROM PendingUpload WHERE is_server_full = 1")
	public abstract Integer getServerFullCount();

	public boolean hasServerFullUploads() {
		return getServerFullCount() > 0;
	}

	@Query("UPDATE PendingUpload SET is_server_full = 0 "
			+ "WHERE is_server_full = 1")
	public abstract void restoreServerFullUploads();

}
