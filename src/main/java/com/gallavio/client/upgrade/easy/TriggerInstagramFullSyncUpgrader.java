/*
 * Sets the gallery refreshable plugin's last sync status to 159 and its pending origins to the
 * single entry "instagram", then saves the config. It returns false when the gallery plugin is
 * absent, and it catches no exceptions.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;

import java.util.Arrays;

public class TriggerInstagramFullSyncUpgrader implements EasyUpgrader {

    @Override
    public boolean upgrade() {
        RefreshablePlugin refreshablePlugin = Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
        if (refreshablePlugin != null) {
            refreshablePlugin.getConfig().setLastSyncStatus(159);
            // Arrays.asList gives a fixed-size one-element list here, where the family variant
            // uses a singleton list; both hold only "instagram".
            refreshablePlugin.getConfig().setPendingOrigins(Arrays.asList("instagram"));
            refreshablePlugin.getConfig().save();
            return true;
        }

        return false;
    }
}
