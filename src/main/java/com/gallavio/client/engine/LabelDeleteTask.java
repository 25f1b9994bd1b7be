/*
 * Deletes a label on the server and then locally. runStatement reports an analytics event, looks
 * up the label's guid from its local id, and posts a label delete request. A response without an
 * error object leads to removal of the label's item associations and its row in the labels table,
 * while an error response goes to taskLabelFailed. onTaskCompleted also removes the label locally
 * when the task ended with the generic error code.
 */
package com.gallavio.client.engine;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Table;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Vector;

/**
 * This task deletes a label on the server and removes it, together with
 * its local item associations, from the local table.
 */
public class LabelDeleteTask extends GenericLabelTask {
    private static final String TAG_LOG = "LabelDeleteTask";

    /**
     * Labels table from which locallyRemoveLabel deletes the label's row.
     */
    protected Table metadata = new Labels().getTable();

    public LabelDeleteTask(Label label,
            Controller controller) {
        super(label, controller);
    }

    public void runStatement() throws Exception {
        Log.debug(TAG_LOG, "Performing server request to delete label: " + label.getId());

        // The analytics event is sent before the server call, so it is reported even when the
        // delete fails.
        reportLabelRemove();

        Vector<String> parameter = new Vector<String>();
        // The request carries the guid looked up from the label's local id, not the local id
        // itself.
        parameter.add("labelid=" +
                MediaMetadataUtils.getGuidFromLuid(Long.valueOf(label.getId()), new Labels().getTable()));

        JSONObject response = createSapiHandler().query("label",
                "delete", parameter, null, null, "POST");

        // A null response is handled like success and leads to local removal, and only a response
        // with an error object counts as a failure.
        if (response != null && response.has("error")) {
            taskLabelFailed(null);
        } else {
            locallyRemoveLabel();
        }
    }

    /**
     * Item associations are removed first, and then the label row is deleted by its numeric id.
     */
    private void locallyRemoveLabel() {
        // delete the locally saved association between items labels
        removeItemsFromLocalLabel();

        // Delete local data
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Locally remove items from label id: " + label.getId());
        }

        try {
            metadata.open();
            // Delete the tuple and commit the operation
            metadata.delete(Long.valueOf(label.getId()));
            metadata.close();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to remove label", e);
        } finally {
            // Closing again in finally covers the case where open or delete threw, and an
            // IOException at this point is ignored.
            try {
                metadata.close();
            } catch (IOException e1) {}
        }
    }

    @Override
    protected String getTagLog() {
        return TAG_LOG;
    }

    @Override
    protected String getFailedTaskMsg() {
        return "Failed to delete label id: " + label.getId();
    }

    public String getId() {
        StringBuffer buf = new StringBuffer("LabelDeleteTask for id ");
        buf.append(label.getId());
        return buf.toString();
    }

    protected SapiHandler createSapiHandler() {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /**
     * A generic failure still removes the label locally, while other error codes leave it in
     * place, and the base completion runs afterwards in both cases.
     */
    @Override
    public void onTaskCompleted() {
        // 1000 is the unknown error code
        if (hadErrors && lastErrorCode == ERROR_CODE_GENERIC) {
            // if error occured, locally remove the label
            locallyRemoveLabel();
        }
        super.onTaskCompleted();
    }

    /**
     * The empty body means this task sends no failure notification.
     */
    protected void sendFailureNotification() {
        // do nothing
    }

    /**
     * Maps the label type to an analytics event, for example "music" to MUSIC_PLAYLIST, and any
     * other type sends nothing.
     */
    private void reportLabelRemove() {
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ACTION, ExtraValue.LABELS_REMOVE);

        Event event = null;
        if ("gallery".equals(label.getLabelType())) {
            event = Event.MEDIA_ALBUM;
        } else if ("music".equals(label.getLabelType())) {
            event = Event.MUSIC_PLAYLIST;
        } else if ("docs".equals(label.getLabelType())) {
            event = Event.FILES_SET;
        }

        if (event != null) {
            Analytics.monitor.sendEvent(event, extras);
        }
    }
}
