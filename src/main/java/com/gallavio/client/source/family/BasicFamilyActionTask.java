/*
 * Base for background tasks that post one family media action to the server for a set of item
 * guids and then notify the user. run builds the body {"data":{"fdoids":[...guids]}}, posts it to
 * "family/media" with the subclass's action, and records in hadErrors and lastErrorCode whether
 * the call failed and why. getNextSuggestedRescheduleTime asks for a retry only after a network
 * failure. onTaskCompleted sends a success or failure notification and then runs the optional
 * success callback. Subclasses supply the action, the guids and the failure texts.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.engine.DefaultRescheduleStrategyProvider;
import com.gallavio.client.engine.RescheduleStrategyProvider;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Vector;

public abstract class BasicFamilyActionTask extends BasicTask {

    private static final String TAG_LOG = BasicFamilyActionTask.class.getSimpleName();

    /**
     * Marks a run that ended without error; run resets lastErrorCode to it at the start.
     */
    public static final int ERROR_CODE_NONE = -1;
    public static final int ERROR_CODE_GENERIC = 1000;
    public static final int ERROR_CODE_NETWORK = 1001;

    private final Configuration configuration;
    protected final RescheduleStrategyProvider rescheduleStrategyProvider;
    /**
     * May stay null, in which case completion only sends the notification.
     */
    private Runnable taskSucceededCallback;

    protected final Localization localization;
    protected int lastErrorCode;

    private boolean hadErrors;

    public BasicFamilyActionTask(Configuration configuration, Localization localization) {
        super();
        this.configuration = configuration;
        this.localization = localization;
        this.rescheduleStrategyProvider = new DefaultRescheduleStrategyProvider();
    }

    public void setTaskSucceededCallback(Runnable callback) {
        this.taskSucceededCallback = callback;
    }

    @Override
    public void run() {
        // Resetting both flags keeps a rerun of the same task from reporting the previous run's
        // result.
        hadErrors = false;
        lastErrorCode = ERROR_CODE_NONE;

        try {
            JSONObject jsonArg = new JSONObject();
            JSONObject data = new JSONObject();

            Vector<String> itemsGuids = getItemsGuids();
            JSONArray itemsGuidsJSONArray = new JSONArray();
            for (String itemGuid : itemsGuids) {
                itemsGuidsJSONArray.put(itemGuid);
            }

            data.put("fdoids", itemsGuidsJSONArray);
            jsonArg.put("data", data);

            SapiHandler apiHandler = createSapiHandler();
            // A null result counts as success, because only an "error" field in the reply marks a
            // failure.
            JSONObject result = apiHandler.query("family/media", getSapiAction(), null, null, jsonArg, "POST");

            // A server "error" field counts as a generic error, and no reschedule is asked for.
            if (result != null && result.has("error")) {
                hadErrors = true;
                lastErrorCode = ERROR_CODE_GENERIC;
            }

        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to perform family action", e);

            hadErrors = true;
            // Only an IOException counts as a network error, which is the one case that gets a
            // retry time. Any other exception, including one thrown by getItemsGuids, is generic.
            if (e instanceof IOException) {
                lastErrorCode = ERROR_CODE_NETWORK;
            } else {
                lastErrorCode = ERROR_CODE_GENERIC;
            }
        }

    }

    @Override
    public long getNextSuggestedRescheduleTime(int currentRetryNumber, Throwable reschedulingReason) {
        // Stays -1 unless the last run ended with ERROR_CODE_NETWORK. Success and generic errors
        // never get a computed time.
        long nextRescheduleTime = -1;
        if (rescheduleStrategyProvider != null) {
            if (lastErrorCode == ERROR_CODE_NETWORK) {
                nextRescheduleTime = rescheduleStrategyProvider.computeNextRescheduleTime(currentRetryNumber);
            }
        }
        return nextRescheduleTime;
    }


    /**
     * Builds a new handler on every run from the configuration and its credentials provider.
     */
    protected SapiHandler createSapiHandler() {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    protected int getLastErrorCode() {
        return lastErrorCode;
    }

    @Override
    public void onTaskCompleted() {
        // The superclass completion runs first, then the notification, and only after that the
        // success callback.
        super.onTaskCompleted();
        sendNotificationMessage();

        // The success callback runs only after the notification has been sent, and only when the
        // run had no error.
        if (!hadErrors && taskSucceededCallback != null) {
            taskSucceededCallback.run();
        }
    }

    private void sendNotificationMessage() {
        if (hadErrors) {
            sendFailureNotification();
        } else {
            SuccessNotification.sendNew();
        }
    }

    /**
     * Failure notifications are sent with permanent persistence, using the texts the subclass
     * provides.
     */
    private void sendFailureNotification() {
        ErrorNotification.newInstance(getFailureNotificationAction(), getFailureNotificationDetailsMessage(),
                ErrorNotification.PersistenceType.PERMANENT).send();
    }

    /**
     * The network code maps to its own localized text; every other code, ERROR_CODE_NONE included,
     * maps to the generic one.
     */
    protected String getDetailedMessageFromErrorCode(int errorCode) {
        if (errorCode == ERROR_CODE_NETWORK) {
            return localization.getLanguage("status_network_error");
        }
        return localization.getLanguage("status_generic_error");
    }

    protected abstract String getSapiAction();

    protected abstract Vector<String> getItemsGuids();

    protected abstract String getFailureNotificationAction();

    protected abstract String getFailureNotificationDetailsMessage();
}
