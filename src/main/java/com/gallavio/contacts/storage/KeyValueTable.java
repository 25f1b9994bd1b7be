/*
 * Separates work on pairs from persistence. load, save and reset reach storage, while get, add,
 * update, remove and keys act on the in-memory copy. Those in-memory changes survive only once
 * save runs.
 */
package com.gallavio.contacts.storage;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A persistent table of String key/value pairs, worked on in memory between load and save.
 */
public interface KeyValueTable {

    /** Reads the stored pairs, replacing the ones in memory. */
    void load() throws IOException;

    /** Writes the pairs in memory, replacing the stored ones. */
    void save() throws IOException;

    /** Removes every pair, in memory and in storage. */
    void reset() throws IOException;

    String get(String key);

    void add(String key, String value);

    void update(String key, String value);

    void remove(String key);

    Enumeration keys();
}
