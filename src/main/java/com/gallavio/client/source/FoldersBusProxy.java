package com.gallavio.client.source;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

/**
 * This class propagate events coming from the folders table to other potential interested objects
 * by sending an FoldersBusMessage on the bus.
 */
public class FoldersBusProxy extends CommonBusProxy {

    private static final String TAG_LOG = "FoldersBusProxy";

    /**
     * Folder events have no owning plugin, so the base proxy receives null for it.
     */
    public FoldersBusProxy(Table table) {
        // No plugin instance is associated, a null plugin is used
        super(null, table);
    }

    @Override
    protected String getTagLog() {
        return TAG_LOG;
    }

    /**
     * Builds a folder message and drops the plugin argument, which is always null for this proxy.
     */
    @Override
    protected CommonBusMessage getBusMessage(RefreshablePlugin plugin, Table table, int action, Tuple tuple, Object key) {
        return new FoldersBusMessage(table, action, tuple, key);
    }
}
