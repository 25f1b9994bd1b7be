/*
 * Moves the database from version 3 to 4 by rebuilding PendingUpload and PendingDownload while
 * keeping their rows. For each table, migrate reads every row into memory as a V3 holder, then
 * drops and recreates the table with the version 4 definition, then inserts the saved rows back
 * one at a time. The read must come before the drop, or the rows are lost. The recreate must come
 * before the write, or the inserts target a missing table. The recreated definitions must match
 * the schema check run after migration, or opening the file fails.
 */
package com.gallavio.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Migration_3_4 extends Migration {

    private static final String TAG_LOG = Migration_3_4.class.getSimpleName();

    /**
     * Holds one version 3 PendingUpload row. The fields follow the column positions used in
     * readPendingUploads and the column list written in writePendingUploads.
     */
    class PendingUploadV3 {
        Long item_id; //PRIMARY KEY NOT NULL
        Long refreshable_id; //PRIMARY KEY NOT NULL
        Long date; //NOT NULL
        String media_type;
        Long is_manual; //NOT NULL
        Long is_forced; //NOT NULL
        Long is_large_item; //NOT NULL
        Long is_low_priority; //NOT NULL
        Long is_failed; //NOT NULL
        Long is_server_full; //NOT NULL
        Long is_pause_forced; //NOT NULL

        public PendingUploadV3(Long item_id, Long refreshable_id, Long date, String media_type, Long is_manual, Long is_forced, Long is_large_item, Long is_low_priority, Long is_failed, Long is_server_full, Long is_pause_forced) {
            this.item_id = item_id;
            this.refreshable_id = refreshable_id;
            this.date = date;
            this.media_type = media_type;
            this.is_manual = is_manual;
            this.is_forced = is_forced;
            this.is_large_item = is_large_item;
            this.is_low_priority = is_low_priority;
            this.is_failed = is_failed;
            this.is_server_full = is_server_full;
            this.is_pause_forced = is_pause_forced;
        }
    }

    /**
     * Holds one version 3 PendingDownload row, with 12 values in all. It has forced_directory, and
     * is_device_full in place of the upload's is_server_full.
     */
    class PendingDownloadV3 {
        Long item_id; //PRIMARY KEY NOT NULL
        Long refreshable_id; //PRIMARY KEY NOT NULL
        Long date; //NOT NULL
        String media_type;
        String forced_directory;
        Long is_manual; //NOT NULL
        Long is_forced; //NOT NULL
        Long is_large_item; //NOT NULL
        Long is_low_priority; //NOT NULL
        Long is_failed; //NOT NULL
        Long is_device_full; //NOT NULL
        Long is_pause_forced; //NOT NULL

        public PendingDownloadV3(Long item_id, Long refreshable_id, Long date, String media_type, String forced_directory, Long is_manual, Long is_forced, Long is_large_item, Long is_low_priority, Long is_failed, Long is_device_full, Long is_pause_forced) {
            this.item_id = item_id;
            this.refreshable_id = refreshable_id;
            this.date = date;
            this.media_type = media_type;
            this.forced_directory = forced_directory;
            this.is_manual = is_manual;
            this.is_forced = is_forced;
            this.is_large_item = is_large_item;
            this.is_low_priority = is_low_priority;
            this.is_failed = is_failed;
            this.is_device_full = is_device_full;
            this.is_pause_forced = is_pause_forced;
        }
    }

    public Migration_3_4() {
        // Declares the version pair that places this step after the 2 to 3 migration in the
        // upgrade chain.
        super(3, 4);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        Log.info(TAG_LOG, "Migration from 3 to 4 started.");

        // PendingUpload
        List<PendingUploadV3> oldDataUploads = readPendingUploads(database);
        // By this point every upload row is held in memory, because the drop below discards the
        // table's data. Memory use grows with the number of queued rows.
        recreatePendingUploads(database);
        writePendingUploads(database, oldDataUploads);

        // PendingDownload
        List<PendingDownloadV3> oldDataDownloads = readPendingDownloads(database);
        // Downloads are handled after uploads finish. The two tables are independent, so the order
        // between them does not change the result.
        recreatePendingDownloads(database);
        writePendingDownloads(database, oldDataDownloads);

        Log.info(TAG_LOG, "Migration from 3 to 4 completed.");
    }

    private void recreatePendingDownloads(@NonNull SupportSQLiteDatabase database) {
        // Plain DROP TABLE without IF EXISTS, so if the table is absent the statement throws and
        // the migration stops.
        database.execSQL("DROP TABLE `PendingDownload`");
        // IF NOT EXISTS has no effect right after the drop; the table is always created fresh,
        // with a composite primary key on item_id and refreshable_id.
        String sql = "CREATE TABLE IF NOT EXISTS `PendingDownload`" +
                " (`item_id` INTEGER NOT NULL, " +
                "`refreshable_id` INTEGER NOT NULL, " +
                "`date` INTEGER NOT NULL, `media_type` TEXT, " +
                "`forced_directory` TEXT, " +
                "`is_manual` INTEGER NOT NULL, " +
                "`is_forced` INTEGER NOT NULL, " +
                "`is_large_item` INTEGER NOT NULL, " +
                "`is_low_priority` INTEGER NOT NULL, " +
                "`is_failed` INTEGER NOT NULL, " +
                "`is_device_full` INTEGER NOT NULL, " +
                "`is_pause_forced` INTEGER NOT NULL, " +
                "PRIMARY KEY(`item_id`, `refreshable_id`))";
        database.execSQL(sql);
    }

    private void recreatePendingUploads(@NonNull SupportSQLiteDatabase database) {
        // Same drop-then-create as for downloads, but the upload table has no forced_directory and
        // uses is_server_full.
        database.execSQL("DROP TABLE `PendingUpload`");
        String sql = "CREATE TABLE IF NOT EXISTS `PendingUpload` (`item_id` INTEGER NOT NULL, `refreshable_id` INTEGER NOT NULL, " +
                "`date` INTEGER NOT NULL, `media_type` TEXT, " +
                "`is_manual` INTEGER NOT NULL, " +
                "`is_forced` INTEGER NOT NULL, " +
                "`is_large_item` INTEGER NOT NULL, " +
                "`is_low_priority` INTEGER NOT NULL, " +
                "`is_failed` INTEGER NOT NULL, " +
                "`is_server_full` INTEGER NOT NULL, " +
                "`is_pause_forced` INTEGER NOT NULL, " +
                "PRIMARY KEY(`item_id`, `refreshable_id`))";
        database.execSQL(sql);
    }

    private void writePendingUploads(SupportSQLiteDatabase database, List<PendingUploadV3> oldDataUploads) {
        for (PendingUploadV3 u: oldDataUploads) {
            // One plain INSERT per saved row with bound arguments, so a null media_type is stored
            // as NULL. A repeated (item_id, refreshable_id) pair fails on the primary key and
            // aborts the migration.
            String sql = "INSERT INTO `PendingUpload` (item_id, refreshable_id, date, media_type, is_manual, is_forced, is_large_item, is_low_priority, is_failed, is_server_full, is_pause_forced) " +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // Argument order must match the column list above; for example, the tenth value,
            // is_server_full, lands in the tenth named column.
            Object[] params = new Object[]{u.item_id,
                    u.refreshable_id,
                    u.date, u.media_type,
                    u.is_manual, u.is_forced,
                    u.is_large_item, u.is_low_priority,
                    u.is_failed, u.is_server_full,
                    u.is_pause_forced};

            database.execSQL(sql, params);
        }
    }

    private void writePendingDownloads(SupportSQLiteDatabase database, List<PendingDownloadV3> oldDataDownloads) {
        for (PendingDownloadV3 d: oldDataDownloads) {
            // Same per-row insert for downloads, with twelve named columns and twelve placeholders
            // kept in the same order.
            String sql = "INSERT INTO `PendingDownload` (item_id, refreshable_id, date, media_type, forced_directory, is_manual, is_forced, is_large_item, is_low_priority, is_failed, is_device_full, is_pause_forced) " +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            Object[] params = new Object[]{d.item_id,
                    d.refreshable_id, d.date,
                    d.media_type, d.forced_directory,
                    d.is_manual, d.is_forced,
                    d.is_large_item, d.is_low_priority,
                    d.is_failed, d.is_device_full,
                    d.is_pause_forced};

            database.execSQL(sql, params);
        }
    }

    private List<PendingDownloadV3> readPendingDownloads(SupportSQLiteDatabase database) {
        List<PendingDownloadV3> downloads = new ArrayList<>();
        // SELECT * with positional getters assumes the version 3 columns are stored in this order,
        // item_id at 0 through is_pause_forced at 11. A table with its columns in another order
        // would put values into the wrong fields. The try-with-resources closes the cursor even if
        // reading fails.
        try (Cursor cursor = database.query("SELECT * FROM `PendingDownload`")) {
            while (cursor.moveToNext()) {
                Long item_id            = cursor.getLong(0);//PRIMARY KEY NOT NULL
                Long refreshable_id     = cursor.getLong(1);//PRIMARY KEY NOT NULL
                Long date               = cursor.getLong(2);//NOT NULL
                // Only media_type and forced_directory are read as text, matching their nullable
                // TEXT columns; all the others are INTEGER NOT NULL.
                String media_type       = cursor.getString(3);
                String forced_directory = cursor.getString(4);
                Long is_manual          = cursor.getLong(5);//NOT NULL
                Long is_forced          = cursor.getLong(6);//NOT NULL
                Long is_large_item      = cursor.getLong(7);//NOT NULL
                Long is_low_priority    = cursor.getLong(8);//NOT NULL
                Long is_failed          = cursor.getLong(9);//NOT NULL
                Long is_device_full     = cursor.getLong(10);//NOT NULL
                Long is_pause_forced    = cursor.getLong(11);//NOT NULL

                downloads.add(new PendingDownloadV3(item_id, refreshable_id, date, media_type, forced_directory, is_manual, is_forced, is_large_item, is_low_priority, is_failed, is_device_full, is_pause_forced));
            }
        }
        // An empty table gives an empty list, so the write step inserts nothing.
        return downloads;
    }

    private List<PendingUploadV3> readPendingUploads(SupportSQLiteDatabase database) {
        List<PendingUploadV3> uploads = new ArrayList<>();
        // Same positional read as for downloads, but over 11 columns, with is_server_full at 9 and
        // is_pause_forced at 10.
        try (Cursor cursor = database.query("SELECT * FROM `PendingUpload`")) {
            while (cursor.moveToNext()) {
                Long item_id            = cursor.getLong(0);//PRIMARY KEY NOT NULL
                Long refreshable_id     = cursor.getLong(1);//PRIMARY KEY NOT NULL
                Long date               = cursor.getLong(2);//NOT NULL
                String media_type       = cursor.getString(3);
                Long is_manual          = cursor.getLong(4);//NOT NULL
                Long is_forced          = cursor.getLong(5);//NOT NULL
                Long is_large_item      = cursor.getLong(6);//NOT NULL
                Long is_low_priority    = cursor.getLong(7);//NOT NULL
                Long is_failed          = cursor.getLong(8);//NOT NULL
                Long is_server_full     = cursor.getLong(9);//NOT NULL
                Long is_pause_forced    = cursor.getLong(10);//NOT NULL

                uploads.add(new PendingUploadV3(item_id, refreshable_id, date, media_type, is_manual, is_forced, is_large_item, is_low_priority, is_failed, is_server_full, is_pause_forced));
            }
        }
        return uploads;
    }

}
