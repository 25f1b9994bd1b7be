/*
 * Row type of the storage package: a contacts table row bound to a TableSchema, whose key is read
 * from the schema's key column.
 */
package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsTableRow;

/**
 * A generic tuple of values. A tuple has a fixed number of fields, given by its
 * schema. The value of each field can be a long or a string. The key of a tuple
 * must be unique within a table.
 */
public class Tuple extends ContactsTableRow {

    /**
     * Creates a new tuple for the given schema, with all fields undefined.
     */
    public Tuple(TableSchema schema) {
        super(schema);
    }

    /**
     * Returns the key of this tuple, or null if the key is undefined or the schema has no key.
     */
    @Override
    public Object getKey() {
        // A negative key index means the schema has no key column.
        if (getTableSchema().getKeyIdx() < 0) {
            return null;
        }
        // An unset key field yields null rather than failing.
        return getFieldOrNullIfUndefined(getTableSchema().getKeyIdx());
    }

    @Override
    public TableSchema getTableSchema() {
        return (TableSchema) super.getTableSchema();
    }
}
