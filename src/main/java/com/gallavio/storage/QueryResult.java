package com.gallavio.storage;

/**
 * Abstraction of a database result of a given query.
 * The result exposes methods to iterate over the tuples of the result set.
 */
public interface QueryResult {

    /**
     * Checks if there is at least one unread element available
     */
    public boolean hasMoreElements();

    /**
     * Returns the next element, or null if no more elements are available
     */
    public Tuple nextElement();

    /**
     * Returns the previous element, or null if no more elements are available
     */
    public Tuple previousElement();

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
     * call to {@link #nextElement()} gets the first element
     */
    public void rewind();
}
