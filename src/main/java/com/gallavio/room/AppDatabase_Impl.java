/*
 * Implements AppDatabase. It supplies the open helper that creates, upgrades, validates and opens
 * the SQLite file, the invalidation tracker for the two queue tables, a bulk clear, and lazily
 * built DAOs. On open, RoomOpenHelper calls createAllTables for a new file. For an older file it
 * runs the registered migrations and then validateMigration, and it calls onOpen once the database
 * is usable. mDatabase and the two DAO fields are the shared state set from these callbacks and
 * getters.
 */
package com.gallavio.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gallavio.client.transfer.download.PendingDownloadDao;
import com.gallavio.client.transfer.download.PendingDownloadDao_Impl;
import com.gallavio.client.transfer.upload.PendingUploadDao;
import com.gallavio.client.transfer.upload.PendingUploadDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so that the unlocked read in pendingUploadDao sees a fully built DAO published by
   * another thread.
   */
  private volatile PendingUploadDao _pendingUploadDao;

  private volatile PendingDownloadDao _pendingDownloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 4 must match the @Database version and the last step of the migration
    // chain. RoomOpenHelper checks the two strings after the delegate against room_master_table on
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column lists and primary keys must stay identical to what validateMigration
        // expects and to the tables the migrations build, or opening an upgraded file throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PendingUpload` (`item_id` INTEGER NOT NULL, `refreshable_id` INTEGER NOT NULL, `date` INTEGER NOT NULL, `media_type` TEXT, `is_manual` INTEGER NOT NULL, `is_forced` INTEGER NOT NULL, `is_large_item` INTEGER NOT NULL, `is_low_priority` INTEGER NOT NULL, `is_failed` INTEGER NOT NULL, `is_server_full` INTEGER NOT NULL, `is_pause_forced` INTEGER NOT NULL, PRIMARY KEY(`item_id`, `refreshable_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PendingDownload` (`item_id` INTEGER NOT NULL, `refreshable_id` INTEGER NOT NULL, `date` INTEGER NOT NULL, `media_type` TEXT, `forced_directory` TEXT, `is_manual` INTEGER NOT NULL, `is_forced` INTEGER NOT NULL, `is_large_item` INTEGER NOT NULL, `is_low_priority` INTEGER NOT NULL, `is_failed` INTEGER NOT NULL, `is_device_full` INTEGER NOT NULL, `is_pause_forced` INTEGER NOT NULL, PRIMARY KEY(`item_id`, `refreshable_id`))");
        // The fixed row id means INSERT OR REPLACE keeps a single identity row in
        // room_master_table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e31ea548417d3d067894df55d9703053\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; the destructive fallback uses this before recreating
        // the schema.
        _db.execSQL("DROP TABLE IF EXISTS `PendingUpload`");
        _db.execSQL("DROP TABLE IF EXISTS `PendingDownload`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were added to the builder, so it is checked
        // before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set before any user callback
        // runs, so those callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected PendingUpload shape; the capacity of 11 matches its column count. The last
        // Column argument is the primary-key position, so item_id is 1 and refreshable_id is 2 in
        // the composite key, and every other column is 0.
        final HashMap<String, TableInfo.Column> _columnsPendingUpload = new HashMap<String, TableInfo.Column>(11);
        _columnsPendingUpload.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 1));
        _columnsPendingUpload.put("refreshable_id", new TableInfo.Column("refreshable_id", "INTEGER", true, 2));
        _columnsPendingUpload.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsPendingUpload.put("media_type", new TableInfo.Column("media_type", "TEXT", false, 0));
        _columnsPendingUpload.put("is_manual", new TableInfo.Column("is_manual", "INTEGER", true, 0));
        _columnsPendingUpload.put("is_forced", new TableInfo.Column("is_forced", "INTEGER", true, 0));
        _columnsPendingUpload.put("is_large_item", new TableInfo.Column("is_large_item", "INTEGER", true, 0));
        _columnsPendingUpload.put("is_low_priority", new TableInfo.Column("is_low_priority", "INTEGER", true, 0));
        _columnsPendingUpload.put("is_failed", new TableInfo.Column("is_failed", "INTEGER", true, 0));
        _columnsPendingUpload.put("is_server_full", new TableInfo.Column("is_server_full", "INTEGER", true, 0));
        _columnsPendingUpload.put("is_pause_forced", new TableInfo.Column("is_pause_forced", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingUpload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingUpload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingUpload = new TableInfo("PendingUpload", _columnsPendingUpload, _foreignKeysPendingUpload, _indicesPendingUpload);
        // Reads the table's real schema after the migrations have run. Any difference in a
        // column's name, type, NOT NULL flag or key position makes equals false, and opening fails
        // with both shapes in the message.
        final TableInfo _existingPendingUpload = TableInfo.read(_db, "PendingUpload");
        if (!_infoPendingUpload.equals(_existingPendingUpload)) {
          throw new IllegalStateException("Migration didn't properly handle PendingUpload(com.gallavio.client.transfer.upload.PendingUpload).\n"
                  + " Expected:\n" + _infoPendingUpload + "\n"
                  + " Found:\n" + _existingPendingUpload);
        }
        // Same check for PendingDownload, which has forced_directory and uses is_device_full where
        // uploads have is_server_full, giving 12 columns.
        final HashMap<String, TableInfo.Column> _columnsPendingDownload = new HashMap<String, TableInfo.Column>(12);
        _columnsPendingDownload.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 1));
        _columnsPendingDownload.put("refreshable_id", new TableInfo.Column("refreshable_id", "INTEGER", true, 2));
        _columnsPendingDownload.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsPendingDownload.put("media_type", new TableInfo.Column("media_type", "TEXT", false, 0));
        _columnsPendingDownload.put("forced_directory", new TableInfo.Column("forced_directory", "TEXT", false, 0));
        _columnsPendingDownload.put("is_manual", new TableInfo.Column("is_manual", "INTEGER", true, 0));
        _columnsPendingDownload.put("is_forced", new TableInfo.Column("is_forced", "INTEGER", true, 0));
        _columnsPendingDownload.put("is_large_item", new TableInfo.Column("is_large_item", "INTEGER", true, 0));
        _columnsPendingDownload.put("is_low_priority", new TableInfo.Column("is_low_priority", "INTEGER", true, 0));
        _columnsPendingDownload.put("is_failed", new TableInfo.Column("is_failed", "INTEGER", true, 0));
        _columnsPendingDownload.put("is_device_full", new TableInfo.Column("is_device_full", "INTEGER", true, 0));
        _columnsPendingDownload.put("is_pause_forced", new TableInfo.Column("is_pause_forced", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingDownload = new TableInfo("PendingDownload", _columnsPendingDownload, _foreignKeysPendingDownload, _indicesPendingDownload);
        final TableInfo _existingPendingDownload = TableInfo.read(_db, "PendingDownload");
        if (!_infoPendingDownload.equals(_existingPendingDownload)) {
          throw new IllegalStateException("Migration didn't properly handle PendingDownload(com.gallavio.client.transfer.download.PendingDownload).\n"
                  + " Expected:\n" + _infoPendingDownload + "\n"
                  + " Found:\n" + _existingPendingDownload);
        }
      }
    }, "e31ea548417d3d067894df55d9703053", "c47ca4273b1f3c7af2e44830c9e34ef2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration creates the actual helper, and the callback above
    // drives create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers registered for either table are told when writes change it.
    return new InvalidationTracker(this, "PendingUpload","PendingDownload");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PendingUpload`");
      _db.execSQL("DELETE FROM `PendingDownload`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this is skipped while a caller still holds
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PendingUploadDao pendingUploadDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock stops two threads from each building one.
    if (_pendingUploadDao != null) {
      return _pendingUploadDao;
    } else {
      synchronized(this) {
        if(_pendingUploadDao == null) {
          _pendingUploadDao = new PendingUploadDao_Impl(this);
        }
        return _pendingUploadDao;
      }
    }
  }

  @Override
  public PendingDownloadDao pendingDownloadDao() {
    // Same lazy single-instance pattern as pendingUploadDao, locking on the same object.
    if (_pendingDownloadDao != null) {
      return _pendingDownloadDao;
    } else {
      synchronized(this) {
        if(_pendingDownloadDao == null) {
          _pendingDownloadDao = new PendingDownloadDao_Impl(this);
        }
        return _pendingDownloadDao;
      }
    }
  }
}
