/*
 * Adds a Gmail step to the shared handling of saved services. After the base handling, if a gmail
 * service gains imported sources where the previous version had none, the Google sign-in is
 * revoked. The revocation uses the old service's api key and the application context.
 */
package com.gallavio.android.controller;

import android.content.Context;

import com.gallavio.android.activities.GmailSignInUtils;
import com.gallavio.client.controller.ServiceDisconnectionHandler;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.Service;

public class AndroidServiceDisconnectionHandler extends ServiceDisconnectionHandler {

    private final Context appContext;

    public AndroidServiceDisconnectionHandler(RefreshablePluginManager refreshablePluginManager, Context appContext) {
        super(refreshablePluginManager);
        this.appContext = appContext;
    }

    @Override
    public void serviceSaved(Service oldService, Service newService) {
        super.serviceSaved(oldService, newService);
        if (newService != null && oldService != null) {
            // Example: an old gmail service with a null or empty source list and a new one with
            // one source triggers revocation; if the old one already had sources, nothing happens.
            if ("gmail".equals(oldService.getServiceName()) &&
                    newService.getImportedSources() != null && !newService.getImportedSources().isEmpty() &&
                    (oldService.getImportedSources() == null || oldService.getImportedSources().isEmpty())) {
                GmailSignInUtils.revokeAccessAndSignOut(oldService.getApikey(), appContext);
            }
        }
    }

}
