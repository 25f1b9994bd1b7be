/*
 * Drives the screen that shows an external service's connection and lets the user disconnect it.
 * Disconnecting asks for confirmation and then works on a background thread: it removes pending
 * downloads tied to the service, revokes authorization through ExternalServiceHandler, sends an
 * analytics event and schedules label syncs. If those steps succeed, it refreshes the service; on
 * completion it clears the imported sources and authorized flag, saves the service and closes the
 * screen. Otherwise it shows an error message chosen from the exception.
 */
package com.gallavio.client.controller;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.services.ExternalServiceHandler;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.download.PendingDownload;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ServiceInfoScreen;
import com.gallavio.sapisync.SapiException;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;

import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServiceViewConnectionScreenController {

    private static final String TAG_LOG = "ServiceViewConnectionScreenController";

    /**
     * Cleared by onDestroy, but the disconnect thread reads it later, so it may be null by then.
     */
    private ServiceInfoScreen screen;
    /**
     * Final here; disconnecting changes the object through its setters rather than replacing it.
     */
    private final Service service;
    private final Controller controller;
    private final DisplayManager displayManager;
    private final Localization localization;
    private final ServicesImportMonitor importMonitor;

    public ServiceViewConnectionScreenController(ServiceInfoScreen screen, Service service, Controller controller) {
        this.screen = screen;
        this.service = service;
        this.controller = controller;
        this.displayManager = controller.getDisplayManager();
        this.localization = controller.getLocalization();
        this.importMonitor = controller.getServicesImportMonitor();
    }

    public void onDestroy() {
        screen = null;
    }

    public Screen getScreen() {
        return screen;
    }

    public String getScreenTitle() {
        return StringUtil.replaceAll(localization.getLanguage("service_viewconnection_screen_title"), "${SERVICE_NAME}", service.getDisplayName());
    }

    /**
     * disconnect repeats the connectivity check, so a confirmed disconnect still stops if the
     * connection dropped while the question was open.
     */
    public void disconnectMenuOptionSelected() {
        if (displayManager.isConnectionAvailableOrDisplayMessage(screen, localization.getLanguage("no_connection_toast"))) {
            String message = StringUtil.replaceAll(localization.getLanguage("service_viewconnection_screen_disconnect_confirmation_message"), "${SERVICE_NAME}", service.getDisplayName());
            // Only the yes answer has an action, so declining does nothing.
            displayManager.askYesNoQuestion(screen, message, () -> {
                disconnect();
            }, null, 0L);
        }
    }

    /**
     * Each call that passes the connectivity check starts a new DisconnectThread.
     */
    public void disconnect() {
        if (displayManager.isConnectionAvailableOrDisplayMessage(screen, localization.getLanguage("no_connection_toast"))) {
            new DisconnectThread().start();
        }
    }

    /**
     * Obtain the intro text explaining what to do to manage the connection
     */
    public String getIntroText() {
        return localization.getLanguage("service_viewconnection_screen_intro");
    }

    public String getAccountName() {
        return service.getAccountName();
    }

    public String getDescriptionText() {
        String msg = localization.getLanguageWithService("service_viewconnection_screen_description", service.getServiceName());
        msg = StringUtil.replaceAll(msg, "${SERVICE_NAME}", service.getDisplayName());
        return msg;
    }

    protected ExternalServiceHandler createExternalServiceHandler() {
        return new ExternalServiceHandler(controller, controller.getNetworkTaskExecutor(), 0, 0);
    }

    /**
     * Schedules four label syncs, at 2, 5, 8 and 15 seconds, on one new single-thread executor, so
     * they run one after another on that thread. Each sync fetches the Controller singleton when
     * it runs instead of using the field.
     */
    private void scheduleLabelRefresh() {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(() -> {
                    Controller controller = Controller.getInstance();
                    controller.getLabelsSyncManager().sync();
                },
                2, TimeUnit.SECONDS);
        executor.schedule(() -> {
                    Controller controller = Controller.getInstance();
                    controller.getLabelsSyncManager().sync();
                },
                5, TimeUnit.SECONDS);
        executor.schedule(() -> {
                    Controller controller = Controller.getInstance();
                    controller.getLabelsSyncManager().sync();
                },
                8, TimeUnit.SECONDS);
        executor.schedule(() -> {
                    Controller controller = Controller.getInstance();
                    controller.getLabelsSyncManager().sync();
                },
                15, TimeUnit.SECONDS);
    }

    private class DisconnectThread extends Thread {

        @Override
        public void run() {
            // Shown from this background thread. The id is final so that the refresh listener
            // below can dismiss the same dialog.
            final int pdialogId = displayManager.showProgressDialog(screen, localization.getLanguage("message_please_wait"), null);
            // Once a step throws, the later steps are skipped. For example, a failed revocation
            // sends no analytics event and schedules no label sync, although pending downloads
            // have already been removed.
            Exception cause = null;
            try {
                removeCloudItemsFromPendingDownloads();
                createExternalServiceHandler().revokeServiceAuthorization(service);
                sendDeactivationEventToMonitor();
                scheduleLabelRefresh();
            } catch (Exception e) {
                cause = e;
                Log.error(TAG_LOG, "Failed to revoke service authorization", e);
            }
            if (cause == null) {
                // Refresh the service and, when completed, store it as disconnected
                // and close the screen
                controller.getExternalServices().refreshService(service.getServiceName(), new ExternalServices.RefreshListener() {
                    @Override
                    public void onRefreshStarted() {
                    }

                    @Override
                    public void onRefreshCompleted(boolean success) {
                        // The success flag is ignored: the service is marked disconnected and
                        // saved, and the screen closed, whether or not the refresh worked.
                        service.setImportedSources(new Vector<String>());
                        service.setIsAuthorized(false);
                        controller.getExternalServices().saveService(service);
                        // Unlike the other calls, this one dereferences screen directly, so it
                        // is skipped if onDestroy ran before the refresh completed.
                        ServiceInfoScreen currentScreen = screen;
                        if (currentScreen != null) {
                            currentScreen.setAccountDisconnectionResult(true);
                        }
                        displayManager.dismissProgressDialog(screen, pdialogId);
                        displayManager.hideScreen(screen);
                    }
                });
            } else {
                // Code EXT-SRV-1015 selects the message that names the service; every other
                // failure gets the generic one.
                String message = isProcessingError(cause)
                        ? StringUtil.replaceAll(localization.getLanguage("service_viewconnection_screen_disconnect_failed_importinprogress_message"),
                                "${SERVICE_NAME}", service.getDisplayName())
                        : localization.getLanguage("service_viewconnection_screen_disconnect_failed_message");
                displayManager.dismissProgressDialog(screen, pdialogId);
                displayManager.showMessage(screen, message);
            }
        }

        /**
         * Uses only the first list that getAll emits, so later changes are not followed. Each item
         * that passes isItemToBeRemoved is deleted, and errors are only logged.
         */
        private void removeCloudItemsFromPendingDownloads() {
            PendingDownloadRepository pdRepository = controller.getPendingDownloadRepository();
            if (pdRepository != null) {
                pdRepository.getAll()
                        .take(1)
                        .flatMapIterable(pds -> pds)
                        .filter(pd -> isItemToBeRemoved(pd))
                        .subscribe(pd -> removePendingDownload(pd), RXUtils.LOG_ERROR);
            }
        }

        private void removePendingDownload(PendingDownload pd) {
            controller.getPendingDownloadRepository().delete(pd);
        }

        /** Returns true if the item of this pending download is missing from the metadata
         * or belongs to the service managed by this controller
         */
        private boolean isItemToBeRemoved(PendingDownload pd) {
            // Outcomes: with no plugin for the refreshable id, the download is kept. If the item
            // is missing from the metadata table, it is removed. If its origin equals this
            // service's name, it is removed. A null origin or any other origin keeps it.
            RefreshablePlugin plugin = controller.getRefreshablePluginManager().getRefreshablePlugin(pd.getRefreshableId());
            if (plugin != null) {
                Table metadataTable = plugin.getMetadataTable();
                Tuple tuple = MediaMetadataUtils.retrieveItemTuple(pd.getItemId(), metadataTable);
                if (tuple == null) {
                    return true;
                }
                String metadataOrigin = MediaMetadataUtils.getItemStringValue("origin", tuple);
                if (metadataOrigin != null) {
                    return metadataOrigin.equals(service.getServiceName());
                }
            }
            return false;
        }

        /**
         * Applies the same rule as the settings controller: only a SapiException with code
         * EXT-SRV-1015 matches.
         */
        private boolean isProcessingError(Exception e) {
            if (e instanceof SapiException) {
                return "EXT-SRV-1015".equals(((SapiException) e).getCode());
            }
            return false;
        }
    }

    /**
     * Failures here are logged and swallowed, so they never turn a successful revocation into a
     * disconnect error.
     */
    private void sendDeactivationEventToMonitor() {
        try {
            AnalyticsExtras extra = new AnalyticsExtras();
            extra.put(ExtraKey.CLOUD, service.getServiceName());
            extra.put(ExtraKey.ACTION, ExtraValue.DISABLE);
            Analytics.monitor.sendEvent(Event.XCLOUD, extra);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to send deactivation event to monitor", e);
        }
    }
}
