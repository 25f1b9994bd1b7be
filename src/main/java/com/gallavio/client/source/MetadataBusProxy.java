package com.gallavio.client.source;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.bus.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as custom listener on a given table. Whenever an action is
 * performed on the table (i.e. insert,update,delete) a message is posted into the
 * bus. It is down to the refreshable plugin registered on that particular table
 * to handle the messages properly.
 *
 * Remarks : no readings are performed on the underlined table, to avoid dead locks
 * since readings are performed inside the listener.
 */
public class MetadataBusProxy extends CommonBusProxy {
    private static final String TAG_LOG = MetadataBusProxy.class.getSimpleName();

    public MetadataBusProxy(RefreshablePlugin refreshablePlugin, Table table) {
        super(refreshablePlugin, table);
    }

    /**
     * Converts a bulk change into one message carrying a sub-message per operation. Action codes
     * 0, 1 and 2 are passed through unchanged, and any other type is dropped silently.
     */
    public void operationsPerformed(List<Table.BulkOperation> operations) {
        List<MetadataBusMessage> metadataBusMessages = new ArrayList<>();
        for(Table.BulkOperation operation : operations) {
            Tuple tuple = operation.getTuple();
            Object key = operation.getDeleteKey();
            switch(operation.getType()) {
                case 0: {
                    MetadataBusMessage busMessage = new MetadataBusMessage(table,refreshablePlugin,CommonBusMessage.ACTION_INSERTED,tuple,null);
                    metadataBusMessages.add(busMessage);
                    break;
                }
                case 1: {
                    MetadataBusMessage busMessage = new MetadataBusMessage(table,refreshablePlugin,CommonBusMessage.ACTION_UPDATED,tuple,null);
                    metadataBusMessages.add(busMessage);
                    break;
                }
                case 2: {
                    // Deleted items carry only their key
                    MetadataBusMessage busMessage = new MetadataBusMessage(table,refreshablePlugin,CommonBusMessage.ACTION_DELETED,null,key);
                    metadataBusMessages.add(busMessage);
                    break;
                }
            }
        }
        // An empty batch, or one with only unknown types, posts nothing.
        if(metadataBusMessages.size()>0) {
            Bus.getInstance().sendMessage(new MetadataMultipleOperationsBusMessage(table,refreshablePlugin,metadataBusMessages));
        }
    }

    protected String getTagLog() {
        return TAG_LOG;
    }

    /**
     * Used for single operations, where both tuple and key may be given.
     */
    protected CommonBusMessage getBusMessage(RefreshablePlugin refreshablePlugin, Table table, int action, Tuple tuple, Object key) {
        return new MetadataBusMessage(table,refreshablePlugin,action,tuple,key);
    }

}
