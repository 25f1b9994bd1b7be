package com.gallavio.ui.common;

/**
 * Tags all view states. View states drive the UI rendering
 */
public interface MviViewState {}
