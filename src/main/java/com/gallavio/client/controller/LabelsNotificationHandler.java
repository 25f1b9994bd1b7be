/*
 * Gathers pending new-user and new-item notices per label and later shows them all at once. The
 * add methods create one LabelNotification per label guid on first use and append to it without
 * duplicates. notifyLabels then hands each entry to the NotificationController and empties the
 * map, so each pending notice is shown at most once.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelsNotificationHandler implements ILabelsNotificationHandler {

    public static final String LABEL_NOTIFICATION_TYPE = "LABEL_NOTIFICATION_TYPE";
    public static final String USER_NOTIFICATION_TYPE = "USER_NOTIFICATION_TYPE";
    public static final String ITEM_NOTIFICATION_TYPE = "ITEM_NOTIFICATION_TYPE";
    public static final String LABEL_ID_FROM_NOTIFICATION = "LABEL_ID_FROM_NOTIFICATION";

    /**
     * Keyed by label guid. HashMap iteration order, not arrival order, decides which label is
     * shown first.
     */
    private Map<String, LabelNotification> labelNotificationsMap = new HashMap<>();

    private NotificationController notificationController;

    static public ILabelsNotificationHandler getNewInstance() {
        return new LabelsNotificationHandler(new NotificationController(Controller.getInstance()));
    }

    public LabelsNotificationHandler(NotificationController notificationController) {
        this.notificationController = notificationController;
    }

    public void addNewUserForLabel(Label label, String user) {
        // The Label object from the first call for a guid is kept, and later calls only add to its
        // lists.
        if (!labelNotificationsMap.containsKey(label.getGuid())) {
            labelNotificationsMap.put(label.getGuid(), new LabelNotification(label));
        }
        labelNotificationsMap.get(label.getGuid()).addNewUser(user);
    }

    public void addNewItemForLabel(Label label, String item) {
        if (!labelNotificationsMap.containsKey(label.getGuid())) {
            labelNotificationsMap.put(label.getGuid(), new LabelNotification(label));
        }
        labelNotificationsMap.get(label.getGuid()).addNewItem(item);
    }

    public List<LabelNotification> getAllPendingNotifications() {
        // A new list is returned, so the clear in notifyLabels does not empty it.
        return new ArrayList<>(labelNotificationsMap.values());
    }

    public void notifyLabels() {
        // True only for the first controller call in a flush. A label with both items and users
        // passes true for its item notice and false for its users notice, and every later label
        // passes false.
        boolean isFirst = true;
        for (String labelId : labelNotificationsMap.keySet()) {
            LabelNotification labelNotification = labelNotificationsMap.get(labelId);
            Label label = labelNotification.getLabel();
            if (!labelNotification.getNewItems().isEmpty()) {
                // Only the earliest added item is shown, however many are pending.
                String item = labelNotification.getNewItems().get(0);
                notificationController.showNotificationNewItemsIntoLabel(label, item, isFirst);
                isFirst = false;
            }
            if (!labelNotification.getNewUsers().isEmpty()) {
                notificationController.showNotificationNewUsersJoinedLabel(label, labelNotification.getNewUsers(), isFirst);
                isFirst = false;
            }
        }
        labelNotificationsMap.clear();
    }

    public class LabelNotification {
        private Label label;

        private List<String> newUsers;
        private List<String> newItems;

        LabelNotification(Label label) {
            this.label = label;
            newUsers = new ArrayList<>();
            newItems = new ArrayList<>();
        }

        void addNewUser(String user) {
            if (!newUsers.contains(user)) newUsers.add(user);
        }

        void addNewItem(String item) {
            if (!newItems.contains(item)) newItems.add(item);
        }

        public List<String> getNewUsers() {
            return newUsers;
        }

        public List<String> getNewItems() {
            return newItems;
        }

        public Label getLabel() {
            return label;
        }
    }


}
