/*
 * Sets the family refreshable plugin's last sync status to 159 and its pending origins to the
 * single entry "instagram", then saves that config.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;

import java.util.Collections;

public class TriggerFamilyInstagramSyncUpgrader implements EasyUpgrader {

    @Override
    public boolean upgrade() {
        RefreshablePlugin refreshablePlugin = Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.FAMILY_ID);
        // No family plugin means nothing to mark; false keeps the feature pending until the plugin
        // is present.
        if (refreshablePlugin == null) {
            return false;
        }

        refreshablePlugin.getConfig().setLastSyncStatus(159);
        refreshablePlugin.getConfig().setPendingOrigins(Collections.singletonList("instagram"));
        // Both setters only change the config in memory until this save; true is returned only
        // after it.
        refreshablePlugin.getConfig().save();
        return true;
    }
}
