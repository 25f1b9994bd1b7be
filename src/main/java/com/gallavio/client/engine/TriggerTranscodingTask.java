package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.TranscodingRelation;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Table;
import com.gallavio.util.Log;

import java.io.IOException;

/**
 *
 * A Task to trigger the transcoding of a media file. A reschedule will be
 * suggested for network errors only.
 */
public class TriggerTranscodingTask extends BasicTask {

    private static final String TAG_LOG = TriggerTranscodingTask.class.getSimpleName();

    public static final int ERROR_CODE_GENERIC = 1000;
    public static final int ERROR_CODE_NETWORK = 1001;
    /**
     * Sentinel for "no error yet"; run() resets lastErrorCode to it before each attempt, so a
     * retry never reuses the outcome of an earlier run.
     */
    public static final int ERROR_CODE_NONE = -1;

    private RefreshablePlugin refreshablePlugin;
    private Configuration configuration;
    private Localization localization;
    
    private boolean hadErrors;
    private int lastErrorCode;

    private final Long itemId;

    /**
     * The reschedule strategy to be applied for this task.
     */
    private final RescheduleStrategyProvider rescheduleStrategyProvider;

    public TriggerTranscodingTask(Long itemId, RefreshablePlugin refreshablePlugin, Controller controller) {
        this.itemId = itemId;
        this.refreshablePlugin  = refreshablePlugin;
        this.configuration      = controller.getConfiguration();
        this.localization       = controller.getLocalization();
        this.rescheduleStrategyProvider = new DefaultRescheduleStrategyProvider();
    }

    /**
     * Trigger the transcoding of this item.
     * Marks transcoding status as pending on success
     */
    @Override
    public void run() {
        // Reset the error state first, so getNextSuggestedRescheduleTime reflects only this run
        // and not a failure from a previous attempt.
        hadErrors = false;
        lastErrorCode = ERROR_CODE_NONE;

        // Only positive local ids are triggered; for zero or negative ids run() does nothing and
        // leaves the task error free. The unboxing throws if itemId is null.
        if (itemId > 0) {
            triggerTranscoding();
        }
    }

    private void triggerTranscoding() {
        JSONObject jsonRequest = new JSONObject();
        JSONObject jsonData = new JSONObject();
        JSONObject jsonResponse;
        
        Table metadata = refreshablePlugin.getMetadataTable();
        try {
            jsonRequest.put("data", jsonData);
            // The request body is {"data":{"id":<guid>}}, where the server guid is resolved from
            // the local id through the metadata table.
            jsonData.put("id", MediaMetadataUtils.getGuidFromLuid(itemId, metadata));
            
            jsonResponse = createSapiHandler().query("media/video",
                                                     "transcode",
                                                     null,
                                                     null,
                                                     jsonRequest,
                                                     "POST");
            
        } catch (IOException | JSONException e) {
            triggerTranscodingFailed(e);
            return;
        }
        
        // A null response is treated as success. Only a response carrying an "error" key counts as
        // a failure, and it is reported as generic, never as a network error.
        if (jsonResponse != null && jsonResponse.has("error")) {
            triggerTranscodingFailed(null);
        } else {
            TranscodingRelation tr = new TranscodingRelation();
            // The guid is looked up again here instead of reusing the value sent in the request;
            // both lookups read the same metadata table.
            String guid = MediaMetadataUtils.getGuidFromLuid(itemId, metadata);
            // transcoding was triggered and it is now pending
            tr.createOrUpdateTranscodingStatus(guid, "P");
        }
    }

    /**
     * Creates the sapi handler
     * @return the SapiHandler
     */
    protected SapiHandler createSapiHandler() {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /**
     * Records the failure. Only an IOException maps to ERROR_CODE_NETWORK, the one code that
     * allows a reschedule; a JSONException or a null exception maps to ERROR_CODE_GENERIC.
     */
    private void triggerTranscodingFailed(Exception e) {
        if (e != null) {
            Log.error(TAG_LOG, "Failed to trigger transcoding for item: " + itemId, e);
        }else {
            Log.error(TAG_LOG, "Failed to trigger transcoding for item: " + itemId);
        }
        hadErrors = true;
        
        if(e instanceof IOException) {
            lastErrorCode = ERROR_CODE_NETWORK;
        }else {
            lastErrorCode = ERROR_CODE_GENERIC;
        }
    }

    /**
     * @return The task id, made of the class name and the item id.
     */
	@Override
	public String getId() {
		// For example, item 42 gives "TriggerTranscodingTask42". Tasks for the same item share
		// this id.
		return new StringBuffer().append(TriggerTranscodingTask.class.getSimpleName())
						         .append(itemId).toString();

	}

	/**
	 * Computes the next suggested reschedule time in case of error.
	 * @param retries the nr of retries that we have so far.
     * @param thr the last error cause.
	 * @return the next suggested time in ms to reschedule in case of error, or
	 *  -1 if no reschedule should occur.
	 */
	@Override
	public long getNextSuggestedRescheduleTime(int retries, Throwable thr) {
	    RescheduleStrategyProvider rsp = rescheduleStrategyProvider;
		// Only network failures get a retry delay. Generic errors, success and a missing provider
		// all return -1, and the thr argument is ignored.
		return rsp != null && lastErrorCode == ERROR_CODE_NETWORK ?
	            rsp.computeNextRescheduleTime(retries) : -1;
	}
}
