/*
 * Adds the collaborative column to the shared labels store as a one-time easy upgrade. Failure is
 * handled in two ways: an SQLite error still counts as success, while any other exception asks for
 * a retry.
 */
package com.gallavio.client.upgrade.easy;

import android.database.sqlite.SQLiteException;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Labels;
import com.gallavio.util.Log;

public class AddCollaborativeColumnUpgrader implements EasyUpgrader {

    private static final String TAG_LOG = AddCollaborativeColumnUpgrader.class.getSimpleName();

    @Override
    public boolean upgrade() {
        try {
            getLabels().addCollaborativeColumn();
            return true;
        } catch (SQLiteException e) {
            Log.info(TAG_LOG, () -> "Seems the column already exists, this is not an error ", e);
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error upgrading", e);
            return false;
        }
    }

    /**
     * Protected, so it can be overridden to supply another Labels source; by default it is the
     * controller's shared one.
     */
    protected Labels getLabels() {
        return Controller.getInstance().getLabels();
    }
}
