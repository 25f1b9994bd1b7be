/*
 * Decides whether two attention icons are shown. Each method returns true only when all of its
 * conditions hold, reading flags from the Controller's configuration and, for the expand-phone
 * icon, space state from PlatformFactory's space saver.
 */
package com.gallavio.util;

import com.gallavio.client.controller.Controller;
import com.gallavio.platform.PlatformFactory;

public class UIUtils {

    public static boolean isDisplaySecureStuffAttentionIcon() {
        return Controller.getInstance().getConfiguration().isSecureStuffAlertCheckBoxEnabled()
                && Controller.getInstance().getConfiguration().isSecureStuffHasUnprotectedItem();
    }

    public static boolean isDisplayExpandPhoneAttentionIcon(){
        return PlatformFactory.getSpaceSaver().isLowSpace()
                && Controller.getInstance().getConfiguration().isExpandPhoneAlertEnabled()
                && PlatformFactory.getSpaceSaver().isFreeableMemoryOverThreshold();
    }
}
