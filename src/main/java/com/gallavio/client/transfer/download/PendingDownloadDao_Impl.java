/*
 * Implements the PendingDownload data access object on Room, storing PendingDownload objects as
 * rows of the PendingDownload table identified by the pair item_id and refreshable_id. The
 * constructor builds reusable adapters for insert, delete and update, plus three shared
 * whole-table statements. Each write method wraps its work in a transaction that commits only when
 * setTransactionSuccessful is reached, and the finally block ends the transaction on every path.
 * Reads map each row back by column name and turn the 0/1 flag columns into booleans. getCount and
 * getAll return Flowables that re-query when the table changes, while getNext picks the single
 * highest-priority row that has not failed.
 */
package com.gallavio.client.transfer.download;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PendingDownloadDao_Impl extends PendingDownloadDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against, including
   * all transaction calls.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole rows with INSERT OR REPLACE, so inserting a download whose key already exists
   * replaces the stored row instead of failing with a constraint error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPendingDownload;

  /**
   * Deletes by the (item_id, refreshable_id) pair only; the other fields of the object passed in
   * play no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPendingDownload;

  /**
   * Rewrites all twelve columns of the row whose key matches the object's key; it never inserts a
   * missing row.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPendingDownload;

  /**
   * Shared statements are compiled once and lent out through acquire and release, so every method
   * that acquires one must release it, which the finally blocks below do.
   */
  private final SharedSQLiteStatement __preparedStmtOfRestoreFailedDownloads;

  private final SharedSQLiteStatement __preparedStmtOfRestoreDeviceFullDownloads;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PendingDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingDownload = new EntityInsertionAdapter<PendingDownload>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PendingDownload`(`item_id`,`refreshable_id`,`date`,`media_type`,`forced_directory`,`is_manual`,`is_forced`,`is_large_item`,`is_low_priority`,`is_failed`,`is_device_full`,`is_pause_forced`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingDownload value) {
        // Bind positions 1 to 12 follow the column order in the INSERT text; changing the order on
        // only one side would put values into the wrong columns.
        stmt.bindLong(1, value.getItemId());
        stmt.bindLong(2, value.getRefreshableId());
        stmt.bindLong(3, value.getDate());
        // Nullable text columns are bound as SQL NULL explicitly, because bindString is not given
        // a null value.
        if (value.getMediaType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaType());
        }
        if (value.getForcedDirectory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getForcedDirectory());
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false; the
        // readers below treat any non-zero value as true.
        final int _tmp;
        _tmp = value.isManual() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForced() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLargeItem() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLowPriority() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isFailed() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDeviceFull() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isPauseForced() ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
      }
    };
    this.__deletionAdapterOfPendingDownload = new EntityDeletionOrUpdateAdapter<PendingDownload>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PendingDownload` WHERE `item_id` = ? AND `refreshable_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingDownload value) {
        // Only the key is bound, so a row matching item_id and refreshable_id is removed whatever
        // its other columns hold.
        stmt.bindLong(1, value.getItemId());
        stmt.bindLong(2, value.getRefreshableId());
      }
    };
    this.__updateAdapterOfPendingDownload = new EntityDeletionOrUpdateAdapter<PendingDownload>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `PendingDownload` SET `item_id` = ?,`refreshable_id` = ?,`date` = ?,`media_type` = ?,`forced_directory` = ?,`is_manual` = ?,`is_forced` = ?,`is_large_item` = ?,`is_low_priority` = ?,`is_failed` = ?,`is_device_full` = ?,`is_pause_forced` = ? WHERE `item_id` = ? AND `refreshable_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingDownload value) {
        stmt.bindLong(1, value.getItemId());
        stmt.bindLong(2, value.getRefreshableId());
        stmt.bindLong(3, value.getDate());
        if (value.getMediaType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaType());
        }
        if (value.getForcedDirectory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getForcedDirectory());
        }
        final int _tmp;
        _tmp = value.isManual() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForced() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLargeItem() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLowPriority() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isFailed() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDeviceFull() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isPauseForced() ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
        // Positions 13 and 14 fill the WHERE clause with the same key already written in positions
        // 1 and 2, so the update changes only the non-key columns and never moves a row to another
        // key.
        stmt.bindLong(13, value.getItemId());
        stmt.bindLong(14, value.getRefreshableId());
      }
    };
    this.__preparedStmtOfRestoreFailedDownloads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the failed flag on every failed row, which makes them eligible again for getNext,
        // since getNext skips rows with is_failed = 1.
        final String _query = "UPDATE PendingDownload SET is_failed = 0 WHERE is_failed = 1";
        return _query;
      }
    };
    this.__preparedStmtOfRestoreDeviceFullDownloads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the device-full flag on every row that has it; getNext does not filter on this
        // column, so this changes only what the flag and getDeviceFullCount report.
        final String _query = "UPDATE PendingDownload SET is_device_full = 0 WHERE is_device_full = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row in the table; it backs the no-argument deleteAll, unlike the overload
        // that deletes only the downloads passed in.
        final String _query = "DELETE FROM PendingDownload";
        return _query;
      }
    };
  }

  @Override
  public void insert(PendingDownload download) {
    // Even a single insert runs in its own transaction; if the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingDownload.insert(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Iterable<PendingDownload> downloads) {
    // All downloads are inserted in one transaction, so a failure partway leaves none of them
    // stored; an empty iterable commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingDownload.insert(downloads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PendingDownload download) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPendingDownload.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(Iterable<PendingDownload> downloads) {
    __db.beginTransaction();
    try {
      // Deletes each download by key inside one transaction; downloads with no matching row are
      // skipped without error.
      __deletionAdapterOfPendingDownload.handleMultiple(downloads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PendingDownload download) {
    __db.beginTransaction();
    try {
      // If no row matches the download's key, nothing is written and no row is created.
      __updateAdapterOfPendingDownload.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(Iterable<PendingDownload> downloads) {
    __db.beginTransaction();
    try {
      __updateAdapterOfPendingDownload.handleMultiple(downloads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void restoreFailedDownloads() {
    // The statement is acquired before the transaction begins and released in finally after the
    // transaction ends, so it goes back to the shared pool even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRestoreFailedDownloads.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRestoreFailedDownloads.release(_stmt);
    }
  }

  @Override
  public void restoreDeviceFullDownloads() {
    // Same acquire, transaction, release order as restoreFailedDownloads, using the device-full
    // statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRestoreDeviceFullDownloads.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRestoreDeviceFullDownloads.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Releasing only after endTransaction keeps the statement from being lent out again until
      // this transaction has committed or rolled back.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<Integer> getCount() {
    final String _sql = "SELECT COUNT(*) FROM PendingDownload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flowable watches the PendingDownload table and runs the callable again after each
    // change, emitting the fresh count and reusing the same statement on every run.
    return RxRoom.createFlowable(__db, new String[]{"PendingDownload"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // COUNT(*) returns exactly one non-null row, so an empty table yields 0, not null; the
          // null branches are not reached for this query.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement must outlive the first emission because each table change re-runs the query,
      // so it is released only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Integer getFailedCount() {
    // Counts failed rows once, synchronously, on the calling thread; unlike getCount it does not
    // react to later changes.
    final String _sql = "SELECT COUNT(*) FROM PendingDownload WHERE is_failed = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This query runs only once, so both the cursor and the statement are freed right away.
      _statement.release();
    }
  }

  @Override
  public Integer getDeviceFullCount() {
    // Same one-shot pattern as getFailedCount, counting only rows whose device-full flag is set.
    final String _sql = "SELECT COUNT(*) FROM PendingDownload WHERE is_device_full = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected Flowable<List<PendingDownload>> getAll() {
    final String _sql = "SELECT * FROM PendingDownload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"PendingDownload"}, new Callable<List<PendingDownload>>() {
      @Override
      public List<PendingDownload> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name rather than by position, so a missing column throws
          // IllegalArgumentException instead of silently reading the wrong field.
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
          final int _cursorIndexOfRefreshableId = _cursor.getColumnIndexOrThrow("refreshable_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
          final int _cursorIndexOfForcedDirectory = _cursor.getColumnIndexOrThrow("forced_directory");
          final int _cursorIndexOfIsManual = _cursor.getColumnIndexOrThrow("is_manual");
          final int _cursorIndexOfIsForced = _cursor.getColumnIndexOrThrow("is_forced");
          final int _cursorIndexOfIsLargeItem = _cursor.getColumnIndexOrThrow("is_large_item");
          final int _cursorIndexOfIsLowPriority = _cursor.getColumnIndexOrThrow("is_low_priority");
          final int _cursorIndexOfIsFailed = _cursor.getColumnIndexOrThrow("is_failed");
          final int _cursorIndexOfIsDeviceFull = _cursor.getColumnIndexOrThrow("is_device_full");
          final int _cursorIndexOfIsPauseForced = _cursor.getColumnIndexOrThrow("is_pause_forced");
          // The list is sized to the row count; an empty table yields an empty list, never null.
          final List<PendingDownload> _result = new ArrayList<PendingDownload>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once.
          while(_cursor.moveToNext()) {
            final PendingDownload _item;
            _item = new PendingDownload();
            _item.setItemId(_cursor.getLong(_cursorIndexOfItemId));
            // refreshable_id is read as an int while item_id and date are read as longs, matching
            // the setter types.
            _item.setRefreshableId(_cursor.getInt(_cursorIndexOfRefreshableId));
            _item.setDate(_cursor.getLong(_cursorIndexOfDate));
            // getString returns null for a NULL column, which keeps the nulls the binders wrote
            // for media_type and forced_directory.
            _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
            _item.setForcedDirectory(_cursor.getString(_cursorIndexOfForcedDirectory));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsManual);
            _item.setManual(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsForced);
            _item.setForced(_tmp_1 != 0);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLargeItem);
            _item.setLargeItem(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLowPriority);
            _item.setLowPriority(_tmp_3 != 0);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsFailed);
            _item.setFailed(_tmp_4 != 0);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeviceFull);
            _item.setDeviceFull(_tmp_5 != 0);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsPauseForced);
            _item.setPauseForced(_tmp_6 != 0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public PendingDownload get(long itemId, int refreshableId) {
    // Looks up a single row by its full key and returns null when no such row exists.
    final String _sql = "SELECT * FROM PendingDownload WHERE item_id = ? AND refreshable_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    _argIndex = 2;
    // The int refreshableId is widened to long for binding.
    _statement.bindLong(_argIndex, refreshableId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
      final int _cursorIndexOfRefreshableId = _cursor.getColumnIndexOrThrow("refreshable_id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfForcedDirectory = _cursor.getColumnIndexOrThrow("forced_directory");
      final int _cursorIndexOfIsManual = _cursor.getColumnIndexOrThrow("is_manual");
      final int _cursorIndexOfIsForced = _cursor.getColumnIndexOrThrow("is_forced");
      final int _cursorIndexOfIsLargeItem = _cursor.getColumnIndexOrThrow("is_large_item");
      final int _cursorIndexOfIsLowPriority = _cursor.getColumnIndexOrThrow("is_low_priority");
      final int _cursorIndexOfIsFailed = _cursor.getColumnIndexOrThrow("is_failed");
      final int _cursorIndexOfIsDeviceFull = _cursor.getColumnIndexOrThrow("is_device_full");
      final int _cursorIndexOfIsPauseForced = _cursor.getColumnIndexOrThrow("is_pause_forced");
      final PendingDownload _result;
      // The key pair selects at most one row, so only the first cursor row is read.
      if(_cursor.moveToFirst()) {
        _result = new PendingDownload();
        _result.setItemId(_cursor.getLong(_cursorIndexOfItemId));
        _result.setRefreshableId(_cursor.getInt(_cursorIndexOfRefreshableId));
        _result.setDate(_cursor.getLong(_cursorIndexOfDate));
        _result.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
        _result.setForcedDirectory(_cursor.getString(_cursorIndexOfForcedDirectory));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsManual);
        _result.setManual(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsForced);
        _result.setForced(_tmp_1 != 0);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLargeItem);
        _result.setLargeItem(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsLowPriority);
        _result.setLowPriority(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFailed);
        _result.setFailed(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeviceFull);
        _result.setDeviceFull(_tmp_5 != 0);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsPauseForced);
        _result.setPauseForced(_tmp_6 != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the SQL at run time because each IN list needs one placeholder per array element. The
   * query returns the top row that has not failed, whose is_forced value appears in
   * includeForcedPauseMode and whose is_large_item value appears in includeLargeItems, or null if
   * there is none. An empty array gives an empty IN list, which SQLite treats as matching nothing.
   */
  @Override
  public PendingDownload getNext(Boolean[] includeForcedPauseMode, Boolean[] includeLargeItems) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM PendingDownload WHERE is_failed = 0 AND is_forced IN(");
    final int _inputSize = includeForcedPauseMode.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND is_large_item IN(");
    final int _inputSize_1 = includeLargeItems.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    // Sort order: manual rows first, then normal before low priority, then picture, video, audio,
    // file, then newest date. For example, a picture dated 100 beats a video dated 200 when both
    // share the same manual and priority flags. A media_type outside the four listed gives NULL
    // from CASE, and NULL sorts ahead of 0 in ascending order. LIMIT 1 keeps only the top row.
    _stringBuilder.append(")ORDER BY is_manual DESC");
    _stringBuilder.append(", ");
    _stringBuilder.append("is_low_priority ASC");
    _stringBuilder.append(",");
    _stringBuilder.append("CASE media_type WHEN 'picture' THEN 0 WHEN 'video' THEN 1 WHEN 'audio' THEN 2 WHEN 'file' THEN 3 END ASC");
    _stringBuilder.append(",");
    _stringBuilder.append(" date DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // Total placeholders: arrays of length 2 and 1 give 3 slots, filled in positions 1 to 2 and
    // then 3.
    final int _argCount = 0  + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Boolean _item : includeForcedPauseMode) {
      final Integer _tmp;
      // A null element is bound as SQL NULL, which never equals a stored value, so it adds no
      // matches to the IN list.
      if (_item == null) {
        _tmp = null;
      } else {
        _tmp = _item ? 1 : 0;
      }
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // Resets to the slot just after the first array's values; with three forced values, the
    // large-item values start at position 4.
    _argIndex = 1 + _inputSize;
    for (Boolean _item_1 : includeLargeItems) {
      final Integer _tmp_1;
      if (_item_1 == null) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _item_1 ? 1 : 0;
      }
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
      final int _cursorIndexOfRefreshableId = _cursor.getColumnIndexOrThrow("refreshable_id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfForcedDirectory = _cursor.getColumnIndexOrThrow("forced_directory");
      final int _cursorIndexOfIsManual = _cursor.getColumnIndexOrThrow("is_manual");
      final int _cursorIndexOfIsForced = _cursor.getColumnIndexOrThrow("is_forced");
      final int _cursorIndexOfIsLargeItem = _cursor.getColumnIndexOrThrow("is_large_item");
      final int _cursorIndexOfIsLowPriority = _cursor.getColumnIndexOrThrow("is_low_priority");
      final int _cursorIndexOfIsFailed = _cursor.getColumnIndexOrThrow("is_failed");
      final int _cursorIndexOfIsDeviceFull = _cursor.getColumnIndexOrThrow("is_device_full");
      final int _cursorIndexOfIsPauseForced = _cursor.getColumnIndexOrThrow("is_pause_forced");
      final PendingDownload _result;
      if(_cursor.moveToFirst()) {
        _result = new PendingDownload();
        _result.setItemId(_cursor.getLong(_cursorIndexOfItemId));
        _result.setRefreshableId(_cursor.getInt(_cursorIndexOfRefreshableId));
        _result.setDate(_cursor.getLong(_cursorIndexOfDate));
        _result.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
        _result.setForcedDirectory(_cursor.getString(_cursorIndexOfForcedDirectory));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsManual);
        _result.setManual(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsForced);
        _result.setForced(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsLargeItem);
        _result.setLargeItem(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsLowPriority);
        _result.setLowPriority(_tmp_5 != 0);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFailed);
        _result.setFailed(_tmp_6 != 0);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeviceFull);
        _result.setDeviceFull(_tmp_7 != 0);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsPauseForced);
        _result.setPauseForced(_tmp_8 != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
