/*
 * Bus handler that turns each FoldersBusMessage into a metadataChanged call on the registered
 * listener, ignoring other messages and doing nothing while no listener is set.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.FoldersBusMessage;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

public class FoldersTableEventHandler implements BusMessageHandler {

    private MetadataChangeListener listener;

    public void setListener(MetadataChangeListener listener) {
        this.listener = listener;
    }

    public void receiveMessage(BusMessage message) {
        if (!(message instanceof FoldersBusMessage)) {
            return;
        }

        // Reading the field once means a setListener(null) between the check and the call cannot
        // cause a NullPointerException.
        MetadataChangeListener localListener = listener;
        if (localListener != null) {
            localListener.metadataChanged();
        }
    }

    public boolean runOnSeparateThread() {
        return true;
    }
}
