package com.gallavio.client.source;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.bus.BusMessage;

/**
 * Message for one insert, update or delete on a table. Tuple and key are resolved lazily, so a
 * message may carry only one of them.
 */
public class MetadataBusMessage extends BusMessage implements CommonBusMessage {

    private Table table = null;
    private int action;
    private RefreshablePlugin refreshablePlugin;
    private Tuple tuple;
    private Object key;

    public MetadataBusMessage(Table table, RefreshablePlugin refreshablePlugin, int action, Tuple tuple, Object key) {
        super();
        this.table = table;
        this.action = action;
        this.refreshablePlugin = refreshablePlugin;
        this.tuple = tuple;
        this.key = key;
    }

    public int getAction() {
        return action;
    }

    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    public Table getTable() {
        return table;
    }

    /**
     * In case no key was given, the key of the tuple is retrieved.
     */
    public Object getKey() {
        // Assumes a tuple was given whenever the key is null; otherwise this throws
        // NullPointerException.
        if(key==null) {
            key = tuple.getKey();
        }
        return key;
    }

    /**
     * Only in case the item was deleted the tuple is not available. In this case, the tuple
     * is retrieved from the table.
     */
    public Tuple getTuple() {
        // For deletions the tuple is looked up by key on first use and cached; the lookup reads
        // the table, which MetadataBusProxy itself avoids doing.
        if(tuple==null) {
            tuple = MediaMetadataUtils.retrieveItemTuple(key, table);
        }
        return tuple;
    }

}
