/*
 * Extends the library source config with an optional DataStore, which SyncManager.createDevInf
 * adds to the client DevInf. A null data store leaves that DevInf without stores.
 */
package com.gallavio.contacts.syncml.spds;

import com.gallavio.contacts.syncml.protocol.DataStore;
import com.gallavio.sync.SourceConfig;

/**
 * A source config with the SyncML data store the client announces for the source in its DevInf.
 */
public class SyncMLSourceConfig extends SourceConfig {

    private final DataStore dataStore;

    public SyncMLSourceConfig(String name, String type, String remoteUri, DataStore dataStore) {
        super(name, type, remoteUri);
        this.dataStore = dataStore;
    }

    public DataStore getDataStore() {
        return dataStore;
    }
}
