/*
 * Queues a refetch of face-origin labels when face features are supported right away and the
 * labels sync anchor is not 0. In every other case it returns false, so the check repeats on the
 * next pass.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Labels;
import com.gallavio.dal.FaceFeatureCompat;

class TriggerFaceLabelRefetch implements EasyUpgrader {

    @Override
    public boolean upgrade() {
        // Nothing here catches exceptions; a throw from these calls propagates to
        // EasyUpgradersController.
        if (new FaceFeatureCompat().isFaceFeatureSupportedImmediate()) {
            if(Controller.getInstance().getLabelsSyncManager().getSyncAnchor() != 0){
                Controller.getInstance().getConfiguration().addPendingLabelOriginRefetch(Labels.Origin.FACE);
                return true;
            }
        }
        return false;
    }
}
