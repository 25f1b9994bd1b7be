package com.gallavio.client.controller.push;

/**
 * Enum used to describe which kind of actions are executed on silent push notifications
 */
public enum Push {
    /**
     * Constant names must match the push "type" value exactly, case included, because
     * PushHandlerFactory maps it with Push.valueOf.
     */
    family,
    familystatus,
    profilephoto,
    profile,
    label,
    openurl,
    subscription
}
