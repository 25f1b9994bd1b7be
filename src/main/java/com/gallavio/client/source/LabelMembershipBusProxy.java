/*
 * Turns each table observer notification into one LabelMembershipBusMessage on the bus, so
 * listeners learn that memberships changed but not which rows. Every callback ignores its
 * argument, and a bulk operation list produces a single message rather than one for each
 * operation.
 */
package com.gallavio.client.source;

import com.gallavio.storage.Table;
import com.gallavio.storage.TableObserver;
import com.gallavio.storage.Tuple;
import com.gallavio.util.bus.BusService;

import java.util.List;

public class LabelMembershipBusProxy implements TableObserver {

    @Override
    public void tupleInserted(Tuple t) {
        sendLabelMembershipBusMessage();
    }

    @Override
    public void tupleUpdated(Tuple t) {
        sendLabelMembershipBusMessage();
    }

    @Override
    public void tupleDeleted(Object key) {
        sendLabelMembershipBusMessage();
    }

    @Override
    public void tableReset() {
        sendLabelMembershipBusMessage();
    }

    @Override
    public void tableDropped() {
        sendLabelMembershipBusMessage();
    }

    @Override
    public void operationsPerformed(List<Table.BulkOperation> ops) {
        sendLabelMembershipBusMessage();
    }

    private void sendLabelMembershipBusMessage() {
        BusService.sendMessage(new LabelMembershipBusMessage());
    }
}
