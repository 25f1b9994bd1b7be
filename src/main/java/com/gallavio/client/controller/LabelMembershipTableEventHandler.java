package com.gallavio.client.controller;

import com.gallavio.client.source.LabelMembershipBusMessage;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

/**
 * Handler for label membership bus messages, notifying the listener of metadata changes
 */
public class LabelMembershipTableEventHandler implements BusMessageHandler {

    /** Listener to be notified on changes on Labels or LabelMembers metadata*/
    private MetadataChangeListener listener;

    public void setListener(MetadataChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void receiveMessage(BusMessage message) {
        // Every other bus message type is ignored.
        if (message instanceof LabelMembershipBusMessage == false) {
            return;
        }
        // Reading the field once into a local keeps a concurrent setListener(null) from causing a
        // null dereference between the check and the call.
        MetadataChangeListener listener = this.listener;
        if(listener != null) {
            listener.metadataChanged();
        }
    }

    @Override
    public boolean runOnSeparateThread() {
        return true;
    }
}
