/*
 * Opens video items. playRemotely is overridden with an empty body, so remote videos are not
 * streamed, and onPlay is empty, so the play control does not toggle playback here. Showing
 * details sets no rows and only checks whether a remote item's transcoding status calls for a
 * transcoding task.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.NetworkTaskExecutor;
import com.gallavio.client.engine.TriggerTranscodingTask;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.TranscodingRelation;
import com.gallavio.concurrent.TaskType;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

public class OpenVideoScreenController extends OpenItemWithRemoteVersionScreenController {
    private static final String TAG_LOG = OpenVideoScreenController.class.getSimpleName();

    public OpenVideoScreenController() {
    }

    protected boolean isPreviewImageZoomable() {
        return false;
    }

    protected void showPlayControl(int playStatus) {
        if (screen != null) {
            // The control is always shown with status 1, whatever playStatus was passed.
            screen.showPlayControl(this, 1);
        }
    }

    protected void hidePlayControl() {
        hidePlayControlWithMessage();
    }

    public void onPlay() {
    }

    /**
     * No detail rows are shown for videos; displaying details only asks for transcoding.
     */
    protected void setDetails(Tuple item) {
        requestTranscoding();
    }

    protected void playRemotely() {
       // Remote videos are not streamed: they are downloaded and then opened
    }

    protected void pasteItemOnto(Playback.Position pos) {
    }

    protected void requestTranscoding() {
        Log.debug(TAG_LOG, "request transcoding");
        
        if (!MediaMetadataUtils.isRemoteItem(currentItemTuple)) {
            return;
        }
        
        String transcodingStatus = null;
        
        // Any failure reading the guid or the relation leaves the status null, so nothing is
        // scheduled.
        try {
            TranscodingRelation transcoding = new TranscodingRelation();
            int guidIndex = currentItemTuple.getColIndexOrThrow("guid");
            String guid = currentItemTuple.getStringField(guidIndex);
            transcodingStatus = transcoding.getTranscodingStatusForGuid(guid);
        } catch (Exception e) {
            // don't handle
        }
        
        if (transcodingStatus != null && !transcodingStatus.isEmpty()) {
            Log.debug(TAG_LOG, "Transcoding status for item id(" + currentItemTuple.getKey() + ") is: " + transcodingStatus);
            // Only status "R", in either case, triggers the task.
            if (transcodingStatus.toUpperCase().equals("R")) {
                TriggerTranscodingTask tst = new TriggerTranscodingTask(this.getId(), refreshablePlugin, controller);
          
                NetworkTaskExecutor networkTaskExecutor = controller.getNetworkTaskExecutor();
                // findTask keeps a second equal task from being queued while one is pending; new
                // ones go in with priority 20 as a local operation.
                if (networkTaskExecutor.findTask(tst) == null) {
                    networkTaskExecutor.scheduleTaskWithPriority(tst, 20, TaskType.TYPE_LOCAL_OPERATION);
                }
            }
        }
    }
}
