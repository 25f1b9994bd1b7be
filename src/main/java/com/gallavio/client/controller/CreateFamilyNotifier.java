/*
 * Shows the create-your-family notification: trigger() always fires the callback, while
 * isEnabled() is true only when the configuration flag is on and FamilyHelper finds no existing
 * family.
 */
package com.gallavio.client.controller;

public class CreateFamilyNotifier extends NotificationTrigger {

    public CreateFamilyNotifier(Controller controller) {
        this(controller, new NotificationTriggerCallback(() -> controller.getNotificationController().showNotificationCreateYourFamily(), true));
    }

    public CreateFamilyNotifier(Controller controller, NotificationTriggerCallback callback) {
        super(controller, callback);
    }

    @Override
    public void trigger() {
        triggerCallback();
    }

    @Override
    public boolean isEnabled() {
        return controller.getConfiguration().isFamilyCreateSidemenuAlertCheckBoxStatusEnabled() && !FamilyHelper.getInstance().familyExists();
    }
}
