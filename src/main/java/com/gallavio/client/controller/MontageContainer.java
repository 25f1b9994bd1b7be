package com.gallavio.client.controller;

/**
 * Receives montage feature state and hint requests from MontagePlayerController on the main
 * thread.
 */
public interface MontageContainer {

    /**
     * Callback called when we have a new status of the remote configuration regarding montage feature
     * @param mountagesAreEnabled true if we have to show montages on UI, false otherwise
     */
    void showMontageFeature(boolean mountagesAreEnabled);

    /**
     * Method called in case there is the need to show the tooltip on top of montage icon to inform users
     * about the new feature available
     * @param visible true if the tooltip should be displayed, false otherwise
     */
    void showMontageHint(boolean visible);
}
