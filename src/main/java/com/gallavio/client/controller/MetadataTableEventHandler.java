package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.storage.Table;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

/**
 * The TableEventHandler listen for changes on the metadata table,
 * and notifies the associated MetadataChangeListener.
 *
 */
public class MetadataTableEventHandler implements BusMessageHandler {

    // The MetadataChangeListener to be invoked when a change occurs
    private MetadataChangeListener listener;

    // The metadata table
    private Table table;

    // The plugin used
    private RefreshablePlugin refreshablePlugin;

    public MetadataTableEventHandler(Table table, RefreshablePlugin refreshablePlugin) {
        this.table = table;
        this.refreshablePlugin = refreshablePlugin;
    }


    public void setListener(MetadataChangeListener listener) {
        this.listener = listener;
    }

    public MetadataChangeListener getListener(){
        return listener;
    }

    /**
     * Receive table events and forward them to the listener.
     *
     * @param message the table event
     */
    public void receiveMessage(BusMessage message) {
        if (message instanceof MetadataBusMessage) {
            MetadataBusMessage tm = (MetadataBusMessage)message;
            if ((tm.getRefreshablePlugin() == refreshablePlugin) && (tm.getTable() == table)) {
                // Notify listener about the modification
                if (listener != null) {
                    listener.metadataChanged();
                }
            }
        } else if(message instanceof MetadataMultipleOperationsBusMessage){
            MetadataMultipleOperationsBusMessage sbms = (MetadataMultipleOperationsBusMessage)message;
            if ((sbms.getRefreshablePlugin() == refreshablePlugin) && (sbms.getTable() == table)) {
                // Notify listener about the modification
                if (listener != null) {
                    listener.metadataChanged();
                }
            }

        }

    }

    /**
     * Messages are handled on the thread that posts them.
     */
    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

}
