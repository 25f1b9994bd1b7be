/*
 * Generic client-action handler that copies one named query parameter from the URI into one
 * controller global property. Subclasses only fix the parameter name and the property.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.util.StringUtil;

import java.net.URI;
import java.util.Map;
import java.util.Vector;

public class ClientActionHandler implements ClientActionUrlManager.ClientActionHandler {
    private Controller.GlobalProperty property;
    private String parameterName;
    public ClientActionHandler(Controller.GlobalProperty property, String parameterName){
        this.property = property;
        this.parameterName = parameterName;
    }
    @Override
    public void handleUri(URI route) {
        // The whole URI string is parsed. When a parameter repeats, only its first value is used.
        Map<String, Vector<String>> parameters = StringUtil.getUrlQueryParameters(route.toString());
        String token = parameters.get(parameterName).get(0);
        // A null first value leaves the global property unchanged instead of overwriting it.
        if (token != null){
            Controller.getGlobalProperties().put(property, token);
        }
    }
}
