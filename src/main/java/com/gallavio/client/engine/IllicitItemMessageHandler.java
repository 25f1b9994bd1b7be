/*
 * Turns each IllicitItemMessage from the bus into a permanent error notification whose text names
 * the item when a name is given. Every message, of any type, is logged at debug level, and other
 * types cause nothing more.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

/**
 * A message handler for IllicitItemMessage
 */
public class IllicitItemMessageHandler implements BusMessageHandler {

    private static final String TAG_LOG = IllicitItemMessageHandler.class.getSimpleName();

    private Localization localization;

    public IllicitItemMessageHandler(Controller controller) {
        localization = controller.getLocalization();
    }

    @Override
    public void receiveMessage(BusMessage message) {
        if (Log.isLoggable(Log.DEBUG)) Log.debug(TAG_LOG, "receiveMessage " + message);

        if (message instanceof IllicitItemMessage) {
            sendNotificationMessage(((IllicitItemMessage)message).getItemName());
        }
    }

    private void sendNotificationMessage(String itemName) {
        String notificationMessage = null;
        // A non-empty name selects the detailed text, with every ${ITEM_NAME} placeholder replaced
        // by the name. A null or empty name falls back to the generic text, which needs no
        // substitution.
        if (itemName != null && !itemName.isEmpty()) {
            notificationMessage = localization.getLanguage("illicit_item_notification_detailed_message");
            notificationMessage = StringUtil.replaceAll(notificationMessage, "${ITEM_NAME}", itemName);
        } else {
            notificationMessage = localization.getLanguage("illicit_item_notification_generic_message");
        }
        // The title comes from the localized action key, and PERMANENT persistence is requested
        // for the notification.
        ErrorNotification.newInstance(
                localization.getLanguage("notification_action_illicit_item"),
                notificationMessage,
                ErrorNotification.PersistenceType.PERMANENT).send();
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }
}
