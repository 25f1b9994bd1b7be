package com.gallavio.ui.common;

/**
 * Tags all actions, the actions are usually the result of an intent and they are consumed by the
 * "action processor".
 * Action processor consumes the action to perform different operations than converts the action in
 * a result.
 */
public interface MviAction {}
