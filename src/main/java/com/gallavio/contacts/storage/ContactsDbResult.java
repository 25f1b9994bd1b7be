package com.gallavio.contacts.storage;

/**
 * Abstraction of a database result of a given query.
 * The result exposes methods to iterate over the rows of the result set.
 *
 */
public interface ContactsDbResult {

    /**
     * Checks if there is at least one unread element available
     * @return true if there is an element available
     */
    public boolean hasMoreElements();
    
    /**
     * Returns the next element from the data query
     * @return the next element, or null if no more elements are available
     */
    public ContactsTableRow nextElement();
    
    /**
     * Returns the previous element from the data query
     * @return the previous element, or null if no more elements are available
     */
    public ContactsTableRow previousElement();
    
    /**
     * Closes the result set, de-allocating all the allocated resources
     */
    public void close();
    
    /**
     * Returns the number of elements in this result
     */
    public int getCount();
    
    /**
     * Sets the read cursor to the beginning of the result set, so the next
     * query to {@link ContactsDbResult#hasMoreElements()} will check if there is at least one
     * result and the next to {@link ContactsDbResult#nextElement()} will get the first element
     */
    public void rewind();
    
}
