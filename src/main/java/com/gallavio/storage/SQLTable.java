/*
 * Abstract table that passes its three constructor forms straight to Table and adds one abstract
 * method that checks whether the stored table has a named column, leaving the database work to
 * subclasses.
 */
package com.gallavio.storage;

import java.io.IOException;

/**
 * Base for tables backed by an SQL database, which lets the schema be altered in place
 * (addColumn and execSQL come from {@link com.gallavio.contacts.storage.ContactsSQLTable}).
 */
public abstract class SQLTable extends Table {

    public SQLTable(String name, int[] colsType, int keyIdx, boolean autoincrement) {
        super(name, colsType, keyIdx, autoincrement);
    }

    public SQLTable(String tableName, String[] colsName, int[] colsType, int keyIdx, boolean autoincrement) {
        super(tableName, colsName, colsType, keyIdx, autoincrement);
    }

    public SQLTable(String tableName, String[] colsName, int[] colsType, int[] colsConstraint, int keyIdx,
            boolean autoincrement) {
        super(tableName, colsName, colsType, colsConstraint, keyIdx, autoincrement);
    }

    /**
     * Returns whether the table in the database has a column with the given name.
     */
    public abstract boolean columnExists(String columnName) throws IOException;
}
