/*
 * Maps a client-action URI to a ClientAction by comparing its path exactly against fixed route
 * strings. Paths that are not recognised map to UNSUPPORTED.
 */
package com.gallavio.client.engine;

import java.net.URI;

public class ClientActionFactory implements ClientActionUrlManager.AbstractClientActionFactory {
    protected static final String FAMILY_INVITE = "/client-action/family/invite/";
    protected static final String GOTO_SCREEN = "/client-action/screen/";
    protected static final String JOIN_LABEL = "/client-action/label/join/";
    protected static final String EMAIL_VALIDATION = "/client-action/validate/email";
    protected static final String PROMOTION = "/client-action/promotion/open";

    @Override
    public ClientAction createClientAction(URI route) {
        ClientAction action = ClientAction.UNSUPPORTED;
        // Only the path is compared, so the query string never affects the match. Trailing slashes
        // do matter: "/client-action/family/invite/" matches, but "/client-action/family/invite"
        // falls to UNSUPPORTED. For a null path (an opaque URI), the String switch throws
        // NullPointerException.
        switch (route.getPath()) {
            case FAMILY_INVITE:
                action = ClientAction.FAMILY_INVITE;
                break;
            case GOTO_SCREEN:
                action = ClientAction.GOTO_SCREEN;
                break;
            case JOIN_LABEL:
                action = ClientAction.JOIN_LABEL;
                break;
            case EMAIL_VALIDATION:
                action = ClientAction.EMAIL_VALIDATION;
                break;
            case PROMOTION:
                action = ClientAction.PROMOTION;
                break;
            default:
                break;
        }
        return action;
    }
}
