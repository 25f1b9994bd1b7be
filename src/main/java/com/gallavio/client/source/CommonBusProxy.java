/*
 * Forwards storage table change notifications onto the bus. Each insert, update, delete or reset
 * builds a message through getBusMessage and sends it with BusService. Subclasses supply the
 * message by overriding getBusMessage, whose result is cast to BusMessage, and may change the log
 * tag through getTagLog. Bulk operations are unpacked and replayed one by one through the
 * single-change methods, in list order.
 */
package com.gallavio.client.source;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.storage.Table;
import com.gallavio.storage.TableObserver;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

import java.util.List;

public class CommonBusProxy implements TableObserver {

    private static final String TAG_LOG = "CommonBusProxy";

    // The refreshable plugin to which belong the items
    protected RefreshablePlugin refreshablePlugin ;

    // The table containing the items
    protected Table table;

    /**
     * Public constructor
     * @param refreshablePlugin the refreshable plugin to which belongs this proxy
     * @param table the table containing the items
     */
    public CommonBusProxy(RefreshablePlugin refreshablePlugin, Table table) {
        this.refreshablePlugin = refreshablePlugin;
        this.table = table;
    }

    public void tupleInserted(Tuple tuple) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(getTagLog(), "Tuple inserted");
        }
        // The base getBusMessage returns null, so sendMessage receives null unless a subclass
        // overrides it.
        BusService.sendMessage((BusMessage) getBusMessage(refreshablePlugin,
                table,
                CommonBusMessage.ACTION_INSERTED,
                tuple,
                null));
    }

    public void tupleUpdated(Tuple tuple) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(getTagLog(), "Tuple updated");
        }
        BusService.sendMessage((BusMessage) getBusMessage(refreshablePlugin,
                table,
                CommonBusMessage.ACTION_UPDATED,
                tuple,
                null));
    }

    /**
     * Deletes carry the key and a null tuple.
     */
    public void tupleDeleted(Object deletedKey) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(getTagLog(), "Tuple deleted");
        }
        BusService.sendMessage((BusMessage) getBusMessage(refreshablePlugin,
                table,
                CommonBusMessage.ACTION_DELETED,
                null,
                deletedKey));
    }

    /**
     * A reset message carries neither tuple nor key.
     */
    public void tableReset() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(getTagLog(), "Table reset");
        }
        BusService.sendMessage((BusMessage) getBusMessage(refreshablePlugin,
                table,
                CommonBusMessage.ACTION_RESET,
                null,
                null));
    }

    /**
     * A drop is only traced; no bus message is sent.
     */
    public void tableDropped() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(getTagLog(), "Table dropped");
        }
    }

    /**
     * Type codes 0, 1 and 2 map to insert, update and delete; any other type is skipped silently,
     * so a bulk list never triggers a reset.
     */
    public void operationsPerformed(List<Table.BulkOperation> ops) {
        for(Table.BulkOperation op : ops) {
            switch(op.getType()) {
                case 0:
                    tupleInserted(op.getTuple());
                    break;
                case 1:
                    tupleUpdated(op.getTuple());
                    break;
                case 2:
                    tupleDeleted(op.getDeleteKey());
                    break;
            }
        }
    }

    protected String getTagLog() {
        return TAG_LOG;
    }

    /**
     * Hook for subclasses; the returned object must also be a BusMessage, or the casts in the
     * senders throw ClassCastException.
     */
    protected CommonBusMessage getBusMessage(RefreshablePlugin plugin, Table table, int action, Tuple tuple, Object key) {
        return null;
    }
}
