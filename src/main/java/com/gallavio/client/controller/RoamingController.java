/*
 * Reports that data use is blocked only when the connection is roaming and the configured roaming
 * saver status equals 2.
 */
package com.gallavio.client.controller;

import com.gallavio.platform.PlatformFactory;

public class RoamingController {
    public static boolean isRoamingBlocking() {
        boolean isOverRoaming = PlatformFactory.createNetworkStatus().isDataConnectionOverNetworkRoaming();
        int roamingSaver = Controller.getInstance().getConfiguration().getRoamingSaverStatus();
        return isOverRoaming && roamingSaver == 2;
    }
}
