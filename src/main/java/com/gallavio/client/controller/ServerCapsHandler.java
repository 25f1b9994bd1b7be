/*
 * Refreshes the cached server capabilities and the subscription state, on the caller's thread or
 * on a new one. retrieveServerCapabilities takes a snapshot of the current SystemInformationModel,
 * downloads fresh system information and stores its JSON in the configuration. It then passes
 * every feature that went from unsupported to supported to a new-features handler. Afterwards it
 * decides from the available plans whether subscriptions are enabled and refreshes the
 * subscription info. Each stage catches its own exceptions, so a failed server call does not stop
 * the later subscription steps.
 */
package com.gallavio.client.controller;

import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.configuration.SystemInformationHandler;
import com.gallavio.client.configuration.SystemInformationModel;
import com.gallavio.client.upgrade.INewFeaturesHandler;
import com.gallavio.client.upgrade.NewFeaturesHandler;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ServerCapsHandler {
    private SubscriptionHandler subscriptionHandler;
    private Configuration configuration;
    private static final String TAG_LOG = ServerCapsHandler.class.getSimpleName();

    public ServerCapsHandler(Configuration configuration, SubscriptionHandler subscriptionHandler) {
        this.configuration = configuration;
        this.subscriptionHandler = subscriptionHandler;
    }

    /**
     * When the caller asks to respect pending credentials and a credentials check is still
     * pending, the plan lookup is skipped and the stored subscriptions flag keeps its value.
     */
    private void checkAvailableSubscriptions(boolean checkCredentialsPending) {
        if(checkCredentialsPending && configuration.isCredentialsCheckPending()) {
            if(Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, () -> "Credentials are not ready to check server caps");
            }
            return;
        }

        checkAvailableSubscriptions();
    }
    private void checkAvailableSubscriptions() {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "checkAvailableSubscriptions");
        }

        try {
            List<Plan> plans = subscriptionHandler.getAvailableSubscriptionPlans(false);
            // Subscriptions count as enabled only when at least one plan is returned; a null or
            // empty list turns them off, and the flag is saved at once.
            setSubscriptionsEnabled(plans != null && plans.size() > 0);
        } catch (NotSupportedCallException nsce) {
            if(Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, () -> "Subscriptions are not supported by the server");
            }
            setSubscriptionsEnabled(false);
        } catch (Exception e) {
            // Other errors leave the saved flag untouched, unlike the unsupported-call case, which
            // forces it to false.
            if(Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, () -> "Cannot check subscriptions", e);
            }
        }
    }

    public void startServerCapsCheck(final boolean checkCredentialsPending, boolean runInNewThread) {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "startServerCapsCheck");
        }

        if(runInNewThread) {
            // With runInNewThread set, the method returns at once and the caller gets no signal
            // when the background check finishes.
            new Thread(() -> retrieveServerCapabilities(checkCredentialsPending)).start();
        } else {
            retrieveServerCapabilities(checkCredentialsPending);
        }
    }

    protected void retrieveServerCapabilities(final boolean checkCredentialsPending) {
        Log.trace(TAG_LOG, () -> "retrieveServerCapabilities");

        SystemInformationHandler systemInformationHandler = null;
        SystemInformationModel currentSystemInfo = null;
        boolean systemInfoAvailable = false;
        try {
            systemInformationHandler = getSystemInformationHandler();
            // The model is read before the download so it can be compared with the refreshed one.
            // If getting either the handler or the model fails, the download is skipped, but the
            // subscription steps still run.
            currentSystemInfo = Controller.getInstance().getConfiguration().getSystemInformationModel();
            systemInfoAvailable = true;
        } catch (Exception e) {
            if(Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, () -> "Cannot get system informations", e);
            }
        }

        if (systemInfoAvailable) {
            try {
                JSONObject systemInfoJson = systemInformationHandler.getSystemInformationFromServer();
                // The fresh JSON is saved before the model is read again for the comparison with
                // the earlier snapshot.
                Controller.getInstance().getConfiguration().setSystemInformationJson(systemInfoJson.toString());
                List<ServerCaps.Feature> newFeatures = extractNewFeatures(currentSystemInfo, Controller.getInstance().getConfiguration().getSystemInformationModel());
                INewFeaturesHandler newFeatureHandler = createNewFeaturesHandler();
                newFeatureHandler.handleNewFeatures(newFeatures);
            } catch (Exception e) {
                // Failures while refreshing the server information are ignored
            }
        }

        checkAvailableSubscriptions(checkCredentialsPending);
        try {
            // Runs whether the plan lookup above was skipped, failed or succeeded.
            checkSubscritpion();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot get the Premium Subscription", e);
        }
    }

    private void checkSubscritpion() throws Exception {
        subscriptionHandler.setSubscriptionInfo();
    }

    /**
     * A feature is new when it was unsupported before and is supported now. For example, TRASH is
     * reported when the server moves from 13.0.0 to 13.1.0 and branding enables it. A feature
     * whose check throws on either side, including because of an unknown version, is left out.
     */
    private List<ServerCaps.Feature> extractNewFeatures(SystemInformationModel systemInformationModelBefore, SystemInformationModel systemInformationModelAfter) {
        List<ServerCaps.Feature> newFeatures = new ArrayList<>();

        ServerCaps serverCapsBefore = ServerCaps.from(systemInformationModelBefore);
        ServerCaps serverCapsAfter = ServerCaps.from(systemInformationModelAfter);

        for (ServerCaps.Feature feature : ServerCaps.Feature.values()) {
            try {
                if (!serverCapsBefore.isSupported(feature) && serverCapsAfter.isSupported(feature)) {
                    newFeatures.add(feature);
                }

            } catch (Exception e) {

            }
        }
        return newFeatures;
    }


    /**
     * Protected, so a subclass can return a different handler for contacting the server.
     */
    protected SystemInformationHandler getSystemInformationHandler() {
        return new SystemInformationHandler(configuration);
    }

    /**
     * Each change is persisted immediately through configuration.save.
     */
    private void setSubscriptionsEnabled(boolean subscriptionsEnabled) {
        configuration.setSubscriptionsEnabled(subscriptionsEnabled);
        configuration.save();
    }

    /**
     * Protected, so a subclass can supply a different handler for announcing new features.
     */
    protected INewFeaturesHandler createNewFeaturesHandler() {
        return NewFeaturesHandler.getNewInstance();
    }
}
