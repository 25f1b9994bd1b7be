/*
 * Supplies a source selection view with the magic folder and the external services it may offer
 * for one source plugin, along with the texts for its empty state. It registers on the bus in its
 * constructor and unregisters in onDestroy. When that plugin's refresh succeeds, it checks the
 * magic folder again and resets the services list. Services are kept only when their name is among
 * the origins supported by the plugin's sync source, and only a SapiSyncSource provides such
 * origins. Clicks on the magic folder or a service are passed back to the view, which notifies its
 * caller.
 */
package com.gallavio.client.controller;

import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.RefreshMessage;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.FoldersPlugin;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.view.MagicFolderViewOnClickListener;
import com.gallavio.client.ui.view.ServiceViewOnClickListener;
import com.gallavio.client.ui.view.SourceSelectionView;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SourceSelectionViewController implements MagicFolderViewOnClickListener, ServiceViewOnClickListener, BusMessageHandler {

    private SourceSelectionView sourceSelectionView;
    private SourcePlugin sourcePlugin;
    private Localization localization;
    private Customization customization;
    private ExternalServices externalServices;
    private FoldersPlugin foldersPlugin;

    public SourceSelectionViewController(SourceSelectionView sourceSelectionView, SourcePlugin sourcePlugin, Controller controller) {
        this.sourceSelectionView = sourceSelectionView;
        this.sourcePlugin = sourcePlugin;
        this.localization = controller.getLocalization();
        this.customization = controller.getCustomization();
        this.externalServices = controller.getExternalServices();
        // May be null; getMagicFolderVisible treats that as no magic folder.
        this.foldersPlugin = controller.getRefreshablePluginManager().getFoldersSource();

        // The handler is live from construction, so onDestroy must be called to take it off the
        // bus.
        BusService.registerMessageHandler(RefreshMessage.class, this);
    }

    public String getEmptyViewTitle() {
        return localization.getLanguage("sourceselection_emptyview_title");
    }

    public String getEmptyViewDescription() {
        String description = localization.getLanguage("sourceselection_emptyview_description");
        // Derives an address from the portal URL using its protocol, then puts it in place of the
        // ${PORTAL_URL} placeholder in the localized description.
        String mobileAddress = StringUtil.extractAddressFromUrl(customization.getPortalURL(),
                StringUtil.getProtocolFromUrl(customization.getPortalURL()));
        return StringUtil.replaceAll(description, "${PORTAL_URL}", mobileAddress);
    }

    public void onDestroy(){
        BusService.unregisterMessageHandler(RefreshMessage.class, this);
    }

    @Override
    public void receiveMessage(BusMessage message) {
        if (message instanceof RefreshMessage) {
            RefreshMessage refreshMessage = (RefreshMessage) message;
                //Update source selection

            if (refreshMessage.getCode() == RefreshMessage.SOURCE_SUCCESS) {
                // Plugins are matched by id, and only a success for this source triggers a
                // refresh.
                if(sourcePlugin.getId() == refreshMessage.getRefreshablePlugin().getId()){
                    refreshMagicFolder();
                    refreshServicesList();
                }
            }
        }
    }

    private void refreshMagicFolder() {
        // Shows the folder when it exists; nothing here hides it again.
        if (getMagicFolderVisible()) {
            sourceSelectionView.showMagicFolder();
        }
    }

    public boolean getMagicFolderVisible() {
        boolean isVisible = false;
        // Stays false when there is no folders plugin or no magic folder.
        if(foldersPlugin != null){
         isVisible = foldersPlugin.getFolders().retrieveMagicFolder() != null;
        }
        return isVisible;
    }

    private void refreshServicesList() {
        sourceSelectionView.setServices(getServices());
    }

    public List<Service> getServices() {
        //Get all external services
        Vector<Service> allServices = externalServices.getAllServices();
        //Keep only the services whose origin is supported by the source
        Vector<String> supportedOrigins = getSupportedOrigins();
        List<Service> resultServices = new ArrayList<Service>();
        // Returns an empty list, never null, when either the services or the supported origins are
        // missing.
        if (allServices != null && supportedOrigins != null) {
            for (Service service : allServices) {
                if (isServiceSupportedBySource(service, supportedOrigins)) {
                    resultServices.add(service);
                }
            }
        }
        return resultServices;
    }

    public Service getService(String serviceName) {
        return externalServices.getService(serviceName);
    }

    private boolean isServiceSupportedBySource(Service service, Vector<String> supportedOrigins) {
        // Compares the service name against the origin strings using contains; for example, with
        // origins a and b, a service named b is kept and one named c is dropped.
        return supportedOrigins != null && supportedOrigins.contains(service.getServiceName());
    }

    private Vector<String> getSupportedOrigins() {
        // Any other kind of sync source returns null, which leaves the services list empty.
        if (sourcePlugin.getSyncSource() instanceof SapiSyncSource) {
            return ((SapiSyncSource) sourcePlugin.getSyncSource()).getSupportedOrigins();
        }
        return null;
    }

    @Override
    public void onMagicFolderViewClick() {
        sourceSelectionView.notifyCallerOfSelectedMagicFolder();
    }

    @Override
    public void onServiceViewClick(Service service) {
        sourceSelectionView.notifyCallerOfSelectedService(service);
    }

    @Override
    public boolean runOnSeparateThread() {
        // Tells the bus not to run this handler on a separate thread.
        return false;
    }
}
