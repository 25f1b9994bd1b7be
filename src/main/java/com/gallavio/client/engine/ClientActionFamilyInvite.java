/*
 * Handles the family-invite client action by storing the URI's "familyInvite" parameter as the
 * pending family invite token.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;

public class ClientActionFamilyInvite extends ClientActionHandler {
    private static final String PARAMETER_NAME = "familyInvite";
    public ClientActionFamilyInvite(){
        super(Controller.GlobalProperty.PENDING_FAMILY_INVITE_TOKEN, PARAMETER_NAME);
    }
}
