package com.gallavio.client.engine;

/**
 * This enum defines the actions available on the client side
 */
public enum ClientAction {
    /** the user is invited to join a family */
    FAMILY_INVITE, GOTO_SCREEN, JOIN_LABEL, EMAIL_VALIDATION, PROMOTION, UNSUPPORTED
}
