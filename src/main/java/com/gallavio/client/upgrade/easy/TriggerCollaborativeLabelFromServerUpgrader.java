/*
 * Flags that collaborative labels need refreshing from the server, but only once the server
 * reports collaborative label support. Until then, or on any exception, it returns false and the
 * check repeats on later passes.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.util.Log;

public class TriggerCollaborativeLabelFromServerUpgrader implements EasyUpgrader {

    private static final String TAG_LOG = TriggerCollaborativeLabelFromServerUpgrader.class.getSimpleName();

    @Override
    public boolean upgrade() {
        try {
            // The capability check sits inside the try, so an exception thrown by it is also
            // logged and turned into false.
            if(!FeaturesHelper.isFeatureSupported(ServerCaps.Feature.COLLABORATIVE_LABEL)) {
                Log.debug(TAG_LOG, () -> "Current server does not support CollaborativeLabel: returning false");
                return false;
            }
            Controller.getInstance().getConfiguration().setRefreshCollaborativeLabelPendig(true);
            // The configuration is saved before returning true, so the feature is marked done only
            // after the pending flag has been set and saved.
            Controller.getInstance().getConfiguration().save();
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error during upgrade", e);
            return false;
        }
    }
}
