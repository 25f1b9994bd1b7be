/*
 * Tracks, per service, which media types are being imported, so callers can ask whether an import
 * is underway for a service or for given types. Each service gets one ImportStatus, created on
 * first use, which holds three lists: types pending a refresh, types whose refresh has started,
 * and types the remote service reports as importing. Import starts and remote status changes
 * arrive through the public methods. Refresh start, success, failure and cancel arrive as
 * RefreshMessage bus events and are applied to every tracked service. A
 * ServiceImportStatusChangedMessage goes out on the bus when an import starts and when a pending
 * type's refresh succeeds.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.RefreshMessage;
import com.gallavio.client.engine.ServiceImportStatusChangedMessage;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A monitor class to know what media types are currently being imported
 */
public class ServicesImportMonitor implements BusMessageHandler {

    /**
     * A type counts as importing while it is pending a refresh or reported by the remote service;
     * the started list only separates pending types whose local refresh has begun from those still
     * waiting.
     */
    private class ImportStatus {

        boolean importStarted = false;
        final Vector<String> refreshStartedForTypes = new Vector<String>();
        final Vector<String> refreshPendingForTypes = new Vector<String>();
        final Vector<String> remoteImportInProgressForTypes = new Vector<String>();

        private final Service service;

        public ImportStatus(Service service) {
            this.service = service;
        }

        public boolean isImportInProgress() {
            return ( !refreshPendingForTypes.isEmpty()
                     || !remoteImportInProgressForTypes.isEmpty() );
        }

        /**
         * Stops at the first type found in either list; an empty mediaTypes gives false.
         */
        public boolean isImportInProgress(Vector<String> mediaTypes) {

            for (String mediaType: mediaTypes) {
                if (remoteImportInProgressForTypes.contains(mediaType) ||
                    refreshPendingForTypes.contains(mediaType) ) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Unlike isImportInProgress, a pending type whose refresh has already started is skipped;
         * e.g. "picture" pending and started but not remote gives false here and true there.
         */
        public boolean isRemoteImportInProgress(Vector<String> mediaTypes) {
            for (String mediaType: mediaTypes) {
                if (remoteImportInProgressForTypes.contains(mediaType) ||
                    (refreshPendingForTypes.contains(mediaType) &&
                     !refreshStartedForTypes.contains(mediaType)) ) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Replaces the pending set rather than merging into it, and sends one status message per
         * given type.
         */
        public void importStarted(Vector<String> mediaTypes) {
            importStarted = true;
            refreshPendingForTypes.clear();
            refreshPendingForTypes.addAll(mediaTypes);
            for (String mediaType: mediaTypes) {
                sendServiceImportStatusChangedMessageForType(mediaType);
            }
        }

        /**
         * Types not pending are ignored, so refreshes of types outside the current import leave
         * the state unchanged; the contains check keeps each type in the started list only once.
         */
        public void refreshStartedForTypes(Vector<String> sapiTypes) {
            for (String type: sapiTypes) {
                if (refreshPendingForTypes.contains(type)) {
                    if (!refreshStartedForTypes.contains(type)) {
                        refreshStartedForTypes.add(type);
                    }
                }
            }
        }

        /**
         * Only a type that is both pending and started is cleared and announced; the started mark
         * is dropped either way, so a success with no prior start leaves the type pending.
         */
        public void refreshSucceededForTypes(Vector<String> sapiTypes) {
            for (String type: sapiTypes) {
                if (refreshPendingForTypes.contains(type) &&
                    refreshStartedForTypes.contains(type) ) {

                    refreshPendingForTypes.remove(type);
                    sendServiceImportStatusChangedMessageForType(type);
                }
                refreshStartedForTypes.remove(type);
            }
        }

        /**
         * Same bookkeeping as a success, but no status message is sent.
         */
        public void refreshFailedForTypes(Vector<String> sapiTypes) {
            for (String type: sapiTypes) {
                if (refreshPendingForTypes.contains(type) &&
                    refreshStartedForTypes.contains(type)) {

                    refreshPendingForTypes.remove(type);
                }
                refreshStartedForTypes.remove(type);
            }
        }

        /**
         * Called when the status is changed
         */
        public void remoteServiceStatusChanged(Service service, Vector<String> mediaTypes) {
            Vector<String> importedSources = service.getImportedSources();
            // The remote list is rebuilt on every call, so types the service no longer reports
            // drop out; it stays empty unless the status is "importing" and the list is non-null.
            remoteImportInProgressForTypes.clear();
            if ("importing".equals(service.getImportStatus())
                && importedSources != null) {

                remoteImportInProgressForTypes.addAll(importedSources);
            }

            if (!remoteImportInProgressForTypes.isEmpty()) {
                // When joining an import already underway, matching types are marked both pending
                // and started, so the next refresh success for them clears them.
                if (!importStarted) {
                    //
                    // in case we joined the service as it was already importing
                    //
                    refreshPendingForTypes.clear();
                    for (String type: mediaTypes) {
                        if (remoteImportInProgressForTypes.contains(type)) {
                            refreshStartedForTypes.add(type);
                            refreshPendingForTypes.add(type);
                        }
                    }
                    importStarted = true;
                }
            } else {
                // Once the remote reports nothing, the next non-empty report is handled as a fresh
                // import again.
                importStarted = false;
            }
            // Every given type is marked started whether pending or not, so a later refresh
            // success or failure for it can clear it from the pending list.
            for (String type: mediaTypes) {
                if (!refreshStartedForTypes.contains(type)) {
                    refreshStartedForTypes.add(type);
                }
            }
        }

        private void sendServiceImportStatusChangedMessageForType(String mediaType) {
            BusService.sendMessage(new ServiceImportStatusChangedMessage(service, mediaType));
        }

        /**
         * Counts the items with a given origin
         *
         * @param source the source to query
         * @param origin the origin
         */
        private int getItemsWithOrigin(SourcePlugin source, String origin) {
            // Counts rows in the source's metadata table whose "origin" value equals origin.
            return MediaMetadataUtils.getItemsCountWithValue(
                    "origin",
                    origin, source.getMetadataTable());
        }
    }

    /**
     * Keyed by service name, so two Service objects with the same name share one status.
     */
    private Map<String, ImportStatus> servicesImportStatus;

    private final Localization localization;
    private final RefreshablePluginManager refreshablePluginManager;

    /**
     * Refresh messages are applied only to services already in the map when they arrive; a service
     * first seen later misses earlier refresh events.
     */
    public ServicesImportMonitor(Controller controller) {
        servicesImportStatus = new HashMap<String, ImportStatus>();
        localization = controller.getLocalization();
        refreshablePluginManager = controller.getRefreshablePluginManager();

        // Register as a listener of RefreshMessage
        BusService.registerMessageHandler(RefreshMessage.class, ServicesImportMonitor.this);
    }

    /**
     * To be called anytime the status is changed
     */
    public void remoteServiceStatusChanged(Service service, Vector<String> mediaTypes) {
        ImportStatus ist = getImportStatus(service);
        ist.remoteServiceStatusChanged(service, mediaTypes);
    }

    public void importStarted(Service service) {
        ImportStatus ist = getImportStatus(service);
        Vector<String> importedSources = service.getImportedSources();
        // A null imported list becomes an empty one, which clears the pending types and sends no
        // message.
        ist.importStarted(importedSources != null ? importedSources : new Vector<String>());
    }

    /**
     * Checks if any importing is in progress for one of the given media types
     * Returns true if there is an import in progress for one of the types
     */
    public boolean isRemoteImportInProgress(Vector<String> mediaTypes) {
        // Only services already passed to this monitor are scanned.
        Collection<ImportStatus> il = servicesImportStatus.values();
        for (ImportStatus ist: il) {
            if (ist.isRemoteImportInProgress(mediaTypes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if an import is in progress
     */
    public boolean isImportInProgress(Service service) {
        // getImportStatus adds a missing service to the map, so a first query on a new service
        // returns false and leaves an empty entry behind.
        ImportStatus ist = getImportStatus(service);
        return ist.isImportInProgress();
    }

    /**
     * Checks if any importing is in progress for one of the given media types
     */
    public boolean isImportInProgress(Service service, Vector<String> mediaTypes) {
        ImportStatus ist = getImportStatus(service);
        return ist.isImportInProgress(mediaTypes);
    }

    /**
     * Called when a refresh starts, succeeds, fails or is cancelled.
     *
     * @param message the RefreshMessage
     */
    public void receiveMessage(BusMessage message) {
        if (message instanceof RefreshMessage) {
            RefreshMessage srm = (RefreshMessage)message;
            RefreshablePlugin ref = srm.getRefreshablePlugin();

            if (ref == null) {
                return;
            }

            Vector<String> sapiTypes = ref.getSapiMediaTypes();

            // Plugins with no SAPI types are skipped, since the lists are matched on those type
            // strings.
            if (sapiTypes == null || sapiTypes.isEmpty()) {
                return;
            }
            Collection<ImportStatus> il = servicesImportStatus.values();
            for (ImportStatus ist: il) {
                int code = srm.getCode();
                // Failure or cancellation is checked first, so a cancelled message counts as a
                // failure whatever its code; any other code changes nothing.
                if (code == RefreshMessage.SOURCE_FAILURE
                        || srm.isCancelled()) {

                    ist.refreshFailedForTypes(sapiTypes);
                } else if (code == RefreshMessage.SOURCE_SUCCESS) {
                    ist.refreshSucceededForTypes(sapiTypes);
                } else if (code == RefreshMessage.SOURCE_START) {
                    ist.refreshStartedForTypes(sapiTypes);
                }
            }
        }
    }

    private ImportStatus getImportStatus(Service service) {
        // The entry keeps the Service object it was first created with, and that object is the one
        // named in later status messages.
        if (!servicesImportStatus.containsKey(service.getServiceName())) {
            ImportStatus is = new ImportStatus(service);
            servicesImportStatus.put(service.getServiceName(), is);
            return is;
        } else {
            return servicesImportStatus.get(service.getServiceName());
        }
    }

    public boolean runOnSeparateThread() {
        return false;
    }

}
