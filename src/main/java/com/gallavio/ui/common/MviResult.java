package com.gallavio.ui.common;

/**
 * Tags all results that converts the action in a view state.
 */
public interface MviResult {}
