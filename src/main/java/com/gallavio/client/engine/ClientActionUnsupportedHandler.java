/*
 * Handles unrecognised client actions by setting the UNSUPPORTED_COMMAND global property to
 * "true", so the rest of the client can react.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;

import java.net.URI;

public class ClientActionUnsupportedHandler implements ClientActionUrlManager.ClientActionHandler {
    @Override
    public void handleUri(URI route) {
        Controller.getGlobalProperties().put(Controller.GlobalProperty.UNSUPPORTED_COMMAND, Boolean.toString(true));
    }
}
