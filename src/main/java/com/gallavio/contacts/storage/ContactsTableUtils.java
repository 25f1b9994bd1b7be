/*
 * Static helpers for SQL tables: one builds a CREATE TABLE statement from field descriptors, one
 * writes a table's columns and rows as text, and one tests whether a table has rows. Both table
 * helpers call open first. In finally blocks they close the result and the table, ignoring errors
 * from closing.
 */
package com.gallavio.contacts.storage;

import com.gallavio.util.Log;

import java.io.IOException;

public class ContactsTableUtils {
    
    private static final String TAG_LOG = "ContactsTableUtils";

    public static class TableField {
        public String name;
        public String type;
        public boolean primaryKey;
        public TableField(String name, String type, boolean primaryKey) {
            this.name = name;
            this.type = type;
            this.primaryKey = primaryKey;
        }
    }
    
    public static String generateCreateTableQuery(String name, TableField[] fields) {
        
        StringBuffer strBuf = new StringBuffer();
        // IF NOT EXISTS lets the statement run against a database that already has the table
        // without failing.
        strBuf.append("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i=0;i<fields.length;++i) {
            if (i > 0) {
                strBuf.append(", ");
            }
            TableField f = fields[i];
            strBuf.append(f.name);
            strBuf.append(" ");
            strBuf.append(f.type);
            if (f.primaryKey) {
                strBuf.append(" ").append("PRIMARY KEY");
                // Only the exact lowercase type integer gets AUTOINCREMENT. For example, a primary
                // field id of type integer plus a field name of type text yield CREATE TABLE IF
                // NOT EXISTS t (id integer PRIMARY KEY AUTOINCREMENT, name text);
                if ("integer".equals(f.type)) {
                    strBuf.append(" ").append("AUTOINCREMENT");
                }
            }
        }
        strBuf.append(");");     
        return strBuf.toString();
    }
    
    public static String getContentAsString(ContactsTable table) {
        String retString = "";
        
        // A null table yields an empty string instead of an exception.
        if(table == null) { 
            return retString;
        }
        
        StringBuilder strBuilder =  new StringBuilder(); 
        try {
            table.open();
            // The first line lists the column names separated by commas. Each following line is
            // one row as formatted by ContactsTableRow.toString, with N/A for undefined fields.
            for(int i = 0; i < table.getArity(); ++i) {
                strBuilder.append(table.getColName(i));
                if(i < (table.getArity() - 1)) {
                    strBuilder.append(", ");
                }
            }
            ContactsDbResult meta = table.query();
            try {
                while (meta.hasMoreElements()) {
                        ContactsTableRow item = meta.nextElement();
                        strBuilder.append("\n");
                        strBuilder.append(item.toString());
                }
            } finally {
                meta.close();
            }
        } catch(Throwable t) {
            // Any failure, including from open or the query, is only logged, and the text built so
            // far is still returned.
            Log.info(TAG_LOG, "Cannot open and query metadata" + t.getMessage());
        } finally {
            if(table != null)
                try {
                    table.close();
                } catch (IOException e) {}
        }
        
        return strBuilder.toString(); 
    }


    public static boolean isEmpty(ContactsTable table) throws IOException  {
        table.open();
        ContactsDbResult tableContent = null;
        try {
            ContactsFilter resetFilter = table.createQueryFilter();
            tableContent = table.query(resetFilter, -1, true, 1, false);
            return !tableContent.hasMoreElements();
        } finally {
            // tableContent is still null if the query threw; that exception then reaches the
            // caller after the table is closed.
            if ( tableContent != null ) {
                try {
                    tableContent.close();
                } catch (Exception e) {}
            }
            try {
                table.close();
            } catch (IOException e) {}
        }
    }
    
}
