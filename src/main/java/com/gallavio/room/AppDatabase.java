/*
 * Declares the app's Room database that holds the pending upload and pending download queues, and
 * hands out one shared instance of it. getInstance builds the database lazily with the three
 * migrations chained, so a file at version 1, 2 or 3 is stepped up to version 4 one migration at a
 * time. The DAO accessors give the per-table query objects.
 */
package com.gallavio.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gallavio.client.transfer.download.PendingDownload;
import com.gallavio.client.transfer.download.PendingDownloadDao;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadDao;

@Database(entities = {
    PendingUpload.class,
    PendingDownload.class
}, version = 4)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "fnbl_app_database";

    private static AppDatabase instance;

    // Synchronized so that concurrent first calls build only one instance. The Context passed on
    // the first call is the one used, and later arguments are ignored.
    public static synchronized AppDatabase getInstance(Context c) {
        if (instance == null) {
            instance = Room.databaseBuilder(c, AppDatabase.class, DATABASE_NAME)
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                .fallbackToDestructiveMigration() // Wipe and recreate the database when no migration path is found
                .allowMainThreadQueries()
                .build();
        }
        return instance;
    }

    // Version 1 to 2 adds is_pause_forced to PendingUpload with a default of 0, so existing rows
    // satisfy the NOT NULL constraint.
    public static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE PendingUpload  ADD COLUMN is_pause_forced INTEGER NOT NULL default 0");
            database.isOpen();
        }
    };

    // Version 2 to 3 creates PendingDownload and copies no rows. The statement is CREATE TABLE
    // without IF NOT EXISTS, so it throws if the table is already there.
    public static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql = "CREATE TABLE `PendingDownload` "
                        + "(`item_id` INTEGER NOT NULL, "
                        + "`refreshable_id` INTEGER NOT NULL, "
                        + "`date` INTEGER NOT NULL, `media_type` TEXT, "
                        + "`forced_directory` TEXT, "
                        + "`is_manual` INTEGER NOT NULL, "
                        + "`is_forced` INTEGER NOT NULL, "
                        + "`is_large_item` INTEGER NOT NULL, "
                        + "`is_low_priority` INTEGER NOT NULL, "
                        + "`is_failed` INTEGER NOT NULL, "
                        + "`is_device_full` INTEGER NOT NULL, "
                        + "`is_pause_forced` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`item_id`, `refreshable_id`))";
            database.execSQL(sql);
            database.isOpen();
        }
    };

    // Version 3 to 4 rebuilds both tables and keeps their rows; that class holds the steps.
    public static Migration MIGRATION_3_4 = new Migration_3_4();

    public abstract PendingUploadDao pendingUploadDao();
    public abstract PendingDownloadDao pendingDownloadDao();
}
