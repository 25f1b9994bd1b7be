/*
 * Makes an item the cover of a label on the server, then mirrors the resulting cover into the
 * local cover repository and announces the label change on the bus. run clears the error state and
 * sends a set-cover request carrying the label's and the item's guids. The server's reply decides
 * whether the stored cover is parsed from the returned cover object or built from the item guid
 * alone. Failures are caught in run and kept in hadErrors and lastErrorCode.
 * getNextSuggestedRescheduleTime later reads these to choose between a retry delay for network
 * errors and a final success or failure notification.
 */
package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.LabelsBusMessage;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.dal.CoverRepository;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapi.models.label.Cover;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

import java.io.IOException;

/**
 * Worker implementation that persists a new cover item to a label
 * This class also saves result, error, success details, and
 * sends notifications and toasts to the user
 *
 */
public class LabelSetCoverTask extends BasicTask {

    private static final String TAG_LOG = LabelSetCoverTask.class.getSimpleName();

    /**
     * Only ERROR_CODE_NETWORK leads getNextSuggestedRescheduleTime to ask for a retry delay; NONE
     * and GENERIC both end in a notification.
     */
    public static final int ERROR_CODE_NONE = -1;
    public static final int ERROR_CODE_GENERIC = 1000;
    public static final int ERROR_CODE_NETWORK = 1001;

    private final Label label;
    /**
     * Local id of the item that becomes the cover; converted to a guid when the request is built.
     */
    private final Long itemId;
    private RefreshablePlugin refreshablePlugin;
    private Configuration configuration;
    private Localization localization;
    private boolean hadErrors;
    /**
     * Numeric form of the item's guid, set by setCover and used as the cover item id when the
     * reply carries no cover object.
     */
    private Long itemCoverGuid;
    private int lastErrorCode;

    private final RescheduleStrategyProvider rescheduleStrategyProvider;


    public LabelSetCoverTask(Long itemId, Label label, RefreshablePlugin plugin, Controller controller) {
        final Labels labels = new Labels();
        // The label is reloaded from the labels store by id, so its name and face flag come from
        // the stored record rather than from the passed object.
        this.label = labels.getLabel(label.getId());
        this.itemId = itemId;
        this.refreshablePlugin = plugin;
        configuration = controller.getConfiguration();
        localization = controller.getLocalization();
        rescheduleStrategyProvider = new DefaultRescheduleStrategyProvider();
    }

    @Override
    public void run() {
        resetInternalState();
        try {
             setCover();
        } catch (Exception e) {
            // An IOException becomes a network error; any other exception, such as a
            // NumberFormatException from parsing the guid, sets hadErrors but leaves lastErrorCode
            // at ERROR_CODE_NONE, which maps to the generic error text.
            hadErrors = true;
            if (e instanceof IOException) {
                lastErrorCode = ERROR_CODE_NETWORK;
            }
        }
    }

    private void resetInternalState() {
        hadErrors = false;
        lastErrorCode = ERROR_CODE_NONE;
    }

    private void setCover() throws Exception {
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        String itemIdGuid = MediaMetadataUtils.getGuidFromLuid(itemId, refreshablePlugin.getMetadataTable());
        // Long.parseLong needs the guid to be a decimal number; it is parsed before the request so
        // the fallback cover in locallyUpdateLabelCover already has its id.
        itemCoverGuid = Long.parseLong(itemIdGuid);
        // Both ids are sent as guids: the label's through the labels table, the item's through the
        // plugin's metadata table.
        data.put("labelid", MediaMetadataUtils.getGuidFromLuid(label.getId(), new Labels().getTable()));
        data.put("coverid", itemIdGuid);
        body.put("data", data);
        SapiHandler sapiHandler = createSapiHandler();
        JSONObject labelResult = sapiHandler.query("label", "set-cover", null, null, body, "POST");
        // An error field in the reply is recorded as a generic failure, which is not retried, and
        // the local cover is left unchanged.
        if (labelResult != null && labelResult.has("error")) {
            setCoverToLabelFailed(null);
            return;
        }

        // The reply's data object, possibly absent, decides how the local cover is rebuilt.
        JSONObject labelResultData = labelResult.optJSONObject("data");
        locallyUpdateLabelCover(labelResultData, label.getId());
    }

    private void locallyUpdateLabelCover(JSONObject labelResultData, Long labelId) {
        // Preferred path: a reply whose data holds a cover object has that JSON parsed into a
        // Cover model, which replaces the stored cover for the label.
        if (labelResultData != null && labelResultData.has("cover")) {
            JSONObject coverJson = labelResultData.optJSONObject("cover");
            Log.info(TAG_LOG, () -> "Updating local label cover with remote info: " + coverJson.toString());
            Cover cover = JsonParserImpl.getNewInstance().fromJson(coverJson.toString(), Cover.class);
            CoverRepository.getInstance().updateCover(labelId, cover);
        } else {
            // Fallback path: a Cover holding only the item guid is stored, so the label still
            // points at the chosen item.
            Log.info(TAG_LOG, () -> "Updating local label cover with local label id");
            Cover cover = new Cover();
            cover.setCoverItemId(itemCoverGuid);
            CoverRepository.getInstance().updateCover(labelId, cover);
        }

        // Notify the interested parties about the change to the current label
        BusService.sendMessage(new LabelsBusMessage(label.getId(), BusMessage.Action.UPDATED));
    }

    @Override
    public String getId() {
        // E.g. label 7 with item 42 gives "LabelSetCoverTask id 7, cover 42".
        StringBuffer sb = new StringBuffer();
        sb.append(TAG_LOG);
        sb.append(" id ");
        sb.append(label.getId());
        sb.append(", cover ");
        sb.append(itemId);
        return sb.toString();
    }

    protected SapiHandler createSapiHandler() {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /**
     * Provides the next suggested reschedule time, if no suggestion can be done it returns -1.
     */
    @Override
    public long getNextSuggestedRescheduleTime(int attemptCount, Throwable lastThrowable) {

        long nextRescheduleTimeMilliseconds = -1;

        // Successes and non-network failures are reported right away and get -1, meaning no
        // reschedule.
        if (rescheduleStrategyProvider == null || lastErrorCode != ERROR_CODE_NETWORK) {
            sendNotificationMessage();
            return nextRescheduleTimeMilliseconds;
        }

        nextRescheduleTimeMilliseconds = rescheduleStrategyProvider.computeNextRescheduleTime(attemptCount);

        // The strategy's -1 means it gives up at this attemptCount, so the final outcome is
        // reported; any other value delays the notification to a later run.
        if (nextRescheduleTimeMilliseconds == -1) {
            sendNotificationMessage();
        }

        return nextRescheduleTimeMilliseconds;
    }

    private void sendNotificationMessage() {
        if (hadErrors) {
            sendFailureNotification();
        } else {
            SuccessNotification.sendNew();
        }
    }

    private void sendFailureNotification() {
        // Texts are looked up with the plugin tag as source; ${LABEL_NAME} and ${ERROR_DETAIL} in
        // the body are replaced before the permanent notification is sent.
        String title = localization.getLanguageWithSource("notification_action_changecover_label", refreshablePlugin.getTag());
        String message = localization.getLanguageWithSource("changecover_label_failed_notification_details", refreshablePlugin.getTag());
        message = StringUtil.replaceAll(message, "${LABEL_NAME}", label.getName());

        /*
         * Detailed error notification
         */
        message = StringUtil.replaceAll(message, "${ERROR_DETAIL}", getDetailedMessageFromErrorCode(lastErrorCode));
        ErrorNotification.newInstance(title, message, ErrorNotification.PersistenceType.PERMANENT).send();
    }

    /**
     * Everything but the network code, including ERROR_CODE_NONE, maps to the generic detail text.
     */
    private String getDetailedMessageFromErrorCode(int errorCode) {
        if (errorCode == ERROR_CODE_NETWORK) {
            return localization.getLanguage("add_to_label_failed_notification_detail_network_error");
        } else {
            return localization.getLanguage("add_to_label_failed_notification_detail_generic_error");
        }
    }

    private void setCoverToLabelFailed(Exception e) {
        // Only called with null here, so the log has no stack trace and lastErrorCode always
        // becomes ERROR_CODE_GENERIC; %d accepts the Long item and label ids.
        String message = String.format("Failed to setcover id:%d to label id:%d ", itemId, label.getId());
        if (e != null) {
            Log.error(TAG_LOG, message, e);
        } else {
            Log.error(TAG_LOG, message);
        }

        hadErrors = true;
        if (e instanceof IOException) {
            lastErrorCode = ERROR_CODE_NETWORK;
        } else {
            lastErrorCode = ERROR_CODE_GENERIC;
        }

    }


    /**
     * Shows a toast about the cover change once the task is scheduled.
     */
    @Override
    public void onTaskScheduled() {
        super.onTaskScheduled();
        // Face labels get a fixed face toast, other labels a per-plugin text; both have the label
        // name filled in.
        String message = label.isFace() ?
               localization.getLanguage("coverchange_face_toast") :
               localization.getLanguageWithSource("coverchange_label_toast", refreshablePlugin.getTag());
        message = StringUtil.replaceAll(message, "${LABEL_NAME}", label.getName());
        Controller.getInstance().getDisplayManager().showMessage(message);

    }

}
