package com.gallavio.client.controller;

import com.gallavio.util.Log;

public class FeaturesHelper {

    private static String TAG_LOG = "FeaturesHelper";
    private final ServerCaps serverCaps;

    /**
     * Use this method only if you can't use a {@link ServerCaps}
     *
     * @param feature must be a valid feature of ServerCaps
     * @return true in case of related feature is enabled, false otherwise
     */
    @Deprecated
    public static boolean isFeatureSupported(ServerCaps.Feature feature) {
        // Builds server capabilities from the global controller configuration on every call.
        FeaturesHelper featuresHelper = new FeaturesHelper(ServerCaps.from(Controller.getInstance().getConfiguration()));
        return featuresHelper.isSupported(feature);
    }

    public FeaturesHelper(ServerCaps serverCaps) {
        this.serverCaps = serverCaps;
    }

    /**
     * Any exception while checking a capability is logged and treated as not supported.
     */
    public boolean isSupported(final ServerCaps.Feature feature) {
        try {
            return serverCaps.isSupported(feature);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error getting if a feature is enabled. Returning false", e);
            return false;
        }
    }
}
