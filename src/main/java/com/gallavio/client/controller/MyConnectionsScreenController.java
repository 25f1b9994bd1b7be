package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.Service;
import com.gallavio.client.services.ServicesUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.MyConnectionsScreen;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The MyConnectionsScreen controller.
 *
 */
public class MyConnectionsScreenController implements ScreenController {

    private static final String TAG_LOG = "MyConnectionsScreenController";

    private final MyConnectionsScreen screen;
    private final Controller controller;

    private final Configuration configuration;

    private final DisplayManager displayManager;
    private final Localization localization;

    private final RefreshablePlugin galleryPlugin;

    private String serviceName;

    public MyConnectionsScreenController(MyConnectionsScreen screen,
                                         Controller controller) {
        this.screen = screen;
        this.controller = controller;

        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        this.displayManager = controller.getDisplayManager();
        // 2048 selects the gallery plugin; its SAPI media types decide whether a service counts as
        // imported.
        this.galleryPlugin = controller.getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);

        screen.setMyConnections(ServicesUtils.getCloudServices(controller));
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume(Screen fromTop) {
    }

    @Override
    public void onDestroy() {
    }

    public String getScreenTitle() {
        return controller.getLocalization().getLanguage("menu_my_connections");
    }

    /**
     * Returns the main title of the screen that may differ from the screen
     * title.
     *
     * @return the main title of the screen.
     */
    public String getHeaderTitleText() {
        String text = localization.getLanguage("my_connections_header_title");
        text = StringUtil.replaceAll(text, "${APP_NAME}", localization.getLanguage("app_name"));

        return text;
    }

    /**
     * Shows the "add connection" screen.
     */
    public void showSettingServiceScreen(Service service) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("SERVICE_NAME_PARAM",service.getServiceName());
        displayManager.showScreenFromParent(Controller.ScreenID.SERVICE_SETTINGS_SCREEN_ID,
                screen, params);
    }

    public String getServiceName() {
        return this.serviceName;
    }


    /**
     * Shows the "connections settings" screen.
     *
     * @param serviceConnection
     */
    public void showViewServiceScreen(Service serviceConnection) {
        this.serviceName = serviceConnection.getServiceName();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("SERVICE_NAME_PARAM", serviceName);
        // The parent screen is passed by its ordinal.
        params.put("PARENT_VIEW_PARAM", Controller.ScreenID.MY_CONNECTIONS_SCREEN_ID.ordinal());

        displayManager.showScreenFromParent(Controller.ScreenID.SERVICE_VIEW_CONNECTION_SCREEN_ID,
                                                                screen, params);
    }

    /**
     * Handle check box status change
     * @param checked the new checkbox status
     */
    public void setCheckboxStatus(boolean checked) {
        // Saved immediately so the checkbox state persists.
        if (checked == true) {
            configuration.setMyConnectionsCheckBoxStatus(true);
        } else {
            configuration.setMyConnectionsCheckBoxStatus(false);
        }
        configuration.save();
    }

    /**
     * Checks if a certain service is imported
     *
     * @param service
     * @return true if some of the configs of this service are imported, false otherwise
     */
    public boolean isServiceImported(Service service) {
        // A null service counts as not imported.
        return service != null && service.getIsAnySourceImported(galleryPlugin.getSapiMediaTypes());
    }

    /**
     * Decides which screen has to be shown if one of the services buttons is pressed
     *
     * @param service the selected service
     */
    public void servicePressed(Service service) {
        if (Log.isLoggable(Log.TRACE)) {
            // Throws on a null service only when trace logging is enabled; otherwise the null
            // leads to the settings screen.
            Log.trace(TAG_LOG, "servicePressed: " + service.getServiceName());
        }

        if (isServiceImported(service)) {
            showViewServiceScreen(service);
        } else {
            showSettingServiceScreen(service);
        }
    }

}
