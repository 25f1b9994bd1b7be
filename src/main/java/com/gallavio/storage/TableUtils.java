/*
 * Helpers over Table: builds SQL CREATE TABLE statements from field descriptions and checks
 * whether a table holds any tuple.
 */
package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsTableUtils;

import java.io.IOException;

public class TableUtils extends ContactsTableUtils {

    /**
     * Returns the CREATE TABLE IF NOT EXISTS statement for the given fields. An
     * "integer" primary key is made AUTOINCREMENT.
     */
    public static String generateCreateTableQuery(String name, TableField[] fields) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        // Columns are joined with commas in array order; e.g. id integer as primary key and name
        // text give CREATE TABLE IF NOT EXISTS t (id integer PRIMARY KEY AUTOINCREMENT, name
        // text);.
        for (int i = 0; i < fields.length; ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            TableField f = fields[i];
            sb.append(f.name).append(" ").append(f.type);
            if (f.primaryKey) {
                sb.append(" PRIMARY KEY");
                // The check ignores case, so INTEGER also gets AUTOINCREMENT; primary keys of
                // other types do not.
                if ("integer".equalsIgnoreCase(f.type)) {
                    sb.append(" AUTOINCREMENT");
                }
            }
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Opens the table and returns whether it holds no tuple (its query takes 1 as the number of
     * tuples, where the contacts table's takes it as the offset).
     */
    public static boolean isEmpty(Table table) throws IOException {
        table.open();
        // A limit of 1 is enough to tell empty from non-empty.
        QueryResult content = table.query(table.createQueryFilter(), -1, true, 1, false);
        try {
            return !content.hasMoreElements();
        } finally {
            // The result and the table are both closed whether or not hasMoreElements throws.
            content.close();
            table.close();
        }
    }
}
