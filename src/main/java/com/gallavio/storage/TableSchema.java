/*
 * Rebuilds contacts table schemas, including sub-schemas, as this package's TableSchema, so a
 * Table always holds and hands out schemas of this type.
 */
package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsTableSchema;

public class TableSchema extends ContactsTableSchema {

    public TableSchema(String tableName, String[] colsName, int[] colsType, int [] colsConstraint, int keyIdx, boolean autoincrement) {
        super(tableName, colsName, colsType, colsConstraint, keyIdx, autoincrement);
    }

    @Override
    public TableSchema createSubSchema(String[] colsName) {
        // Keeps the selected columns' names unchanged in the sub-schema.
        return createSubSchema(colsName, colsName);
    }

    /**
     * Method which create a (sub)schema given a (sub)set of columns
     *
     * @param colsName columns defining sub-schema to create
     * @param subColsName new columns names to use in sub-schema to create
     * @return sub schema corresponding to the columns selected (if null this)
     */
    @Override
    public TableSchema createSubSchema(String[] colsName, String[] subColsName) {
        ContactsTableSchema sub = super.createSubSchema(colsName, subColsName);
        // When the superclass hands back this very schema it is returned as is; otherwise its
        // name, columns, types, constraints, key index and autoincrement are copied into a new
        // TableSchema so the narrowed return type holds.
        if (sub == this) {
            return this;
        }
        return new TableSchema(sub.getName(), sub.getColsName(), sub.getColsType(),
                sub.getColsConstraint(), sub.getKeyIdx(), sub.getAutoincrement());
    }
}
