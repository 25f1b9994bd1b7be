/*
 * Announces new highlights twice: a notification through the given NotificationController, then a
 * NewHighlightsBusMessage carrying the same list sent through the bus service.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.Label;
import com.gallavio.util.bus.BusService;

import java.util.List;

public class HighlightsNotificationHandler {

    private NotificationController notificationController;

    public HighlightsNotificationHandler(NotificationController notificationController) {
        this.notificationController = notificationController;
    }

    public void notifyNewHighlights(List<Label> highlights) {
        notificationController.showNotificationNewHighlight(highlights);
        BusService.sendMessage(new NewHighlightsBusMessage(highlights));
    }

}
