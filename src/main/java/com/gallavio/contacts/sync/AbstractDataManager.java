package com.gallavio.contacts.sync;

import java.util.Vector;

/**
 * Access to a store of PIM items of type E.
 */
public abstract class AbstractDataManager<E> {

    /** Names of the item properties the store keeps (announced in the SyncML CTCap). */
    public abstract Vector getSupportedProperties();
}
