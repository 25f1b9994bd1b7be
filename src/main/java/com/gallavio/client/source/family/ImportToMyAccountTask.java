/*
 * Imports family-space items into the owner's account through a SAPI "media/import" POST, sending
 * one request per item, and then reports the outcome. run walks the pending items and records each
 * item's result in hadErrors, failedCount and lastErrorCode. Failed items stay pending, and run
 * sends one analytics event per collected source. getNextSuggestedRescheduleTime allows a retry
 * only when lastErrorCode is a network error, so a retry run handles just the items still pending.
 * onTaskCompleted turns the same state into a success or failure notification and runs the success
 * callback.
 */
package com.gallavio.client.source.family;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.UnknownSapiVersionException;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.engine.DefaultRescheduleStrategyProvider;
import com.gallavio.client.engine.RescheduleStrategyProvider;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Table;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Task that imports items from family space to my account (the owner's account).
 * This task is in charge of:
 * - importing the items one at a time.
 * - sending notifications in success and error cases.
 * - register analytics events.
 */
public class ImportToMyAccountTask extends BasicTask {

    private static final String TAG_LOG = ImportToMyAccountTask.class.getSimpleName();

    /**
     * Per-item result codes returned by importSingleItem: ERROR_CODE_NONE marks success, and the
     * others pick the failure message; only ERROR_CODE_NETWORK leads to a retry.
     */
    public static final int ERROR_CODE_NONE = -1;
    public static final int ERROR_CODE_GENERIC = 1000;
    public static final int ERROR_CODE_NETWORK = 1001;
    public static final int ERROR_CODE_SERVER_FULL = 1002;

    /**
     * The full list given at construction; it stays unchanged and getId is built from it, while
     * pendingItemsIds shrinks.
     */
    private Vector<Long> itemsIds;
    private boolean hadErrors;
    private int failedCount;
    private int lastErrorCode;
    private Table metadata;
    /**
     * Null until the first run; afterwards it holds the items not yet imported and is kept between
     * rescheduled runs.
     */
    private Vector<Long> pendingItemsIds;

    protected final RescheduleStrategyProvider rescheduleStrategyProvider;

    private final Configuration configuration;
    private final Localization localization;
    private final Customization customization;
    private final DisplayManager displayManager;
    private final RefreshablePluginManager refreshablePluginManager;
    private final Folders folders;

    /**
     * Distinct media type plugin tags of imported items; run fills it and uses it only for
     * analytics events.
     */
    private List<String> sources = new ArrayList<String>();

    /**
     * Run from onTaskCompleted only if the latest run had no failed item.
     */
    private Runnable taskSucceededCallback;

    public Vector<Long> getItemsIds() {
        return itemsIds;
    }

    public ImportToMyAccountTask(Vector<Long> itemsIds,
                                 Table metadata,
                                 Configuration configuration,
                                 Localization localization,
                                 Customization customization,
                                 RefreshablePluginManager refreshablePluginManager,
                                 Folders folders,
                                 DisplayManager displayManager) {
        this.itemsIds = itemsIds;
        this.metadata = metadata;

        this.configuration = configuration;
        this.localization = localization;
        this.customization = customization;
        this.displayManager = displayManager;
        this.refreshablePluginManager = refreshablePluginManager;
        this.folders = folders;
        this.rescheduleStrategyProvider = new DefaultRescheduleStrategyProvider();
    }

    public void setTaskSucceededCallback(Runnable taskSucceededCallback) {
        this.taskSucceededCallback = taskSucceededCallback;
    }

    @Override
    public void run() {
        // The counters are reset on each run so the notification and reschedule decisions reflect
        // only the items handled in this run.
        failedCount = 0;
        hadErrors = false;
        lastErrorCode = ERROR_CODE_NONE;

        // Copying itemsIds once leaves the caller's vector intact and lets later runs start from
        // what remains: with items 1, 2 and 3, if item 2 fails on the network, pending becomes [2]
        // for the retry.
        if (pendingItemsIds == null) {
            pendingItemsIds = new Vector<>(itemsIds);
        }

        // Successes are collected here and removed after the loop, because removing from
        // pendingItemsIds while the for-each iterates over it would throw
        // ConcurrentModificationException.
        Vector<Long> importedItemsIds = new Vector<>();
        for (Long itemId : pendingItemsIds) {
            // lastErrorCode keeps the code of the latest item that failed, so a later success does
            // not hide an earlier failure.
            int itemErrorCode = importSingleItem(itemId);

            if (itemErrorCode != ERROR_CODE_NONE) {
                lastErrorCode = itemErrorCode;
                hadErrors = true;
                failedCount++;
            } else {
                importedItemsIds.add(itemId);
                //For analytics purpose, get the source name for this item.
                String source = getSourceName(itemId, metadata);
                // The contains check keeps each tag once, so several items of the same media type
                // yield a single event.
                if (source != null && !sources.contains(source)) {
                    sources.add(source);
                }
            }
        }

        //Removing from pending items in order to continue with them after a reschedule.
        pendingItemsIds.removeAll(importedItemsIds);

        // Sends one FAMILYHUB event per tag, with the tag as ITEM and FAMILY_IMPORT as ACTION.
        for (String str : sources) {
            AnalyticsExtras extras = new AnalyticsExtras();
            extras.put(ExtraKey.ITEM, str);
            extras.put(ExtraKey.ACTION, ExtraValue.FAMILY_IMPORT);
            Analytics.monitor.sendEvent(Event.FAMILYHUB, extras);
        }
    }

    /**
     * Gets the source name (if any) for the given item.
     * @param luid the item luid
     * @param table the metadata table of the item
     * @return the tag of the item's media type plugin, or null if there is none
     */
    private static String getSourceName(Long luid, Table table) {
        // Maps the item's media type, read from the metadata table, to its plugin; a type with no
        // plugin gives null, and the item is then left out of analytics.
        MediaTypePlugin plugin = MediaTypePluginManager.getMediaTypePlugin(FamilyItemsMetadata.getItemMediaType(luid, table));
        if (plugin != null) {
            return plugin.getTag();
        }

        return null;
    }

    @Override
    public String getId() {
        // The id is the class name followed by the item ids with no separator, so ids 12 and 7
        // append "127". Pending items do not affect it, so the id stays the same across
        // reschedules.
        StringBuffer buff = new StringBuffer(ImportToMyAccountTask.class.getName());

        for (Long sp : itemsIds) {
            buff.append(sp);
        }

        return buff.toString();
    }

    /**
     * Returns one of the ERROR_CODE constants for a single item and never throws: any exception
     * inside the try, including one from the GUID lookup or from JSON parsing, becomes a code.
     */
    private int importSingleItem(Long itemLuid) {
        try {
            Vector<String> params = new Vector<String>();
            // The server identifies the item by GUID, so the local id is first translated through
            // the metadata table.
            params.add("id=" + MediaMetadataUtils.getGuidFromLuid(itemLuid, metadata));

            // A new handler is created for each item from the current configuration and
            // credentials.
            JSONObject response = createSapiHandler().query("media", "import", params, null, null, "POST");
            // A null response, or one without an "error" member, counts as success.
            if(response != null && response.has("error")) {
                // We have an error
                String errorCode = response.getJSONObject("error").optString("code");
                // Only this server code maps to quota full; any other error object, or one with no
                // code, becomes ERROR_CODE_GENERIC.
                if (errorCode != null && errorCode.equals("MED-1007")) {
                    //Server quota full
                    return ERROR_CODE_SERVER_FULL;
                }
                return ERROR_CODE_GENERIC;
            } else {
                return ERROR_CODE_NONE;
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, ()-> "Failed to perform import action", e);
            // An IOException or any subclass marks a network failure, which is the only code that
            // later allows a retry.
            if (e instanceof IOException) {
                return ERROR_CODE_NETWORK;
            }
            return ERROR_CODE_GENERIC;
        }
    }

    @Override
    public long getNextSuggestedRescheduleTime(int count, Throwable lastThrowable) {
        // Rescheduling depends only on the error code of the latest item that failed. If no item
        // failed, or it failed for another reason, -1 is returned and nothing is retried.
        if (rescheduleStrategyProvider != null && lastErrorCode == ERROR_CODE_NETWORK) {
            // The retry count is passed through, so the delay is whatever the provider computes
            // for this attempt number.
            return rescheduleStrategyProvider.computeNextRescheduleTime(count);
        } else {
            return -1L;
        }
    }

    @Override
    public void onTaskCompleted() {
        // Runs the base completion first, then notifies.
        super.onTaskCompleted();
        sendNotificationMessage();

        // hadErrors reflects only the latest run, so after a successful retry the callback still
        // runs even though earlier runs failed.
        if (!hadErrors && taskSucceededCallback != null) {
            taskSucceededCallback.run();
        }
    }

    /**
     * Protected so a subclass can supply another handler; it is called once per item in each run.
     */
    protected SapiHandler createSapiHandler() {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /**
     * Holds the code of the latest item that failed in the last run, or ERROR_CODE_NONE when all
     * items succeeded.
     */
    protected int getLastErrorCode() {
        return lastErrorCode;
    }

    //SEND NOTIFICATION

    private void sendNotificationMessage() {
        // We send a failure notification if there were errors.
        if (hadErrors) {
            sendFailureNotification();
        } else {
            SuccessNotification.sendNew();
        }
    }

    private void sendFailureNotification() {
        // Built from the localized action title and the details message, and sent with PERMANENT
        // persistence.
        ErrorNotification.newInstance(getFailureNotificationAction(), getFailureNotificationDetailsMessage(), ErrorNotification.PersistenceType.PERMANENT).send();
    }

    private String getFailureNotificationAction() {
        return localization.getLanguage("notification_action_family_wall_importing");
    }

    private String getFailureNotificationDetailsMessage() {
        String notificationDetailsKey = "family_wall_importing_failed_notification_details";
        // The template is picked by failedCount, so the wording can differ by count; its
        // ${ERROR_DETAIL} placeholder then gets the message for lastErrorCode, so two failures
        // ending in a network error give the two-item text with the network error string.
        String detailsTemplate = localization.getLanguageWithNumber(notificationDetailsKey, failedCount);
        String detailsError = getDetailedMessageFromErrorCode(lastErrorCode);
        return StringUtil.replaceAll(detailsTemplate, "${ERROR_DETAIL}", detailsError);
    }


    /**
     * Maps an error code to a localized string; ERROR_CODE_GENERIC, ERROR_CODE_NONE and any
     * unknown code fall through to the generic message.
     */
    protected String getDetailedMessageFromErrorCode(int errorCode) {
        if (errorCode == ERROR_CODE_NETWORK) {
            return localization.getLanguage("status_network_error");
        } else if (errorCode == ERROR_CODE_SERVER_FULL) {
            // When subscriptions are enabled and the button is available, the quota message points
            // to subscribing; otherwise the text depends on whether the server supports trash.
            if (configuration.getSubscriptionsEnabled() && customization.isSubscriptionButtonAvailable()) {
                return localization.getLanguage("status_quota_exceeded_subscriptions_enabled");
            } else {
                try {
                    ServerCaps characteristics = ServerCaps.from(configuration);
                    if (characteristics.isSupported(ServerCaps.Feature.TRASH)) {
                        return localization.getLanguage("status_quota_exceeded_trash_feature");
                    } else {
                        return localization.getLanguage("status_quota_exceeded");
                    }
                } catch (UnknownSapiVersionException e) {
                    return localization.getLanguage("status_quota_exceeded");
                }
            }
        }

        return localization.getLanguage("status_generic_error");
    }
}
