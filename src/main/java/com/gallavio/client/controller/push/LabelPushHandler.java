/*
 * Reacts to a label push by asking the platform refresh scheduler for a refresh, both flags true,
 * with an empty code list.
 */
package com.gallavio.client.controller.push;

import com.gallavio.platform.PlatformFactory;

import java.util.ArrayList;

public class LabelPushHandler implements PushHandler {

    public static LabelPushHandler getNewInstance() {
        return new LabelPushHandler();
    }

    public void run() {
        PlatformFactory.createRefreshScheduler().schedule(true, true, new ArrayList<Integer>());
    }
}
