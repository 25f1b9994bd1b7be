/*
 * Handles the go-to-screen client action by storing the URI's "screen" parameter in the
 * GOTO_SCREEN global property.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;

public class ClientActionGoToSecificScreen extends ClientActionHandler {
    private static final String PARAMETER_NAME = "screen";
    public ClientActionGoToSecificScreen(){
        super(Controller.GlobalProperty.GOTO_SCREEN, PARAMETER_NAME);
    }
}
