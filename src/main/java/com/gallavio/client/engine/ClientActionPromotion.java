/*
 * Handles the promotion client action by reporting a PROMOTION analytics event. The first value of
 * the "eventname" query parameter goes into the event's NAME extra.
 */
package com.gallavio.client.engine;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.util.StringUtil;

import java.net.URI;
import java.util.Map;
import java.util.Vector;

public class ClientActionPromotion implements ClientActionUrlManager.ClientActionHandler {
    public static final String PARAMETER_EVENT_NAME = "eventname";

    @Override
    public void handleUri(URI route) {
        Map<String, Vector<String>> parameters = StringUtil.getUrlQueryParameters(route.toString());
        String promotionName = parameters.get(PARAMETER_EVENT_NAME).get(0);
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.NAME,promotionName);
        Analytics.monitor.sendEvent(Event.PROMOTION, extras);
    }
}
