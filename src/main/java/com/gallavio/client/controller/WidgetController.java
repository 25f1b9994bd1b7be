package com.gallavio.client.controller;

/**
 * Marks the controller of a widget (a part of a screen, see com.gallavio.client.ui.Widget).
 */
public interface WidgetController {
}
