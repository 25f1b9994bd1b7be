/*
 * Adds the uploaded column to the family items metadata, but only once the server reports support
 * for the uploaded field. Both a missing capability and a thrown exception return false, so
 * EasyUpgradersController keeps the feature pending.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.util.Log;

public class AddUploadedColumnToFamilyUpgrader implements EasyUpgrader {

    private static final String TAG_LOG = AddUploadedColumnToFamilyUpgrader.class.getSimpleName();

    @Override
    public boolean upgrade() {
        // Capability gate: while the server lacks the feature, false leaves the feature unmarked,
        // so this check repeats on every pass until a supporting server is found.
        if (!FeaturesHelper.isFeatureSupported(ServerCaps.Feature.UPLOADED_FIELD_ON_SERVER)) {
            Log.debug(TAG_LOG, () -> "This feature isn't supported yet");
            return false;
        }

        try {
            getFamilyMetadata().addUploadedColumn();
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error upgrading", e);
            return false;
        }
    }

    /**
     * Walks controller, plugin manager and family plugin on every call rather than caching the
     * metadata object.
     */
    private FamilyItemsMetadata getFamilyMetadata() {
        return Controller.getInstance().getRefreshablePluginManager()
                .getFamilyPlugin()
                .getFamilyItemsMetadata();
    }
}
