/*
 * Stores and reads pending uploads in the PendingUpload table through a RoomDatabase. Each write
 * runs inside its own transaction. It uses either an entity adapter (insert, delete or update of
 * whole objects) or a shared statement (bulk flag resets and clearing the table), all built once
 * in the constructor and reused on every call. Reads take two forms: one-shot queries that run on
 * the caller's thread, and Flowables that run their query again whenever the PendingUpload table
 * changes. getNext builds its SQL at call time and returns the single highest-ranked row that has
 * not failed.
 */
package com.gallavio.client.transfer.upload;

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

public final class PendingUploadDao_Impl extends PendingUploadDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; the
   * Flowable callables also use it each time they re-query.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole PendingUpload objects for insert and insertAll, binding all eleven columns in the
   * order its INSERT lists them.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPendingUpload_1;

  /**
   * Deletes rows matched only by the item_id and refreshable_id pair of the given object; the
   * other fields of that object play no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPendingUpload_1;

  /**
   * Rewrites every column of the row whose item_id and refreshable_id match the given object; used
   * by update and updateAll.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPendingUpload_1;

  /**
   * Resets is_failed on all failed rows at once; SharedSQLiteStatement lets the compiled statement
   * be reused between calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfRestoreFailedUploads;

  /**
   * Same shared-statement pattern as the failed-uploads reset, applied to is_server_full.
   */
  private final SharedSQLiteStatement __preparedStmtOfRestoreServerFullUploads;

  /**
   * Empties the whole table; backs the no-argument deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds every adapter and shared statement once, against the same database, so each DAO call
   * only binds values and executes.
   */
  public PendingUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingUpload_1 = new EntityInsertionAdapter<PendingUpload>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when a row conflicts on a key, the existing row is replaced
        // instead of the insert failing, so inserting the same upload twice leaves one row holding
        // the newer values.
        return "INSERT OR REPLACE INTO `PendingUpload`(`item_id`,`refreshable_id`,`date`,`media_type`,`is_manual`,`is_forced`,`is_large_item`,`is_low_priority`,`is_failed`,`is_server_full`,`is_pause_forced`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingUpload value) {
        // Binding indexes are 1-based and must follow the column list above: item_id is ?1 and
        // is_pause_forced is ?11.
        stmt.bindLong(1, value.getItemId());
        stmt.bindLong(2, value.getRefreshableId());
        stmt.bindLong(3, value.getDate());
        // A missing media type is stored as SQL NULL rather than an empty string; getNext's media
        // ranking therefore sees it as no type at all.
        if (value.getMediaType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaType());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers below treat any nonzero value as true.
        _tmp = value.isManual() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForced() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLargeItem() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLowPriority() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isFailed() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isServerFull() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isPauseForced() ? 1 : 0;
        stmt.bindLong(11, _tmp_6);
      }
    };
    this.__deletionAdapterOfPendingUpload_1 = new EntityDeletionOrUpdateAdapter<PendingUpload>(__db) {
      @Override
      public String createQuery() {
        // Only the two key columns are bound, so a row is deleted whenever both IDs match, even if
        // its flags differ from the object passed in.
        return "DELETE FROM `PendingUpload` WHERE `item_id` = ? AND `refreshable_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingUpload value) {
        stmt.bindLong(1, value.getItemId());
        stmt.bindLong(2, value.getRefreshableId());
      }
    };
    this.__updateAdapterOfPendingUpload_1 = new EntityDeletionOrUpdateAdapter<PendingUpload>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes the key columns themselves, but they are bound from the same
        // object as the WHERE clause, so an update never moves a row to a different key.
        return "UPDATE OR REPLACE `PendingUpload` SET `item_id` = ?,`refreshable_id` = ?,`date` = ?,`media_type` = ?,`is_manual` = ?,`is_forced` = ?,`is_large_item` = ?,`is_low_priority` = ?,`is_failed` = ?,`is_server_full` = ?,`is_pause_forced` = ? WHERE `item_id` = ? AND `refreshable_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingUpload value) {
        stmt.bindLong(1, value.getItemId());
        stmt.bindLong(2, value.getRefreshableId());
        stmt.bindLong(3, value.getDate());
        if (value.getMediaType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaType());
        }
        final int _tmp;
        _tmp = value.isManual() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForced() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLargeItem() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLowPriority() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isFailed() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isServerFull() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isPauseForced() ? 1 : 0;
        stmt.bindLong(11, _tmp_6);
        // Parameters 12 and 13 are the WHERE key. For an object with itemId 42 and refreshableId
        // 3, the row (42, 3) is overwritten with the object's current values.
        stmt.bindLong(12, value.getItemId());
        stmt.bindLong(13, value.getRefreshableId());
      }
    };
    this.__preparedStmtOfRestoreFailedUploads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every failed row becomes eligible again for getNext, which only picks rows with
        // is_failed = 0.
        final String _query = "UPDATE PendingUpload SET is_failed = 0 WHERE is_failed = 1";
        return _query;
      }
    };
    this.__preparedStmtOfRestoreServerFullUploads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the server-full mark on every row in a single statement; rows that were not
        // marked are left untouched by the WHERE clause.
        final String _query = "UPDATE PendingUpload SET is_server_full = 0 WHERE is_server_full = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row regardless of refreshable_id; the Flowables observing the table emit
        // again after this commits.
        final String _query = "DELETE FROM PendingUpload";
        return _query;
      }
    };
  }

  @Override
  public void insert(PendingUpload item) {
    // setTransactionSuccessful is reached only when the adapter call does not throw.
    // endTransaction in finally then either commits or rolls back, so a failed write leaves the
    // table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingUpload_1.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Iterable<PendingUpload> items) {
    __db.beginTransaction();
    try {
      // The whole iterable is written inside one transaction, so either every item is stored or,
      // on an exception, none is.
      __insertionAdapterOfPendingUpload_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PendingUpload item) {
    __db.beginTransaction();
    try {
      // Deleting an object whose key pair has no row changes nothing and does not throw.
      __deletionAdapterOfPendingUpload_1.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(Iterable<PendingUpload> items) {
    __db.beginTransaction();
    try {
      // All deletions share one transaction; items without a matching row are simply skipped by
      // their DELETE.
      __deletionAdapterOfPendingUpload_1.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PendingUpload item) {
    __db.beginTransaction();
    try {
      // When no row has the object's key pair, the UPDATE matches nothing and no row is created;
      // insert is the call that adds rows.
      __updateAdapterOfPendingUpload_1.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(Iterable<PendingUpload> items) {
    __db.beginTransaction();
    try {
      // Applies each object's update inside one transaction, so a failure part way through rolls
      // back the earlier ones too.
      __updateAdapterOfPendingUpload_1.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void restoreFailedUploads() {
    // The statement is acquired before the transaction begins and released in finally, after
    // endTransaction, so it returns for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRestoreFailedUploads.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRestoreFailedUploads.release(_stmt);
    }
  }

  @Override
  public void restoreServerFullUploads() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRestoreServerFullUploads.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRestoreServerFullUploads.release(_stmt);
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
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<Integer> getCount() {
    final String _sql = "SELECT COUNT(*) FROM PendingUpload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flowable re-runs the callable whenever the PendingUpload table is invalidated, which
    // happens after any insert, update or delete on it commits. The same bound query object is
    // reused on every run.
    return RxRoom.createFlowable(__db, new String[]{"PendingUpload"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // COUNT(*) returns a single row, so the value read here is the emitted count; null would
          // come only if the cursor had no row.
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
          // Only the cursor is closed after each run; the query object must stay usable for the
          // next invalidation.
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
  public Flowable<Integer> getCount(int refreshableId) {
    final String _sql = "SELECT COUNT(*) FROM PendingUpload where refreshable_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The refreshable ID is bound once, when the Flowable is created, so every emission counts
    // rows for that same ID.
    _statement.bindLong(1, refreshableId);
    // Invalidation is tracked for the whole table, so changes to other refreshable IDs also
    // trigger a re-query, which then emits an unchanged count.
    return RxRoom.createFlowable(__db, new String[]{"PendingUpload"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Integer getFailedCount() {
    // Runs synchronously on the calling thread and returns at once, unlike the Flowable-based
    // counts.
    final String _sql = "SELECT COUNT(*) FROM PendingUpload WHERE is_failed = 1";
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
      // The statement is released right after the single read, because nothing reuses it
      // afterwards.
      _statement.release();
    }
  }

  @Override
  public Integer getServerFullCount() {
    // Counts rows still marked server-full; restoreServerFullUploads brings this back to zero.
    final String _sql = "SELECT COUNT(*) FROM PendingUpload WHERE is_server_full = 1";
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
  protected Flowable<List<PendingUpload>> getAll() {
    final String _sql = "SELECT * FROM PendingUpload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"PendingUpload"}, new Callable<List<PendingUpload>>() {
      @Override
      public List<PendingUpload> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name once per run, so the column order of SELECT * does not
          // matter; a missing column makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
          final int _cursorIndexOfRefreshableId = _cursor.getColumnIndexOrThrow("refreshable_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
          final int _cursorIndexOfManual = _cursor.getColumnIndexOrThrow("is_manual");
          final int _cursorIndexOfForced = _cursor.getColumnIndexOrThrow("is_forced");
          final int _cursorIndexOfLargeItem = _cursor.getColumnIndexOrThrow("is_large_item");
          final int _cursorIndexOfLowPriority = _cursor.getColumnIndexOrThrow("is_low_priority");
          final int _cursorIndexOfFailed = _cursor.getColumnIndexOrThrow("is_failed");
          final int _cursorIndexOfServerFull = _cursor.getColumnIndexOrThrow("is_server_full");
          final int _cursorIndexOfPauseForced = _cursor.getColumnIndexOrThrow("is_pause_forced");
          // The list is presized to the row count, so adding rows never has to grow it.
          final List<PendingUpload> _result = new ArrayList<PendingUpload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PendingUpload _item;
            _item = new PendingUpload();
            final long _tmpItemId;
            _tmpItemId = _cursor.getLong(_cursorIndexOfItemId);
            _item.setItemId(_tmpItemId);
            final int _tmpRefreshableId;
            _tmpRefreshableId = _cursor.getInt(_cursorIndexOfRefreshableId);
            _item.setRefreshableId(_tmpRefreshableId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            _item.setMediaType(_tmpMediaType);
            final boolean _tmpManual;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfManual);
            // Any nonzero stored value counts as true, matching the 1 or 0 written by the
            // adapters.
            _tmpManual = _tmp != 0;
            _item.setManual(_tmpManual);
            final boolean _tmpForced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfForced);
            _tmpForced = _tmp_1 != 0;
            _item.setForced(_tmpForced);
            final boolean _tmpLargeItem;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLargeItem);
            _tmpLargeItem = _tmp_2 != 0;
            _item.setLargeItem(_tmpLargeItem);
            final boolean _tmpLowPriority;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLowPriority);
            _tmpLowPriority = _tmp_3 != 0;
            _item.setLowPriority(_tmpLowPriority);
            final boolean _tmpFailed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfFailed);
            _tmpFailed = _tmp_4 != 0;
            _item.setFailed(_tmpFailed);
            final boolean _tmpServerFull;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfServerFull);
            _tmpServerFull = _tmp_5 != 0;
            _item.setServerFull(_tmpServerFull);
            final boolean _tmpPauseForced;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfPauseForced);
            _tmpPauseForced = _tmp_6 != 0;
            _item.setPauseForced(_tmpPauseForced);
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
  public PendingUpload get(long itemId, int refreshableId) {
    final String _sql = "SELECT * FROM PendingUpload WHERE item_id = ? AND refreshable_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, refreshableId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
      final int _cursorIndexOfRefreshableId = _cursor.getColumnIndexOrThrow("refreshable_id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfManual = _cursor.getColumnIndexOrThrow("is_manual");
      final int _cursorIndexOfForced = _cursor.getColumnIndexOrThrow("is_forced");
      final int _cursorIndexOfLargeItem = _cursor.getColumnIndexOrThrow("is_large_item");
      final int _cursorIndexOfLowPriority = _cursor.getColumnIndexOrThrow("is_low_priority");
      final int _cursorIndexOfFailed = _cursor.getColumnIndexOrThrow("is_failed");
      final int _cursorIndexOfServerFull = _cursor.getColumnIndexOrThrow("is_server_full");
      final int _cursorIndexOfPauseForced = _cursor.getColumnIndexOrThrow("is_pause_forced");
      final PendingUpload _result;
      // Only the first row is read; null means no row has this item_id and refreshable_id pair.
      if(_cursor.moveToFirst()) {
        _result = new PendingUpload();
        final long _tmpItemId;
        _tmpItemId = _cursor.getLong(_cursorIndexOfItemId);
        _result.setItemId(_tmpItemId);
        final int _tmpRefreshableId;
        _tmpRefreshableId = _cursor.getInt(_cursorIndexOfRefreshableId);
        _result.setRefreshableId(_tmpRefreshableId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        _result.setMediaType(_tmpMediaType);
        final boolean _tmpManual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfManual);
        _tmpManual = _tmp != 0;
        _result.setManual(_tmpManual);
        final boolean _tmpForced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfForced);
        _tmpForced = _tmp_1 != 0;
        _result.setForced(_tmpForced);
        final boolean _tmpLargeItem;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLargeItem);
        _tmpLargeItem = _tmp_2 != 0;
        _result.setLargeItem(_tmpLargeItem);
        final boolean _tmpLowPriority;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLowPriority);
        _tmpLowPriority = _tmp_3 != 0;
        _result.setLowPriority(_tmpLowPriority);
        final boolean _tmpFailed;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfFailed);
        _tmpFailed = _tmp_4 != 0;
        _result.setFailed(_tmpFailed);
        final boolean _tmpServerFull;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfServerFull);
        _tmpServerFull = _tmp_5 != 0;
        _result.setServerFull(_tmpServerFull);
        final boolean _tmpPauseForced;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPauseForced);
        _tmpPauseForced = _tmp_6 != 0;
        _result.setPauseForced(_tmpPauseForced);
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
  public PendingUpload getNext(Boolean[] isForced, Boolean[] isLargeItem) {
    // SQL is assembled per call because the two IN lists have as many placeholders as their arrays
    // have elements.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM PendingUpload WHERE is_failed = 0 ");
    _stringBuilder.append("AND is_forced IN(");
    // The lengths of both arrays are read directly, so neither array may be null.
    final int _inputSize = isForced.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    _stringBuilder.append("AND is_large_item IN(");
    final int _inputSize_1 = isLargeItem.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    // Ranking order: pause-forced rows come first, then manual uploads, then normal priority
    // before low priority, then media type, then date.
    _stringBuilder.append("ORDER BY is_pause_forced DESC, is_manual DESC, is_low_priority ASC,");
    // Pictures rank 0, videos 1, audio 2 and files 3. Any other or null media type makes the CASE
    // yield NULL, which SQLite sorts before all numbers in ascending order.
    _stringBuilder.append("CASE media_type ");
    _stringBuilder.append("WHEN 'picture' THEN 0 ");
    _stringBuilder.append("WHEN 'video' THEN 1 ");
    _stringBuilder.append("WHEN 'audio' THEN 2 ");
    _stringBuilder.append("WHEN 'file' THEN 3 ");
    // Example: two manual, normal-priority, not pause-forced rows, a video dated 200 and a picture
    // dated 100. The picture wins, because media rank is compared before date.
    _stringBuilder.append("END ASC, date DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    int _argIndex = 1;
    // Example: isForced = {true, false} and isLargeItem = {false} give "is_forced IN(?,?)" and
    // "is_large_item IN(?)", three arguments bound as 1, 0, 0.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    for (Boolean _item : isForced) {
      final Integer _tmp;
      final Boolean _tmpBoolean = _item;
      // A null entry is bound as SQL NULL. NULL never equals a column value inside IN, so such an
      // entry matches no rows.
      _tmp = _tmpBoolean == null ? null : (_tmpBoolean ? 1 : 0);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    // The large-item values start right after the isForced values: with two forced values, the
    // first large-item value goes to index 3.
    _argIndex = 1 + _inputSize;
    for (Boolean _item_1 : isLargeItem) {
      final Integer _tmp_1;
      final Boolean _tmpBoolean_1 = _item_1;
      _tmp_1 = _tmpBoolean_1 == null ? null : (_tmpBoolean_1 ? 1 : 0);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp_1);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
      final int _cursorIndexOfRefreshableId = _cursor.getColumnIndexOrThrow("refreshable_id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfManual = _cursor.getColumnIndexOrThrow("is_manual");
      final int _cursorIndexOfForced = _cursor.getColumnIndexOrThrow("is_forced");
      final int _cursorIndexOfLargeItem = _cursor.getColumnIndexOrThrow("is_large_item");
      final int _cursorIndexOfLowPriority = _cursor.getColumnIndexOrThrow("is_low_priority");
      final int _cursorIndexOfFailed = _cursor.getColumnIndexOrThrow("is_failed");
      final int _cursorIndexOfServerFull = _cursor.getColumnIndexOrThrow("is_server_full");
      final int _cursorIndexOfPauseForced = _cursor.getColumnIndexOrThrow("is_pause_forced");
      final PendingUpload _result;
      // Null means no non-failed row satisfies both IN filters; otherwise the highest-ranked row
      // is returned with all eleven fields set.
      if(_cursor.moveToFirst()) {
        _result = new PendingUpload();
        final long _tmpItemId;
        _tmpItemId = _cursor.getLong(_cursorIndexOfItemId);
        _result.setItemId(_tmpItemId);
        final int _tmpRefreshableId;
        _tmpRefreshableId = _cursor.getInt(_cursorIndexOfRefreshableId);
        _result.setRefreshableId(_tmpRefreshableId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        _result.setMediaType(_tmpMediaType);
        final boolean _tmpManual;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfManual);
        _tmpManual = _tmp_2 != 0;
        _result.setManual(_tmpManual);
        final boolean _tmpForced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfForced);
        _tmpForced = _tmp_3 != 0;
        _result.setForced(_tmpForced);
        final boolean _tmpLargeItem;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfLargeItem);
        _tmpLargeItem = _tmp_4 != 0;
        _result.setLargeItem(_tmpLargeItem);
        final boolean _tmpLowPriority;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLowPriority);
        _tmpLowPriority = _tmp_5 != 0;
        _result.setLowPriority(_tmpLowPriority);
        final boolean _tmpFailed;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfFailed);
        _tmpFailed = _tmp_6 != 0;
        _result.setFailed(_tmpFailed);
        final boolean _tmpServerFull;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfServerFull);
        _tmpServerFull = _tmp_7 != 0;
        _result.setServerFull(_tmpServerFull);
        final boolean _tmpPauseForced;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfPauseForced);
        _tmpPauseForced = _tmp_8 != 0;
        _result.setPauseForced(_tmpPauseForced);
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
