/*
 * Adds the cover boundary column to the labels store, then queues a refetch of face-origin labels
 * in the configuration. The refetch is queued only after the column add returns normally. If
 * either call throws, false is returned and both steps run again on the next pass, including the
 * column add.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Labels;
import com.gallavio.util.Log;

class AddLabelCoverBoundaryColumnAndForceFaceRefetchUpgrader implements EasyUpgrader {

    private static final String TAG_LOG = AddLabelCoverBoundaryColumnAndForceFaceRefetchUpgrader.class.getSimpleName();

    @Override
    public boolean upgrade() {
        try {
            getLabels().addBoundaryColumn();
            Controller.getInstance().getConfiguration().addPendingLabelOriginRefetch(Labels.Origin.FACE);
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error adding cover boundary column", e);
            return false;
        }
    }

    protected Labels getLabels() {
        return Controller.getInstance().getLabels();
    }
}
