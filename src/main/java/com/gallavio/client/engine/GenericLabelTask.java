/*
 * Shared base for label tasks. run calls the subclass's runStatement and records whether it
 * failed; getNextSuggestedRescheduleTime then chooses between a retry and a notification.
 * Subclasses report their own failures through taskLabelFailed, which logs and sets the same error
 * state. Only network errors are retried, with delays from the reschedule strategy. Once the
 * strategy gives up, or for any other outcome, a success or failure notification is sent according
 * to hadErrors. removeItemsFromLocalLabel deletes every local membership row of this label.
 */
package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.Table;
import com.gallavio.util.Log;

import java.io.IOException;

/*Common logic to both AddItemsToLabelTask and RemoveItemsFromLabelTask*/
public abstract class GenericLabelTask extends BasicTask {

    private static final String TAG_LOG = GenericLabelTask.class.getSimpleName();

    public static final int ERROR_CODE_NONE            = -1;
    public static final int ERROR_CODE_GENERIC         = 1000;
    public static final int ERROR_CODE_NETWORK         = 1001;

    protected final Label label;
    protected final Labels labels;
    protected final Table  labelsMembership;

    protected Configuration configuration;
    protected Localization localization;
    /**
     * Reset at the start of every run; set either by an exception escaping runStatement or by
     * taskLabelFailed.
     */
    protected boolean hadErrors;
    protected int lastErrorCode;

    protected RescheduleStrategyProvider rescheduleStrategyProvider;

    public GenericLabelTask(Label label, Controller controller) {
        this.label = label;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        this.rescheduleStrategyProvider = new DefaultRescheduleStrategyProvider();

        this.labels = controller.getLabels();
        this.labelsMembership = labels.getLabelsMemberShipTable();
    }

    @Override
    public void run() {
        hadErrors = false;
        lastErrorCode = ERROR_CODE_NONE;
        try {
           runStatement();
        } catch (Exception e) {
            //Set hasErrors to true also with IOExceptions to manage retries
            hadErrors = true;
            // Any exception marks the run as failed, but only an IOException sets the network
            // code. Other exceptions leave ERROR_CODE_NONE, so they are not retried and a failure
            // notification follows at reschedule time.
            if (e instanceof IOException) {
                lastErrorCode = ERROR_CODE_NETWORK;
            }
        }
    }

    //common only to add and remove from label
    protected void taskLabelFailed(Exception e) {
        // e may be null; null is not an IOException, so the code becomes generic.
        if (e != null) {
            Log.error(getTagLog(),getFailedTaskMsg(), e);
        } else {
            Log.error(getTagLog(), getFailedTaskMsg());
        }
        hadErrors = true;

        if (e instanceof IOException) {
            lastErrorCode = ERROR_CODE_NETWORK;
        } else {
            lastErrorCode = ERROR_CODE_GENERIC;
        }
    }

    @Override
    public long getNextSuggestedRescheduleTime(int count, Throwable th) {
        long rescheduleTime = -1;
        // Example: after a network failure with count 2, the strategy's delay for attempt 2 is
        // returned. If the strategy returns -1, the failure notification is sent now because no
        // retry will follow. A generic error, a clean run or a null provider skips the strategy
        // and notifies at once.
        if (rescheduleStrategyProvider != null && lastErrorCode == ERROR_CODE_NETWORK) {
            rescheduleTime = rescheduleStrategyProvider.computeNextRescheduleTime(count);
            if (rescheduleTime == -1) {
                sendNotificationMessage();
            }
        } else {
            sendNotificationMessage();
        }

        //returns -1 (no reschedule) if the strategy gives up, on ERROR_CODE_GENERIC or if no errors happened
        return rescheduleTime;
    }

    @Override
    public String getId() {
        return null;
    }

    public Label getLabel() {
        return label;
    }

    protected String getFailedTaskMsg() {
        return "";
    }

    protected abstract void runStatement() throws Exception;
    protected abstract void sendFailureNotification();

    protected String getTagLog() {
        return TAG_LOG;
    }

    protected void removeItemsFromLocalLabel() {
        try {
            labelsMembership.open();
            // A value filter on the label_id column with this label's id, so deleteMatching
            // removes every membership row of the label.
            QueryFilter queryFilter = new QueryFilter();
            //removing everything from the label
            queryFilter.addValueFilter(
                    labelsMembership.getColIndexOrThrow("label_id"),
                    false,
                    0,
                    label.getId());
            labelsMembership.deleteMatching(queryFilter);
        } catch (Exception e) {
            // The error is only logged; the caller gets no signal of the failure.
            Log.error(getTagLog(),"Failed to remove labels membership", e);
        } finally {
            try {
                labelsMembership.close();
            } catch (IOException e) {

            }
        }
    }

    private void sendNotificationMessage() {
        if(hadErrors) {
            sendFailureNotification();
        } else {
            SuccessNotification.sendNew();
        }
    }

    /**
     * Any code other than network, including ERROR_CODE_NONE, maps to the generic detail text;
     * both texts use the add-to-label keys.
     */
    protected String getDetailedMessageFromErrorCode(int errorCode){
        if(errorCode == ERROR_CODE_NETWORK) {
            return localization.getLanguage("add_to_label_failed_notification_detail_network_error");
        }
        return localization.getLanguage("add_to_label_failed_notification_detail_generic_error");
    }

}
