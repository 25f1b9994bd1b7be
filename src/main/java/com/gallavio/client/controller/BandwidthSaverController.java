package com.gallavio.client.controller;

import com.gallavio.client.configuration.BandwidthSaverStatus;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

public class BandwidthSaverController implements BandwidthSaverStatus {

    private static final String TAG_LOG = "BandwidthSaverController";

    private final Configuration configuration;
    private final Customization customization;
    private final DialogController dialogController;
    private final Localization localization;

    /**
     * Set as a side effect of isBandwidthSaverNeeded and read right after it in
     * performTaskUnderBandwidthSaverControl.
     */
    private boolean largeItemCheckNeeded = false;
    private boolean isOperationsNeeded = false;

    /**
     * Default cancel action; it only logs that the task was declined.
     */
    private CancelTask doNothingTask = () -> {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "User decline the task");
        }
    };

    public BandwidthSaverController(Configuration configuration,
                                    Customization customization,
                                    DialogController dialogController,
                                    Localization localization) {
        this.configuration = configuration;
        this.customization = customization;
        this.dialogController = dialogController;
        this.localization = localization;
    }

    public void performTaskUnderBandwidthSaverControl(Screen screen, ContinueTask taskToContinue,
                        boolean isDownload, boolean isUpload, boolean canRefresh) {
        // Reset before delegating; the overload sets it again on every path.
        isOperationsNeeded = false;
        performTaskUnderBandwidthSaverControl(screen, taskToContinue, doNothingTask, isDownload, isUpload, canRefresh);
    }

    /**
     * The method checks if BWS is active. If active, it checks if the task
     * deals with large items (the conditions are documented in the code).
     * If the task transfers large items it asks the user one of the following questions
     * depending on the download/upload mode and the category bandwidth saver status:
     * - Without large files (download)
     * - Without large files (upload)
     * - Without large files (download/upload)
     * - Using large files (download)
     * - Using large files (upload)
     * - Using large files (download/upload)
     * The user answer if it is positive allows the task to continue (i.e. the refresh will be performed)
     * but another argument could be passed to the task to inform the caller that it has been
     * asked to perform the operations using large item.
     */
    public void performTaskUnderBandwidthSaverControl(Screen screen, ContinueTask taskToContinue,
                                                      CancelTask taskToAlternateRun,
                                                      boolean downloading,
                                                      boolean uploading,
                                                      boolean isCanInitiateRefresh) {

        if (isBandwidthSaverNeeded()) {

            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "BWS is needed.");
            }

            // A threshold of 0 makes every task with a non-empty transfer count as large when the
            // saver is always on.
            long thresholdSize = 0;
            if (largeItemCheckNeeded) {
                thresholdSize = customization.getMaxAllowedFileSizeThresholdForBWS();
            }
            if (taskToContinue.transfersItemsBiggerThan(thresholdSize)) {

                // With no screen no dialog can be shown, so the task is declined instead of run
                // without asking.
                if (screen == null) {
                    // if the system is in a state when we cannot show a dialog
                    // and the bandwidth saver is needed, do not perform the tasks.
                    isOperationsNeeded = false;
                    taskToAlternateRun.run();
                    return;
                }

                String dialMsg;

                if (downloading && !uploading) {
                    if (getBandwidthSaverStatus() == BANDWIDTH_SAVER_LARGE_ITEMS) {
                        dialMsg = localization.getLanguage("dialog_network_usage_for_large_items_warning_question_download");
                    } else {
                        dialMsg = localization.getLanguage("dialog_network_usage_warning_question_download");
                    }
                } else if (uploading && !downloading) {
                    if (getBandwidthSaverStatus() == BANDWIDTH_SAVER_LARGE_ITEMS) {
                        dialMsg = localization.getLanguage("dialog_network_usage_for_large_items_warning_question_upload");
                    } else {
                        dialMsg = localization.getLanguage("dialog_network_usage_warning_question_upload");
                    }
                } else {
                    // Mixed or unspecified direction uses the generic question, whatever the saver
                    // status.
                    dialMsg = localization.getLanguage("dialog_network_usage_warning_question");
                }

                String actionYes = localization.getLanguage("dialog_network_usage_warning_answer_continue");
                String actionNo;
                if (!isCanInitiateRefresh) {
                    actionNo = localization.getLanguage("dialog_network_usage_warning_answer_cancel");
                } else {
                    // When a refresh is possible in large-items mode, this overrides the message
                    // chosen above with the refresh wording.
                    if (getBandwidthSaverStatus() == BANDWIDTH_SAVER_LARGE_ITEMS) {
                        dialMsg = localization.getLanguage("dialog_network_usage_for_large_items_warning_question_refresh");
                        actionNo = localization.getLanguage("dialog_network_usage_warning_answer_refresh_without_large_items");
                    } else {
                        actionNo = localization.getLanguage("dialog_network_usage_warning_answer_refresh_without_uploading");
                    }
                }

                // Both callbacks run later, when the user answers, so this method returns before
                // either task has run.
                PlatformFactory.getDialogManager().showAlertDialog(screen, "", dialMsg, actionYes, () -> {
                    isOperationsNeeded = true;
                    taskToContinue.run(isOperationsNeeded);
                }, actionNo, () -> {
                    isOperationsNeeded = false;
                    taskToAlternateRun.run();
                });
            } else {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Task accepted");
                }
                isOperationsNeeded = false;
                taskToContinue.run(isOperationsNeeded);
            }
        } else {
            isOperationsNeeded = false;
            taskToContinue.run(isOperationsNeeded);
        }
    }

    /**
     * Gets the bandwidth saver status. The status can be off (0), always on (1), on only with large
     * items (2)
     */
    @Override
    public int getBandwidthSaverStatus() {
        return configuration.getBandwidthSaverStatus();
    }

    /**
     * Tells whether the bandwidth saver is currently needed. The return value depends on
     * the bandwidth saver status and the current network status.
     *
     * If we are on wifi, high bandwidth is always available so no bandwidth saver is needed.
     */
    public boolean isBandwidthSaverNeeded() {

        // The order matters: WiFi and roaming are checked before the saver status, and
        // largeItemCheckNeeded is reset only when the status switch is reached.
        NetworkStatus status = PlatformFactory.createNetworkStatus();

        boolean connectedOnWifi = status.isWiFiConnected();
        boolean isRoaming = status.isDataConnectionOverNetworkRoaming();

        // If we are connected on wifi, high bandwidth is always available.
        if (connectedOnWifi) {
            return false;
        }

        // If we are in roaming with roaming saver status 2, the bandwidth saver is not needed
        int roamingSaverStatus = configuration.getRoamingSaverStatus();

        // A roaming saver status of 2 turns the bandwidth saver off while roaming.
        if (isRoaming && (roamingSaverStatus == 2)) {
            return false;
        }


        // The connection is not on wifi (case already handled before).
        largeItemCheckNeeded = false;

        switch (getBandwidthSaverStatus()) {

            case BANDWIDTH_SAVER_NEVER: {
                return false;
            }
            case BANDWIDTH_SAVER_ALWAYS: {
                // Needed only when there is a non-WiFi connection; with no connection at all
                // nothing can be transferred.
                return status.isConnected();
            }
            case BandwidthSaverController.BANDWIDTH_SAVER_LARGE_ITEMS: {
                largeItemCheckNeeded = true;
                return true;
            }
        }
        // An unknown status counts as not needing the saver.
        return false;
    }

    public boolean getLargeItemCheckNeeded() {
        return largeItemCheckNeeded;
    }

    public void setOperationsNeeded(boolean isNeeded) {
        isOperationsNeeded = isNeeded;
    }

    /**
     *
     * @param isAutoSync if true the bandwidth saver is checked (the result of the method can depend on the current network status).
     * @return true if the global auto sync is disabled, or if isAutoSync is true and the
     * bandwidth saver is needed, false otherwise.
     */
    public boolean isSyncDenied(boolean isAutoSync) {
        // if autoSyncEnabled=false exit.
        if (!PlatformEnvironment.isGlobalAutoSyncEnabled()) {
            // A disabled global auto sync blocks every sync, including manual ones.
            return true;
        }

        // we want to sync regardless of the bandwidth saver status
        if (!isAutoSync) {
            return false;
        }

        return isBandwidthSaverNeeded();
    }


    /**
     * maxAllowedSizeThreshold is not used; only the WiFi policy needs WiFi.
     */
    private boolean isPolicyBandwidthCompliant(NetworkTransferPolicy transferPolicy, long maxAllowedSizeThreshold) {

        NetworkStatus status = PlatformFactory.createNetworkStatus();

        switch (transferPolicy) {

            case TRANSFER_POLICY_WIFI: {
                return status.isWiFiConnected();
            }

            default:
                return true;
        }
    }

    /**
     * Check if the file size is less than a threshold only for bandwidth limited networks.
     *
     * @param networkTransferPolicy   The transfer policy associated to the operation.
     * @param maxFileItemSize         The max actual file size.
     *
     * @return true if the network operation is bandwidth compliant, false otherwise.
     */
    public boolean isBandwidthCompliant(NetworkTransferPolicy networkTransferPolicy, long maxFileItemSize) {
        boolean isBandwidthCompliant = true;
        int bwsStatus = getBandwidthSaverStatus();
        // Bandwidth Saver off
        if (bwsStatus == BandwidthSaverController.BANDWIDTH_SAVER_NEVER) {
            return true;
        }

        // Bandwidth Saver set to limit the execution for large items
        if (bwsStatus == BandwidthSaverController.BANDWIDTH_SAVER_LARGE_ITEMS) {
            NetworkStatus networkStatus = PlatformFactory.createNetworkStatus();
            boolean isConnectedOnWifi = networkStatus.isWiFiConnected();
            long maxAllowedFileSizeThresholdForBWS =
                    customization.getMaxAllowedFileSizeThresholdForBWS();
            boolean isWithinSizeThreshold = (maxFileItemSize <= maxAllowedFileSizeThresholdForBWS);
            boolean isTransferPolicy3g = (networkTransferPolicy == NetworkTransferPolicy.TRANSFER_POLICY_3G);

            // In large-items mode the transfer is compliant on WiFi, for items within the
            // threshold, or for a 3G policy.
            isBandwidthCompliant =  (isConnectedOnWifi || isWithinSizeThreshold || isTransferPolicy3g);
        }

        // Any other Bandwidth Saver status follows the transfer policy
        if (bwsStatus != BandwidthSaverController.BANDWIDTH_SAVER_LARGE_ITEMS) {
            // In always-on mode the transfer policy alone decides.
            return isPolicyBandwidthCompliant(networkTransferPolicy, maxFileItemSize);
        }

        return isBandwidthCompliant;
    }

    /**
     * This enum is used to classify the transfer policies associated to a network
     *
     */
    public enum NetworkTransferPolicy {

        TRANSFER_POLICY_WIFI,
        TRANSFER_POLICY_3G;

        public static NetworkTransferPolicy getCurrentNetworkPolicy(){
            // Any mobile connection maps to the 3G policy; everything else, including no
            // connection, maps to the WiFi policy.
            return PlatformFactory.createNetworkStatus().isMobileConnected() ?
                    TRANSFER_POLICY_3G : TRANSFER_POLICY_WIFI;
        }
    }


    public interface ContinueTask {
        /**
         * isNeeded is true only when the user confirmed the transfer in the bandwidth dialog.
         */
        void run(boolean isNeeded);
        /**
         * Used to decide whether the bandwidth dialog is needed; size 0 means any transfer at all.
         */
        boolean transfersItemsBiggerThan(long size);
    }

    public interface CancelTask extends Runnable {

    }
}
