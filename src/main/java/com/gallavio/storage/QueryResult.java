package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsDbResult;

/**
 * Abstraction of a database result of a given query.
 * The result exposes methods to iterate over the tuples of the result set.
 */
public interface QueryResult extends ContactsDbResult {

    /**
     * Returns the next element, or null if no more elements are available
     */
    @Override
    public Tuple nextElement();

    /**
     * Returns the previous element, or null if no more elements are available
     */
    @Override
    public Tuple previousElement();
}
