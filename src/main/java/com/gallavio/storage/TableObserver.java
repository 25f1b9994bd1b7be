/*
 * Callback interface through which a Table reports inserted, updated and deleted tuples, performed
 * bulk batches, and a reset or dropped table.
 */
package com.gallavio.storage;

import java.util.List;

/**
 * Interface to listen to changes to table content.
 */
public interface TableObserver {

    public void tupleInserted(Tuple tuple);

    public void tupleUpdated(Tuple tuple);

    public void tupleDeleted(Object tupleKey);

    /**
     * Receives a batch of operations already performed, in the order they ran.
     */
    public void operationsPerformed(List<Table.BulkOperation> operations);

    public void tableReset();

    public void tableDropped();
}
