/*
 * A QueryResult with no rows: it reports a count of zero and no more elements, both navigation
 * methods return null, and rewind and close do nothing.
 */
package com.gallavio.client.controller;

import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Tuple;

public class EmptyQueryResult implements QueryResult {

    @Override
    public void rewind() {

    }

    @Override
    public boolean hasMoreElements() {
        return false;
    }

    @Override
    public Tuple nextElement() {
        return null;
    }

    @Override
    public Tuple previousElement() {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void close() {

    }
}
