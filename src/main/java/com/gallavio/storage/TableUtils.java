package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsTableUtils;
import com.gallavio.util.Log;

import java.io.IOException;

public class TableUtils extends ContactsTableUtils {

    private static final String TAG_LOG = "TableUtils";

    /**
     * Returns the CREATE TABLE IF NOT EXISTS statement for the given fields. An
     * "integer" primary key is made AUTOINCREMENT.
     */
    public static String generateCreateTableQuery(String name, TableField[] fields) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < fields.length; ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            TableField f = fields[i];
            sb.append(f.name).append(" ").append(f.type);
            if (f.primaryKey) {
                sb.append(" PRIMARY KEY");
                if ("integer".equalsIgnoreCase(f.type)) {
                    sb.append(" AUTOINCREMENT");
                }
            }
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Returns the column names and then one line per tuple; an empty string for a null table.
     */
    public static String getContentAsString(Table table) {
        if (table == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            table.open();
            for (int i = 0; i < table.getArity(); ++i) {
                sb.append(table.getColName(i));
                if (i < table.getArity() - 1) {
                    sb.append(", ");
                }
            }
            QueryResult all = table.query();
            try {
                while (all.hasMoreElements()) {
                    sb.append("\n").append(all.nextElement().toString());
                }
            } finally {
                all.close();
            }
        } catch (Throwable t) {
            Log.info(TAG_LOG, "Cannot open and query table " + t.getMessage());
        } finally {
            try {
                table.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Opens the table and returns whether it holds no tuple.
     */
    public static boolean isEmpty(Table table) throws IOException {
        table.open();
        QueryResult content = table.query(table.createQueryFilter(), -1, true, 1, false);
        try {
            return !content.hasMoreElements();
        } finally {
            content.close();
        }
    }
}
