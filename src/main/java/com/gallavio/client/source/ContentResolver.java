package com.gallavio.client.source;

import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

/**
 * Keeps local item state in line with changes made on the server.
 */
public interface ContentResolver {
    /**
     * Some content may have been deleted on server.
     * Update the local status
     */
    void updateLocalDeletes();

    /**
     * Update the state to trigger the update of the local item
     * @param tuple
     * @param table
     */
    void updateRemoteStatus(Tuple tuple, Table table);
}
