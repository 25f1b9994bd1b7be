/*
 * Notification contract for labels: record new users or items per label, send notifications, list
 * pending ones.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.Label;

import java.util.List;

public interface ILabelsNotificationHandler {

    void notifyLabels();
    void addNewUserForLabel(Label label, String personName);
    void addNewItemForLabel(Label label, String itemName);
    List<LabelsNotificationHandler.LabelNotification> getAllPendingNotifications();

}
