/*
 * Bus message with no data; its type alone signals that the user left or deleted a family.
 */
package com.gallavio.client.engine;

import com.gallavio.util.bus.BusMessage;

public class FamilyLeaveOrDeleteMessage extends BusMessage {

    public FamilyLeaveOrDeleteMessage() {
        super();
    }
}
