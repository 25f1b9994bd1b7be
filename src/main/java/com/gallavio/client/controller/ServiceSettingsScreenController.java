/*
 * Drives the settings screen for one external service. It builds the screen's localized texts, and
 * when the user asks to activate import it first makes sure the service is authorized, opening an
 * authenticator screen for a result if it is not. It then runs the import activation off the main
 * thread. On success it records the imported media types on the service and saves it, notifies
 * analytics and the import monitor, closes the screen and schedules a refresh of the matching
 * media sources; on failure it picks an error message from the exception. onDestroy clears the
 * screen reference, so later callbacks may find it null.
 */
package com.gallavio.client.controller;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.services.ExternalServiceHandler;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.GallavioMediaSyncSource;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ServiceSettingsScreen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiException;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class ServiceSettingsScreenController {

    /**
     * Passed to showScreenForResult when the authenticator screen is opened, to identify that
     * request.
     */
    public static final int SERVICE_AUTH_REQUEST_CODE = 1234;

    private static final String TAG_LOG = ServiceSettingsScreenController.class.getSimpleName();

    /**
     * Not final because onDestroy sets it to null, and asynchronous activation callbacks can still
     * run after that.
     */
    private ServiceSettingsScreen screen;
    /**
     * Replaced by reloadService after a successful authentication, so the authorized flag and
     * imported sources are read from a fresh instance.
     */
    private Service service;
    private final Controller controller;
    private final DisplayManager displayManager;
    private final Localization localization;
    /**
     * Set by onActivationStarted and used to dismiss that same dialog on success or failure. A
     * second activation that starts before the first finishes overwrites it.
     */
    private int pdialogId;
    /**
     * May be null, so activationSucceeded checks it before notifying it.
     */
    private final ServicesImportMonitor importMonitor;

    public ServiceSettingsScreenController(ServiceSettingsScreen screen, Service service, Controller controller) {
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
        return service.getDisplayName();
    }

    public void reconnectOptionSelected() {
        triggerServiceAuthorization();
    }


    /**
     * Opens the view-connection screen as a child of this one. The service name goes under the
     * same parameter key that the authenticator screen receives.
     */
    public void viewConnectionMenuOptionSelected() {
        Map<String, Object> screenParameters = new HashMap<String, Object>();
        screenParameters.put("SERVICE_NAME_PARAM", service.getServiceName());
        displayManager.showScreenFromParent(Controller.ScreenID.SERVICE_VIEW_CONNECTION_SCREEN_ID, screen, screenParameters);
    }


    /**
     * The view-connection menu option appears only once the service reports that it is authorized.
     */
    public boolean getShowViewConnectionMenuOption() {
        return isServiceAuthorized();
    }


    /**
     * When offline, only the display manager's no-connection message appears. An unauthorized
     * service goes to the authenticator first, and import then starts from
     * onServiceAuthenticationResult.
     */
    public void activateImportSelected() {
        if (displayManager.isConnectionAvailableOrDisplayMessage(screen, localization.getLanguage("no_connection_toast"))) {
            if(isServiceAuthorized()) {
                activateImport();
            } else {
                triggerServiceAuthorization();
            }
        }
    }

    /**
     * The screen may already be destroyed when the activation callbacks arrive.
     */
    private void invalidateMenu() {
        if (screen != null) {
            screen.invalidateMenu();
        }
    }

    private ExternalServices getExternalServices() {
        return controller.getExternalServices();
    }

    private boolean isServiceAuthorized() {
        return service.getIsAuthorized();
    }

    /**
     * Protected so that a subclass can supply another handler. Each activation creates a new
     * handler.
     */
    protected ExternalServiceHandler createExternalServiceHandler() {
        return new ExternalServiceHandler(controller, controller.getNetworkTaskExecutor(), 0, 0);
    }

    /**
     * The template is looked up by service name, and its ${SERVICE_NAME} placeholder is then
     * filled with the display name.
     */
    public String getActivationButtonText() {
        String msg = localization.getLanguageWithService("service_settings_screen_activate_button", service.getServiceName());
        msg = StringUtil.replaceAll(msg, "${SERVICE_NAME}", service.getDisplayName());
        return msg;
    }

    /**
     * Fills two placeholders: the service's display name and the app's own localized service_name
     * string.
     */
    public String getTitleText() {
        String msg = localization.getLanguageWithService("service_settings_screen_title", service.getServiceName());
        msg = StringUtil.replaceAll(msg, "${SERVICE_NAME}", service.getDisplayName());
        msg = StringUtil.replaceAll(msg, "${APP_SERVICE_NAME}", localization.getLanguage("service_name"));
        return msg;
    }

    public String getDescriptionLine1Text() {
        String msg = localization.getLanguageWithService("service_settings_screen_description_line1", service.getServiceName());
        return msg;
    }

    public String getDescriptionLine2Text() {
        String msg = localization.getLanguageWithService("service_settings_screen_description_line2", service.getServiceName());
        return msg;
    }

    /**
     * A failure to open the authenticator is logged and swallowed, and the screen stays as it was.
     */
    private void triggerServiceAuthorization() {
        try {
            Map<String, Object> screenParameters = new HashMap<String, Object>();
            screenParameters.put("SERVICE_NAME_PARAM", service.getServiceName());
            controller.getDisplayManager().showScreenForResult(Controller.ScreenID.SERVICE_AUTHENTICATOR_SCREEN_ID, screenParameters, SERVICE_AUTH_REQUEST_CODE, screen);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to show service authenticator screen", e);
        }
    }

    /**
     * On a failed result nothing happens. On success the service is reloaded first, because the
     * object held here was fetched before authorization.
     */
    public void onServiceAuthenticationResult(boolean success) {
        if (success) {
            reloadService();
            activateImport();
        }
    }

    private void reloadService() {
        service = getExternalServices().getService(service.getServiceName());
    }

    /**
     * Runs activateImportInternal on an IO thread and delivers success and failure on the Android
     * main thread. doOnSubscribe sits downstream of subscribeOn, so onActivationStarted runs
     * synchronously on the calling thread, before the background work starts.
     */
    public void activateImport() {
        Completable.fromAction(() -> {
                    activateImportInternal();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable) -> {
                    onActivationStarted(disposable);
                })
                .subscribe(
                        () -> {
                            onActivationSucceeded();
                        },
                        (e) -> {
                            onActivationFailed(e);
                        }
                );
    }

    private void onActivationStarted(Disposable disposable) {
        String msg = localization.getLanguage("message_please_wait");
        pdialogId = displayManager.showProgressDialog(screen, msg, null);
    }

    private void onActivationSucceeded() {
        displayManager.dismissProgressDialog(screen, pdialogId);
        invalidateMenu();
        activationSucceeded();
    }

    /**
     * Mirrors the success path: the dialog is dismissed and the menu rebuilt before the error
     * message is chosen.
     */
    private void onActivationFailed(Throwable e) {
        Log.error(TAG_LOG, () -> "External service: activation failed", e);
        displayManager.dismissProgressDialog(screen, pdialogId);
        invalidateMenu();
        activationFailed(e);
    }

    /**
     * Runs on the IO thread, and any exception from the handler reaches onActivationFailed. When
     * imported sources already exist, no request is made and the Completable still completes, so
     * the full success path runs.
     */
    private void activateImportInternal() throws Exception {
        // Check in case the import is already in progress. This might happen
        // if the server has already received the web authorization and sent
        // the import triggering push to the device
        if (service.getImportedSources()!=null && !service.getImportedSources().isEmpty()) {
            Log.info(TAG_LOG, () -> "Import already triggered by the server");
        } else {
            createExternalServiceHandler().activateImport(service);
        }
    }

    /**
     * Runs on the main thread after the activation completes or is found to be already triggered.
     */
    private void activationSucceeded() {
        sendActivationEventToMonitor();
        addImportedSourcesToExternalServices();
        if (importMonitor != null) {
            importMonitor.importStarted(service);
        }
        if (screen != null) {
            screen.setImportActivatedResult(true);
        }
        displayManager.hideScreen(screen);
        showActivationSucceededMessage();
        triggerRefresh();
    }

    private void sendActivationEventToMonitor() {
        AnalyticsExtras extra = new AnalyticsExtras();
        extra.put(ExtraKey.CLOUD, service.getServiceName());
        extra.put(ExtraKey.ACTION, ExtraValue.ENABLE);
        Analytics.monitor.sendEvent(Event.XCLOUD, extra);
    }

    private void activationFailed(Throwable e) {
        if (isProcessingError(e)) {
            showActivationFailedProcessingMessage();
        } else {
            showActivationFailedMessage();
        }
    }

    /**
     * Only a SapiException whose code equals EXT-SRV-1015 counts here. Any other exception, or a
     * SapiException with a null or different code, gets the generic failure message. Calling
     * equals on the literal keeps a null code from throwing.
     */
    private boolean isProcessingError(Throwable e) {
        if (e instanceof SapiException) {
            return "EXT-SRV-1015".equals(((SapiException) e).getCode());
        }
        return false;
    }

    private void showActivationSucceededMessage() {
        String message = localization.getLanguageWithService("service_settings_screen_activate_succeeded_message", service.getServiceName());
        message = StringUtil.replaceAll(message, "${SERVICE_NAME}", service.getDisplayName());
        displayManager.showMessage(screen, message);
    }

    private void showActivationFailedMessage() {
        String message = localization.getLanguageWithService("service_settings_screen_activate_failed_message", service.getServiceName());
        displayManager.showMessage(screen, message);
    }

    /**
     * Unlike the generic failure message, this one also substitutes the service's display name.
     */
    private void showActivationFailedProcessingMessage() {
        String message = localization.getLanguageWithService("service_settings_screen_activate_failed_deletioninprogress_message", service.getServiceName());
        message = StringUtil.replaceAll(message, "${SERVICE_NAME}", service.getDisplayName());
        displayManager.showMessage(screen, message);
    }

    private void triggerRefresh() {
        // Only enabled, working media plugins qualify. Each must have a metadata table and a
        // GallavioMediaSyncSource that lists this service's name among its supported origins. The
        // same filter appears in addImportedSourcesToExternalServices, so the two must be kept in
        // step.
        ArrayList<Integer> idsToRefresh = new ArrayList<Integer>();
        Enumeration<SourcePlugin> plugins = controller.getRefreshablePluginManager().getEnabledAndWorkingSources();
        while (plugins.hasMoreElements()) {
            SourcePlugin plugin = plugins.nextElement();
            if(plugin.isMedia() && plugin.getMetadataTable() != null &&
                    plugin.getSyncSource() instanceof GallavioMediaSyncSource &&
                    ((GallavioMediaSyncSource)plugin.getSyncSource()).getSupportedOrigins().contains(service.getServiceName())) {
                idsToRefresh.add(plugin.getId());
            }
        }
        // Scheduled even when no plugin matched, in which case the id list is empty.
        PlatformFactory.createRefreshScheduler().schedule(true, true, idsToRefresh);
    }

    /**
     * For every matching plugin, each SAPI media type it reports is added to the service's
     * imported sources. Because the service is then saved, a later activateImportInternal finds
     * those sources and skips the server request.
     */
    private void addImportedSourcesToExternalServices() {
        Enumeration<SourcePlugin> plugins = controller.getRefreshablePluginManager().getEnabledAndWorkingSources();
        while (plugins.hasMoreElements()) {
            SourcePlugin plugin = plugins.nextElement();
            if(plugin.isMedia() && plugin.getMetadataTable() != null &&
                    plugin.getSyncSource() instanceof GallavioMediaSyncSource &&
                    ((GallavioMediaSyncSource)plugin.getSyncSource()).getSupportedOrigins().contains(service.getServiceName())) {
                Iterable<String> mediaTypes = plugin.getSapiMediaTypes();
                for (String type : mediaTypes) {
                    service.addImportedSource(type);
                }
            }
        }
        // Saved once after the loop, even when no plugin matched.
        getExternalServices().saveService(service);
    }

}
