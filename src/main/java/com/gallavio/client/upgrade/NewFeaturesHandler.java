/*
 * Logs each newly reported server feature and then triggers a full upgrade run. It does nothing
 * for an empty list.
 */
package com.gallavio.client.upgrade;

import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.upgrade.easy.EasyUpgradersController;
import com.gallavio.util.Log;

import java.util.List;

public class NewFeaturesHandler implements INewFeaturesHandler {

    private static final String TAG_LOG = "NewFeaturesHandler";

    protected NewFeaturesHandler() {
    }

    public static INewFeaturesHandler getNewInstance() {
        return new NewFeaturesHandler();
    }

    @Override
    public void handleNewFeatures(List<ServerCaps.Feature> newFeatures) {
        // Any exception is logged here and not passed to the caller, including the one a null list
        // raises.
        try {
            if (newFeatures.isEmpty()) {
                return;
            }
            newFeatures.forEach(e -> Log.info(TAG_LOG, () -> "New feature: " + e.toString()));

            startUpgradeAll();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error handling new features", e);
        }
    }

    /**
     * Overridable hook, so tests can replace the static upgrade call.
     */
    @androidx.annotation.VisibleForTesting
    protected void startUpgradeAll() {
        EasyUpgradersController.upgradeAll();
    }
}
