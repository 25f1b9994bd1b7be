/*
 * Callbacks that ContactsTable fires after inserts, updates, deletes, bulk operations and resets,
 * calling observers in registration order with prioritized ones first.
 */
package com.gallavio.contacts.storage;

import java.util.List;

/**
 * Interface to listen to changes to table content.
 */
public interface ContactsTableObserver {

    public void tupleInserted(ContactsTableRow tuple);
    
    public void tupleUpdated(ContactsTableRow tuple);
    
    public void tupleDeleted(Object tupleKey);
    
    /**
     * After bulkOperations, the list holds only the operations completed before a failure.
     */
    public void operationsPerformed(List<ContactsTable.BulkOperation> operations);
    
    public void tableReset();
    
    public void tableDropped();
}
