/*
 * Builds the handler for each ClientAction. UNSUPPORTED and any other value go to the unsupported
 * handler.
 */
package com.gallavio.client.engine;

public class ClientActionHandlerFactory implements ClientActionUrlManager.AbstractClientActionHandlerFactory {

    @Override
    public ClientActionUrlManager.ClientActionHandler createActionHandler(ClientAction action) {
        // A new handler is created on every call. Switching on a null action throws
        // NullPointerException.
        switch (action) {
            case FAMILY_INVITE:
                return new ClientActionFamilyInvite();
            case GOTO_SCREEN:
                return new ClientActionGoToSecificScreen();
            case JOIN_LABEL:
                return new ClientActionJoinLabel();
            case EMAIL_VALIDATION:
                return new ClientActionEmailValidation();
            case PROMOTION:
                return new ClientActionPromotion();
            default:
                return new ClientActionUnsupportedHandler();
        }
    }
}
