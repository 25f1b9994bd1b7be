/*
 * Adds the client-properties column to the family items metadata store as a one-time easy upgrade.
 * The store is reached through the controller's plugin manager. Any exception is logged and
 * becomes false, so EasyUpgradersController leaves the feature pending and tries again on its next
 * pass.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.util.Log;

public class AddClientPropertiesColumnToFamilyUpgrader implements EasyUpgrader {

    private static final String TAG_LOG = AddClientPropertiesColumnToFamilyUpgrader.class.getSimpleName();

    @Override
    public boolean upgrade() {
        try {
            getFamilyMetadata().addClientPropertiesColumn();
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error upgrading", e);
            return false;
        }
    }

    private FamilyItemsMetadata getFamilyMetadata() {
        return Controller.getInstance().getRefreshablePluginManager()
                .getFamilyPlugin()
                .getFamilyItemsMetadata();
    }
}
