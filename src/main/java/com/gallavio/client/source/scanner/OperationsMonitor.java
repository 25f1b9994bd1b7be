package com.gallavio.client.source.scanner;

/**
 * Interface that allows other components, part of the syncSource to monitor the
 * operation activity on a sync source. This can be useful, for example, when
 * offering user feedback.
 */
public interface OperationsMonitor {
    /**
     * Add an item to the operation list with the given op
     */
    public void addToOperationList(Integer op, Long key);

    /**
     * Remove an item from the operation list with the given op
     */
    public void removeFromOperationList(Integer op, Long key);

    /**
     * Get the total number of operations in the operation list
     */
    public int getTotalNumberOfOperations();

    /**
     * Verify if an operation with the given op and for the passed key is
     * scheduled.
     */
    public boolean isItemScheduleToPreformOperation(Integer op, Long key);
}
