package com.gallavio.client.controller;

import com.gallavio.client.services.ExternalServices;

/**
 * Static helper deciding whether the share action should be offered.
 */
public class ShareAbilityManager {

    ShareAbilityManager() {
    }

    /**
     * Utility method to know if share is available for the passed connections
     * and externalServices.
     *
     * @param incomingConnectionType the incoming connection type
     * @param externalServices the supported external services
     * @param shouldShareBeDisabled true if share must be disabled
     * @return true if share is available, false otherwise
     */
    public static boolean isShareAvailable(int incomingConnectionType,
                                           ExternalServices externalServices,
                                           boolean shouldShareBeDisabled) {


        // All three must hold: the connection type is not 512, a "mail" service exists, and share
        // is not disabled. The externalServices argument must not be null.
        return  ((incomingConnectionType != 512) &&
                (externalServices.getService("mail") != null) &&
                (!shouldShareBeDisabled));
    }
}
