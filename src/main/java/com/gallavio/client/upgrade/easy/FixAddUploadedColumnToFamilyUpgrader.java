/*
 * Adds the uploaded column to the family items metadata with no server capability check. An
 * SQLiteException is taken to mean the column already exists. The upgrader reports success both
 * when the column is added and when SQLite rejects it. Any other exception is logged and returns
 * false for a retry.
 */
package com.gallavio.client.upgrade.easy;

import android.database.sqlite.SQLiteException;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.util.Log;

public class FixAddUploadedColumnToFamilyUpgrader implements EasyUpgrader {

    private static final String TAG_LOG = FixAddUploadedColumnToFamilyUpgrader.class.getSimpleName();

    @Override
    public boolean upgrade() {
        try {
            getFamilyMetadata().addUploadedColumn();
        } catch (SQLiteException e) {
            Log.info(TAG_LOG, () -> "Seems the column already exists, this is not an error ", e);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error upgrading", e);
            return false;
        }

        return true;
    }

    protected FamilyItemsMetadata getFamilyMetadata() {
        return Controller.getInstance().getRefreshablePluginManager()
                .getFamilyPlugin()
                .getFamilyItemsMetadata();
    }
}
