/*
 * Handles the email-validation client action by storing the URI's "token" parameter as the pending
 * email validation token.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;

public class ClientActionEmailValidation extends ClientActionHandler {
    private static final String PARAMETER_NAME = "token";
    public ClientActionEmailValidation(){
       super(Controller.GlobalProperty.PENDING_EMAIL_VALIDATION_TOKEN, PARAMETER_NAME);
    }
}
