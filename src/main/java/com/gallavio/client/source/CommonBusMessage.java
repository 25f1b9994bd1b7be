/*
 * Contract for table change messages: an action code, the affected tuple and the key.
 */
package com.gallavio.client.source;

import com.gallavio.storage.Tuple;

public interface CommonBusMessage {
    /**
     * Action codes; the first three share values with the bulk operation types CommonBusProxy
     * switches on.
     */
    public static final int ACTION_INSERTED = 0;
    public static final int ACTION_UPDATED = 1;
    public static final int ACTION_DELETED = 2;
    public static final int ACTION_RESET   = 3;
    
    public int getAction();

    public Tuple getTuple();

    public Object getKey();
}
