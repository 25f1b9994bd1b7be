package com.gallavio.client.source;

import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;

import java.io.IOException;

/**
 * This class provides an implementation of BusMessage useful to provide information
 * about a folder.
 */
public class FoldersBusMessage extends BusMessage implements CommonBusMessage {

    private static final String TAG_LOG = "FoldersBusMessage";

    private Table table;
    private int action;
    
    /** The tuple representing the folder, can be null */
    private Tuple tuple;
    
    /** 
     * The key of the folder: useful if the tuple is not provided.
     */
    private Object key;
    
    /**
     * Creates a FoldersBusMessage instance
     * 
     * @param table the table associated to the event
     * @param action the event type
     * @param tuple the tuple
     * @param key the key of the folder
     */
    public FoldersBusMessage(Table table, int action, Tuple tuple, Object key) {
        super();
        
        this.table = table;
        this.action = action;
        this.tuple = tuple;
        this.key = key;
    }

    /**
     * Returns the action that originated this message.
     * 
     * @return the action
     */
    @Override
    public int getAction() {
        return action;
    }

    /**
     * Returns the table associated to the event
     * @return the table
     */
    public Table getTable() {
        return table;
    }

    @Override
    public Object getKey() {
        // Resolves the key lazily from the tuple and caches it, so a message built with neither a
        // key nor a tuple throws here.
        if (key == null) {
            key = tuple.getKey();
        }
        return key;
    }

    @Override
    public Tuple getTuple() {
        QueryResult result = null;
        // Loads the tuple on first use by querying the table with the stored key; later calls
        // return the cached tuple without touching the table.
        if (tuple == null) {
            try {
                table.open();
                result = table.query(table.createQueryFilter(key));
                tuple = result.nextElement();

            } catch (IOException e) {
                // On an I/O failure the tuple stays null and null is returned, so the next call
                // retries the query.
                Log.error(TAG_LOG, "Cannot retrieve tuple using key", e);

            } finally {
                // The table is closed even if open or query failed, and a failure while closing is
                // ignored so it cannot hide the result.
                try {
                    table.close();
                } catch (IOException e) {}

                if (result != null) {
                    result.close();
                }
            }
        }
        return tuple;
    }
}
