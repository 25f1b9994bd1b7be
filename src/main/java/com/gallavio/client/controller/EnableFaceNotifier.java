/*
 * A notification trigger that shows the face-consent notification when the face feature is
 * reported as activatable. The one-argument constructor wires a callback that asks the
 * notification controller to show it, and trigger runs that callback directly. isEnabled reads the
 * face feature immediately. computeGalleryItemsCount separately counts the rows in the gallery
 * metadata table.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.dal.FaceFeatureCompat;
import com.gallavio.functional.Optional;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.util.Log;

public class EnableFaceNotifier extends NotificationTrigger {

    private static final String TAG_LOG = "EnableFaceNotifier";
    public static final int MIN_GALLERY_ITEMS = 100;

    public EnableFaceNotifier(Controller controller) {
        this(controller, new NotificationTriggerCallback(() -> {
            controller.getNotificationController().showFaceConsentNotification();
        }, true));
    }

    public EnableFaceNotifier(Controller controller, NotificationTriggerCallback callback) {
        super(controller, callback);
    }

    @Override
    public void trigger() {
        // Runs the callback without checking isEnabled first.
        triggerCallback();
    }

    private boolean isActivable(Feature featureObj) {
        return featureObj.getStatus() == Feature.Status.ACTIVATABLE;
    }

    public int computeGalleryItemsCount() {
        // Counts only the id column of the gallery source's metadata table. Any failure while
        // opening or querying leaves the count at 0.
        Table table = controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.GALLERY_ID).getMetadataTable();
        QueryResult qr = null;
        int count = 0;
        try {
            table.open();
            QueryFilter qf = table.createQueryFilter();
            qf.setProjection(new String[]{"id"});
            qr = table.query(qf);
            count = qr.getCount();
        } catch (Exception ex) {
            Log.error(TAG_LOG, "Failed to protected gallery items count", ex);
        } finally {
            // Closing is guarded, so any exception here, including when no result was obtained, is
            // swallowed and the count is still returned.
            try {
                qr.close();
            } catch (Exception ex) {
                // no-op
            }
        }
        Log.debug(TAG_LOG, "Counting gallery items for face notification: " + count);
        return count;
    }

    @Override
    public boolean isEnabled() {
        // An absent feature counts as disabled; otherwise only the ACTIVATABLE status enables the
        // trigger.
        Optional<Feature> optFea = new FaceFeatureCompat().getFaceFeatureImmediate();
        if(optFea.isPresent()) {
            return isActivable(optFea.get());
        } else {
            return false;
        }
    }

}
