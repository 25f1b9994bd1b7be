/*
 * A bus message describing a failed action. It carries the action name shown to the user, a longer
 * detail text and a PersistenceType. newInstance fills all three fields, send posts the message on
 * the bus, and a receiver can turn it into a crouton with toCroutonContent.
 */
package com.gallavio.client.notification;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.CroutonContent;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

public class ErrorNotification extends BusMessage {

    private String actionName;
    private String detailedMessage;
    private PersistenceType persistence;

    protected ErrorNotification() {
    }

    public static ErrorNotification newInstance(String actionName, String detailedMessage, PersistenceType persistence) {
        ErrorNotification errorNotification = new ErrorNotification();
        errorNotification.setActionName(actionName);
        errorNotification.setDetailedMessage(detailedMessage);
        errorNotification.setPersistence(persistence);
        return errorNotification;
    }

    public String getActionName() {
        return actionName;
    }

    public String getDetailedMessage() {
        return detailedMessage;
    }

    public PersistenceType getPersistence() {
        return persistence;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setDetailedMessage(String detailedMessage) {
        this.detailedMessage = detailedMessage;
    }

    public void setPersistence(PersistenceType persistence) {
        this.persistence = persistence;
    }

    public CroutonContent toCroutonContent(Localization localization) {
        // Every ${ACTION} placeholder in the localized generic error text is replaced by the
        // action name. A null action name makes String.replace throw NullPointerException.
        String croutonMessage = localization.getLanguage("error_message_generic").replace("${ACTION}", getActionName());
        CroutonContent content = new CroutonContent(croutonMessage, CroutonContent.CroutonCategory.ERROR_NOTIFICATION);
        // Clicking the crouton opens an alert with the detailed message and a localized close
        // button. The detail is read when the click happens, so a later setDetailedMessage call
        // changes what is shown.
        content.setOnClickListener(view -> {
            PlatformFactory.getDialogManager().showAlertDialog(view, null, getDetailedMessage(), localization.getLanguage("close_button"));
            return false;
        });
        return content;
    }

    public void send() {
        BusService.sendMessage(this);
    }

    public enum  PersistenceType {
        PERMANENT,
        TEMPORARY
    }
}
