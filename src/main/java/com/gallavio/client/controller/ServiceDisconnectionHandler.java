/*
 * Deletes metadata rows that came from an external service whenever a saved service gains imported
 * sources or gets a new last import date. serviceSaved compares the old and new service. When
 * either condition holds, it walks the refreshable plugins obtained from the Controller singleton.
 * For each media plugin with a metadata table, it removes the rows whose origin column equals the
 * service name.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.SaveExternalServiceListener;
import com.gallavio.client.services.Service;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.Table;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Enumeration;

public class ServiceDisconnectionHandler implements SaveExternalServiceListener {
    private static final String TAG_LOG = ServiceDisconnectionHandler.class.getSimpleName();

    private final RefreshablePluginManager refreshablePluginManager;

    public ServiceDisconnectionHandler(RefreshablePluginManager refreshablePluginManager) {
        this.refreshablePluginManager = refreshablePluginManager;
    }

    private boolean onDisconnect(RefreshablePlugin plugin, String serviceName) {
        Log.trace(TAG_LOG, "onDisconnect called");

        Table table = plugin.getMetadataTable();

        QueryFilter qf = new QueryFilter();
        // Only rows whose origin equals the service name are selected, so metadata from other
        // services stays.
        qf.addValueFilter(table.getColIndexOrThrow("origin"), true, 0, serviceName);
        try {
            table.open();
            table.deleteMatching(qf);
        } catch (Exception e) {
            // An open or delete error returns false. The table is still closed in finally, and any
            // error on close is ignored.
            return false;
        } finally {
            try {
                table.close();
            } catch (IOException e) {}
        }

        return true;
    }

    /**
     * Clean the metadata coming from the service when its imported sources or
     * its last import date change
     * @param oldService the service before changing
     * @param newService the new service after change
     */
    @Override
    public void serviceSaved(Service oldService, Service newService) {
        // When either side of the save is null, no metadata is cleaned.
        if(newService == null || oldService == null) {
            return;
        }

        // Metadata is cleaned when the service now has imported sources
        // while before they were null or empty.
        boolean isDisconnected = ((newService.getImportedSources() != null && !newService.getImportedSources().isEmpty())
                && (oldService.getImportedSources() == null || oldService.getImportedSources().isEmpty()));

        // A last import date of 0 or less never forces a refresh. For example, a change from 100
        // to 200 forces one, while staying at 200 does not.
        boolean forceRefresh = newService.getLastImportDate() > 0 && newService.getLastImportDate() != oldService.getLastImportDate() ;

        if(isDisconnected || forceRefresh) {
            Enumeration<RefreshablePlugin> iter = Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugins();

            while(iter.hasMoreElements()) {
                RefreshablePlugin plugin = iter.nextElement();

                // Only media plugins with a metadata table are cleaned. The result of onDisconnect
                // is not checked, so one failing plugin does not stop the others.
                if(plugin.isMedia() && plugin.getMetadataTable() != null) {
                    onDisconnect(plugin, newService.getServiceName());
                }
            }
        }
    }
}
