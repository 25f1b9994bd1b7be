/*
 * A bus message with no data. It can only be created and posted through sendNew because the
 * constructor is private.
 */
package com.gallavio.client.notification;

import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

public class SuccessNotification extends BusMessage {

    private SuccessNotification() {
    }

    public static void sendNew() {
        BusService.sendMessage(new SuccessNotification());
    }
}
