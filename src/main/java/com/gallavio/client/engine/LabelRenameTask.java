/*
 * Renames a label on the server and then in the local labels store, and reports the outcome to the
 * user through notifications. run clears the error state and sends a label save request with the
 * label's guid and new name. On an accepted reply it renames the local row and posts a bus update.
 * Failures never propagate: they are kept in hadErrors and lastErrorCode, which
 * getNextSuggestedRescheduleTime reads after run to choose between a retry delay for network
 * errors and a success or failure notification.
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
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

import java.io.IOException;

/**
 * Renames a label
 */
public class LabelRenameTask extends BasicTask {

    /**
     * Log tag, also the first part of the task id built by getId.
     */
    private static final String TAG_LOG = LabelRenameTask.class.getSimpleName();

    /**
     * Only ERROR_CODE_NETWORK makes getNextSuggestedRescheduleTime ask the strategy for a retry
     * delay; NONE and GENERIC both end in an immediate notification.
     */
    public static final int ERROR_CODE_NONE = -1;
    public static final int ERROR_CODE_GENERIC = 1000;
    public static final int ERROR_CODE_NETWORK = 1001;

    private final Label label;
    private RefreshablePlugin refreshablePlugin;
    private Configuration configuration;
    private Localization localization;
    /**
     * Outcome of the latest run, cleared at the start of each run and read later when the retry
     * decision and notification are made.
     */
    private boolean hadErrors;
    private int lastErrorCode;

    private final RescheduleStrategyProvider rescheduleStrategyProvider;


    public LabelRenameTask(Label label, RefreshablePlugin plugin, Controller controller) {
        this.label = label;
        this.refreshablePlugin = plugin;
        configuration = controller.getConfiguration();
        localization = controller.getLocalization();
        rescheduleStrategyProvider = new DefaultRescheduleStrategyProvider();
    }

    @Override
    public void run() {
        // Resetting first keeps a rerun of the same task from reporting a previous attempt's
        // failure.
        resetInternalState();
        try {
            renameLabel();
        } catch (Exception e) {
            // An IOException becomes a network error and so is retried; any other exception sets
            // hadErrors but leaves lastErrorCode at ERROR_CODE_NONE, which still maps to the
            // generic detail text in the failure notification.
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

    private void renameLabel() throws Exception {
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        // The request carries the label's guid, looked up from its local id through the labels
        // table.
        data.put("labelid", MediaMetadataUtils.getGuidFromLuid(label.getId(), new Labels().getTable()));
        data.put("name", label.getName());
        body.put("data", data);
        SapiHandler sapiHandler = createSapiHandler();
        JSONObject labelResult = sapiHandler.query("label", "save", null, null, body, "POST");
        // A reply with an error field is recorded as a generic failure, which is not retried, and
        // the local name stays unchanged; a null reply goes on to the local rename.
        if (labelResult != null && labelResult.has("error")) {
            renameLabelFailed(null);
            return;
        }

        // The local rename happens only after the server reply passed the error check.
        locallyRenameLabel();
    }

    private void locallyRenameLabel() {
        new Labels().renameLabel(label.getId(), label.getName());
        // Notify the interested parties about the change to the current label
        BusService.sendMessage(new LabelsBusMessage(label.getId(), BusMessage.Action.UPDATED));
    }

    @Override
    public String getId() {
        // E.g. label 7 named Trip gives "LabelRenameTask id 7, name Trip".
        StringBuffer sb = new StringBuffer();
        sb.append(TAG_LOG);
        sb.append(" id ");
        sb.append(label.getId());
        sb.append(", name ");
        sb.append(label.getName());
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

        // After a success or a server-side error, lastErrorCode is not NETWORK, so the outcome is
        // notified at once and -1 means no reschedule.
        if (rescheduleStrategyProvider == null || lastErrorCode != ERROR_CODE_NETWORK) {
            sendNotificationMessage();
            return nextRescheduleTimeMilliseconds;
        }

        nextRescheduleTimeMilliseconds = rescheduleStrategyProvider.computeNextRescheduleTime(attemptCount);

        // A -1 from the strategy means no further attempt at this attemptCount, so the final
        // outcome is reported now; any other value defers notification to a later attempt.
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
        // Title and body are looked up with the plugin tag as source; the body's ${LABEL_NAME} and
        // ${ERROR_DETAIL} placeholders are then filled in.
        String title = localization.getLanguageWithSource("notification_action_rename_label", refreshablePlugin.getTag());
        String message = localization.getLanguageWithSource("rename_label_failed_notification_details", refreshablePlugin.getTag());
        message = StringUtil.replaceAll(message, "${LABEL_NAME}", label.getName());

        /*
         * Detailed error notification
         */
        message = StringUtil.replaceAll(message, "${ERROR_DETAIL}", getDetailedMessageFromErrorCode(lastErrorCode));
        ErrorNotification.newInstance(title, message, ErrorNotification.PersistenceType.PERMANENT).send();
    }

    /**
     * Any code other than network, including ERROR_CODE_NONE, maps to the generic detail text.
     */
    private String getDetailedMessageFromErrorCode(int errorCode) {
        if (errorCode == ERROR_CODE_NETWORK) {
            return localization.getLanguage("add_to_label_failed_notification_detail_network_error");
        } else {
            return localization.getLanguage("add_to_label_failed_notification_detail_generic_error");
        }
    }

    /**
     * Only called with null here, so it logs without a stack trace and always sets
     * ERROR_CODE_GENERIC.
     */
    private void renameLabelFailed(Exception e) {
        if (e != null) {
            Log.error(TAG_LOG, "Failed to rename label id: " + label.getId(), e);
        } else {
            Log.error(TAG_LOG, "Failed to rename label id: " + label.getId());
        }

        hadErrors = true;
        if (e instanceof IOException) {
            lastErrorCode = ERROR_CODE_NETWORK;
        } else {
            lastErrorCode = ERROR_CODE_GENERIC;
        }

    }

    @Override
    public void onTaskScheduled() {
        super.onTaskScheduled();
        // Face labels use the toast key with both the plugin tag and the label origin as suffixes;
        // other labels use only the plugin tag suffix.
        Controller.getInstance().getDisplayManager().showMessage(
                label.getOrigin().equals(Labels.Origin.FACE.toString()) ?
                localization.getLanguageWithSuffixes("rename_label_toast", refreshablePlugin.getTag(), label.getOrigin()) :
                localization.getLanguageWithSuffixes("rename_label_toast", refreshablePlugin.getTag()));

    }


}
