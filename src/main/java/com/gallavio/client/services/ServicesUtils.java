/*
 * Static helpers that look up external services through the controller's ExternalServices and
 * answer questions about them. getCloudServices is the core filter: it keeps a service only when
 * some enabled, working source plugin lists its name among supported origins and its API key is
 * non-empty. getCloudServicesAsync runs that filter on the io scheduler, and
 * checkServiceWithImportedSource builds on its result. The named getters all go through
 * getService, which yields null when the controller has no ExternalServices, so callers must
 * handle null.
 */
package com.gallavio.client.services;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Enumeration;
import java.util.Vector;

public class ServicesUtils {

    /**
     * True only when the service exists, reports a connection error and has at least one imported
     * source; a null or empty imported list gives false.
     */
    public static boolean getServiceHasConnectionErrorAndImportEnabled(final Service service) {
        if (service != null && service.getHasConnectionError()) {
            final Vector<String> importedSources = service.getImportedSources();

            if (importedSources != null && !importedSources.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGmailItem(final Tuple item) {
        // Any failure, such as the origin column being absent, is treated as not a Gmail item
        // rather than propagated.
        try {
            final int originIndex = item.getColIndexOrThrow("origin");
            final String origin = item.getStringFieldOrNullIfUndefined(originIndex);
            return "gmail".equals(origin);
        } catch (Exception e) {
            return false;
        }
    }

    public static Service getFacebookService(Controller controller) {
        return getService("facebook", controller);
    }

    public static Service getDropboxService(Controller controller) {
        return getService("dropbox", controller);
    }

    public static Service getGmailService(Controller controller) {
        return getService("gmail", controller);
    }

    public static Service getService(final String serviceName, Controller controller) {
        final ExternalServices externalServices = controller.getExternalServices();
        if (externalServices != null) {
            return externalServices.getService(serviceName);
        }
        return null;
    }

    /**
     * Nothing runs until subscription; the filtering then executes on the io scheduler, so callers
     * must observe the result on the thread they need.
     */
    public static Single<Vector<Service>> getCloudServicesAsync(final Controller controller) {
        return Single.fromCallable(() -> getCloudServices(controller))
                .subscribeOn(Schedulers.io());
    }

    public static Vector<Service> getCloudServices(final Controller controller) {
        final Vector<Service> allServices = controller.getExternalServices().getAllServices();
        final Vector<Service> cloudServices = new Vector<>();

        if (allServices != null) {
            for (final Service service : allServices) {
                // Both conditions must hold: a service that no working source supports, or whose
                // API key is null or empty, is left out.
                if (isServiceSupportedBySources(service, controller) && serverHasApiKey(service)) {
                    cloudServices.add(service);
                }
            }
        }

        return cloudServices;
    }

    private static boolean serverHasApiKey(final Service service) {
        return StringUtil.isNotNullNorEmpty(service.getApikey());
    }

    private static boolean isServiceSupportedBySources(final Service service, final Controller controller) {
        // The enumeration is fetched anew for each service tested, and the scan stops at the first
        // source listing the service name.
        final Enumeration<SourcePlugin> sources = controller.getRefreshablePluginManager().getEnabledAndWorkingSources();
        while (sources.hasMoreElements()) {
            if (sources.nextElement().getSupportedOrigins().contains(service.getServiceName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkServiceWithImportedSource(final Controller controller) {
        final Vector<Service> cloudServices = getCloudServices(controller);
        for (final Service cloudService : cloudServices) {
            final Vector<String> importedSources = cloudService.getImportedSources();
            boolean hasImportedSources = importedSources != null && !importedSources.isEmpty();

            // Returns false as soon as any cloud service lacks imported sources; with no cloud
            // services the loop is skipped and the result is true.
            if (!hasImportedSources) return false;
        }

        return true;
    }

    public static boolean checkAllxCloudServicesConnected(final Controller controller) {
        Service dropboxService = getDropboxService(controller);
        Service facebookService = getFacebookService(controller);
        Service gmailService = getGmailService(controller);

        // All three services must exist, and then all three must be authorized, for the result to
        // be true.
        if (dropboxService == null || facebookService == null || gmailService == null) {
            return false;
        }
        return getDropboxService(controller).getIsAuthorized()
            && getFacebookService(controller).getIsAuthorized()
            && getGmailService(controller).getIsAuthorized();
    }
}
