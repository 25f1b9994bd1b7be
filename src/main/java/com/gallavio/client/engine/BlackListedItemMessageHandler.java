/*
 * Listens on the bus for blacklisted-item messages and turns each one that belongs to this
 * plugin's sync source into a permanent error notification. receiveMessage filters first by
 * message type and then by sync-source equality. Only then does sendNotificationMessage read the
 * item's name and put it into a localized text built with the plugin's tag. The localization is
 * taken from the controller once, at construction.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

public class BlackListedItemMessageHandler implements BusMessageHandler {
    private static final String TAG_LOG = "BlackListedItemMessageHandler";

    private SourcePlugin mSourcePlugin;
    private Localization mLocalization;

    public BlackListedItemMessageHandler(SourcePlugin sourcePlugin, Controller controller) {
        this.mSourcePlugin = sourcePlugin;
        // The localization is fetched once here, so later language changes made through the
        // controller are not picked up unless the controller returns the same object.
        this.mLocalization = controller.getLocalization();
    }

    @Override
    public void receiveMessage(BusMessage busMessage) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "receiveMessage " + busMessage);
        }

        // Other message types are ignored silently, so this handler can be registered for a broad
        // set of bus messages.
        if (busMessage instanceof BlackListedItemMessage) {
            BlackListedItemMessage message = (BlackListedItemMessage) busMessage;

            if (isMessageForThisSource(message)) {
                sendNotificationMessage(message.getItem());
            }
        }
    }

    @Override
    public boolean runOnSeparateThread() {
        // Returning false tells the bus that this handler does not need its own thread.
        return false;
    }

    private void sendNotificationMessage(Tuple item) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "sendNotificationMessage");
        }

        // The item tuple must have a "name" column, or this lookup throws.
        int nameIndex = item.getColIndexOrThrow("name");
        String itemName = item.getStringFieldOrNullIfUndefined(nameIndex);

        // The localized text is chosen by the plugin tag with a count of 1, and the item name then
        // replaces the ${NAME} placeholder.
        String msg = mLocalization.getLanguageWithNumber("upload_item_blacklisted_long", mSourcePlugin.getTag(), 1);
        msg = StringUtil.replaceAll(msg, "${NAME}", itemName);

        ErrorNotification.newInstance(mLocalization.getLanguage("notification_action_network"), msg,
                ErrorNotification.PersistenceType.PERMANENT).send();
    }

    /**
     * Checks that the message refers to the sync source of this plugin.
     */
    private boolean isMessageForThisSource(BlackListedItemMessage message) {
        // If either side has no sync source, nothing matches, so a plugin without a sync source
        // never shows these notifications.
        if (mSourcePlugin.getSyncSource() == null || message.getSyncSource() == null) {
            return false;
        }

        return mSourcePlugin.getSyncSource().equals(message.getSyncSource());
    }
}
