package com.gallavio.client.source;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.storage.Table;
import com.gallavio.util.bus.BusMessage;

import java.util.List;

//when more than one operation is performed (bulk) on a table, a list of message is sent into the bus
public class MetadataMultipleOperationsBusMessage extends BusMessage {

    private Table table = null;
    private List<MetadataBusMessage> messages = null;
    private RefreshablePlugin refreshablePlugin = null;

    /**
     * The list is stored as given, not copied, so later changes by the caller are visible to
     * receivers.
     */
    public MetadataMultipleOperationsBusMessage(Table table, RefreshablePlugin refreshablePlugin, List<MetadataBusMessage> messages) {
        super();
        this.table = table;
        this.refreshablePlugin = refreshablePlugin;
        this.messages = messages;
    }

    public List<MetadataBusMessage> getMetadataBusMessages() {
        return messages;
    }

    public Table getTable() {
        return table;
    }

    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }
    

}
