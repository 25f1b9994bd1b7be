/*
 * Fetches remote changes for the media source through the generic media retriever, requesting a
 * fixed list of item fields plus two that depend on server features. After each fetch it reads the
 * names of external services listed in the change set, looks each one up remotely, saves it
 * locally and tells the import monitor its status changed for the fetched media types. The change
 * set itself is returned unchanged to the caller.
 */
package com.gallavio.client.source;

import androidx.annotation.NonNull;

import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.ServicesImportMonitor;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.services.Service;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MediaRemoteItemsRetriever extends GenericMediaRemoteItemsRetriever {

    private final static String TAG_LOG = "MediaRemoteItemsRetriever";

    private static final String MEDIA_SOURCE = "media";

    private final ExternalServices externalServices;
    private final ServicesImportMonitor servicesImportMonitor;
    private final Vector<String> mediaTypes;

    public MediaRemoteItemsRetriever(SapiSyncHandler syncHandler,
                                     Vector<String> fetchMediaTypes,
                                     Vector<String> fileTypes,
                                     List<String> excludedServices,
                                     String rootPath,
                                     ExternalServices externalServices,
                                     ServicesImportMonitor servicesImportMonitor) {
        // The same fetch media types fill two superclass parameters.
        super(
                syncHandler,
                MEDIA_SOURCE,
                rootPath,
                fetchMediaTypes,
                fetchMediaTypes,
                fileTypes,
                excludedServices
        );
        // Kept so status-change notifications in getRemoteChanges carry the same media types used
        // for fetching.
        this.mediaTypes = fetchMediaTypes;
        this.externalServices = externalServices;
        this.servicesImportMonitor = servicesImportMonitor;

        // Turned on at construction, before any getRemoteChanges call, since the override below
        // reads the external-service part of the change set.
        setIncludeExternalServiceChanges(true);
    }

    @Override
    @NonNull
    public List<String> getFields() {
        // A new list is built on each call, so callers can change it without affecting later
        // calls.
        List<String> fields = new ArrayList<>();

        fields.add("name");
        fields.add("url");
        fields.add("creationdate");
        fields.add("modificationdate");
        fields.add("size");
        fields.add("exif");
        fields.add("playbackurl");
        fields.add("etag");
        fields.add("thumbnails");
        fields.add("folderid");
        fields.add("videometadata");
        fields.add("audiometadata");
        fields.add("transcodingstatus");
        fields.add("shared");
        fields.add("exported");
        fields.add("origin");
        fields.add("favorite");

        // Optional fields are requested only when the server supports them, so the list holds 17
        // fields, 18 with one feature, or 19 with both.
        if (FeaturesHelper.isFeatureSupported(ServerCaps.Feature.UPLOADED_FIELD_ON_SERVER)) {
            fields.add("uploaded");
        }

        if (FeaturesHelper.isFeatureSupported(ServerCaps.Feature.CLIENT_PROPERTIES_FIELD_ON_SERVER)) {
            fields.add("clientproperties");
        }

        return fields;
    }

    @Override
    public SapiRemoteItemsRetriever.RemoteChangesInfo getRemoteChanges(long timestamp) throws SapiException {
        SapiRemoteItemsRetriever.RemoteChangesInfo remoteChanges = super.getRemoteChanges(timestamp);

        // A null result or change set skips service handling and is still returned as is.
        if ((remoteChanges != null) && (remoteChanges.changesSet != null)) {
            JSONArray updatedServices = remoteChanges.changesSet.externalServices;
            if (updatedServices != null) {
                String serviceName;
                try {
                    // A JSONException at any index ends the loop, leaving later services
                    // unprocessed, but the changes are still returned.
                    for (int i = 0; i < updatedServices.length() ; i++) {
                        serviceName = updatedServices.getString(i);
                        if (Log.isLoggable(Log.INFO)) {
                            Log.info(TAG_LOG, "Service " + serviceName + " has changed");
                        }
                        // A name the remote lookup cannot resolve gives null and is skipped.
                        Service service = externalServices.getRemoteService(serviceName);
                        Log.info("Refresh", "Service updated: " + service);
                        if (service != null) {
                            if (Log.isLoggable(Log.INFO)) {
                                Log.info(TAG_LOG, "Saving service: " + service.getDisplayName());
                            }
                            externalServices.saveService(service, false);
                            // The monitor is told only after the service is saved locally.
                            servicesImportMonitor.remoteServiceStatusChanged(service, mediaTypes);
                        }
                    }
                } catch (JSONException e) {
                    Log.error(TAG_LOG, "Failed to check updated services", e);
                }
            }
        }
        return remoteChanges;
    }

}
