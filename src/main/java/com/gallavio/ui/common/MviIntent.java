package com.gallavio.ui.common;

/**
 * Tags all intents. Intents come from the View.
 */
public interface MviIntent {}
