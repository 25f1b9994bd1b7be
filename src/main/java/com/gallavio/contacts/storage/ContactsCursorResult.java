package com.gallavio.contacts.storage;

import android.database.Cursor;

import com.gallavio.contacts.util.ContactsDataUtils;

class ContactsCursorResult implements ContactsDbResult {

    private static final String TAG_LOG = 
    "ContactsCursorResult";

    /**
     * Cursor of the DB
     */
    private Cursor cursor = null;
    
    /**
     * Stays true until the first move. While true, hasMoreElements reports any non-empty result as
     * having an element, and the next move goes to the first row whatever the offset, so the first
     * nextElement returns row 0.
     */
    private boolean initialState = true;
    
    private ContactsTableSchema schema = null;
    
    
    /**
     * Creates a new DBResult wrapping the given cursor.
     * The table schema is obtained from the cursor.
     * If the current cursor position is after the last record or before the first record, it will be moved to the first position.
     * @param cursor The DB cursor
     */
    public ContactsCursorResult(Cursor cursor) {
        String[] cols = cursor.getColumnNames();
        int[] types = new int[cursor.getColumnCount()];
        int[] constraints = new int[cursor.getColumnCount()];

        // Make sure the cursor is not in the before or after limits
        if ((cursor.isAfterLast())||(cursor.isBeforeFirst())) {
            // The cursor is put on a row before the per-column types are read. initialState stays
            // true, so the first nextElement still starts from row 0.
            cursor.moveToFirst();
        }
        for (int i = 0; i<types.length; ++i) {
            types[i] = ContactsDataUtils.compatGetType(cursor, i);                
            // Derived schemas get no constraints, key index 0 and no autoincrement.
            constraints[i] = 0;
        }
        ContactsTableSchema schema = new ContactsTableSchema("from_"+cursor.toString(), cols, types, constraints, 0, false);
        this.cursor = cursor;
        this.schema = schema;
    }
    
    /**
     * Creates a new DBResult wrapping the given cursor with the given table schema.
     * The cursor position is not touched
     * @param cursor the DB cursor
     * @param schema the DB table schema
     */
    public ContactsCursorResult(Cursor cursor, ContactsTableSchema schema) {
        this.cursor = cursor;
        this.schema = schema;
    }
    
    public Cursor getCursor() {
        return cursor;
    }
    
    public boolean hasMoreElements() {
        boolean ret;
        int count = cursor.getCount();
        
        if (count > 0) {
            // Take into account the fact that we may not have called nextElement for the first time
            ret = initialState ? true : (cursor.getPosition()<(count-1));
        } else {
            ret = false;
        }
        return ret;
    }

    public ContactsTableRow nextElement() {
        return move(1);
    }
    
    public ContactsTableRow previousElement() {
        return move(-1);
    }
    
    
    private ContactsTableRow move(int offset) {
        ContactsTableRow tuple = null;
        boolean ok = false;
        if (initialState) {
            // move to first
            ok = cursor.moveToFirst();
            initialState = false;
        } else {
            // Returns null when the move fails past either end, leaving the cursor outside the
            // rows.
            ok = cursor.move(offset);
        }
        if (ok) {
            tuple = createTuple(cursor, schema);
        }
        return tuple;
    }
    
    /**
     * Closes the DB results and the DB cursor
     */
    public void close() {
        if (cursor != null) {
            // Only the cursor is closed; the helper database stays open. Nulling it makes a second
            // close a no-op, but any other method called afterwards hits a null cursor.
            cursor.close(); // Not close helper DB
            cursor = null;
        }
    }
    
    
    /**
     * Returns the number of records in the result set
     */
    public int getCount() {
        return cursor.getCount();
    }
    
    public void goTo(int pos) {
        // Does not reset initialState, so before the first read the next nextElement still jumps
        // to the first row.
        cursor.moveToPosition(pos);
    }

    /**
     * Creates a DBResultTuple from the given database tuple, by passing the table schema too. 
     * @param dbTuple the cursor positioned on the database tuple
     * @param schema the table schema
     * @return the row built from the current cursor position
     */
    public static ContactsTableRow createTuple(Cursor dbTuple, ContactsTableSchema schema) {
        ContactsTableRow tuple = new ContactsTableRow(schema);
        int dbTupleSize = dbTuple.getColumnCount();
        int tupleSize = schema.getArity();
        
        // Add all the values, according to their actual type
        for (int i=0; i<schema.getArity(); ++i) {
            int type = schema.getColsType()[i];
            switch (type) {
                case ContactsTable.TYPE_LONG:
                    if (!dbTuple.isNull(i)) {
                        tuple.setField(i, dbTuple.getLong(i));
                    }
                    break;
                    
                case ContactsTable.TYPE_STRING:
                case ContactsTable.TYPE_STRING_NO_CASE:
                    if (!dbTuple.isNull(i)) {
                        tuple.setField(i, dbTuple.getString(i));
                    }
                    break;
                    
                default:
                    throw new IllegalStateException("Unknown field type "+schema.getColsType()[i]);
            }
        }
        return tuple;
    }
    
    /**
     * Sets the cursor state to the initial state, so the next query to hasMoreElements
     * will check if there is at least one element and the second to get the first element.
     */
    public void rewind() {
        cursor.moveToFirst();
        initialState = true;
    }
    
    /**
     * Returns a string reprensetation of the cursor, with the column names in the first row.
     */
    public String toString() {
        // The position and initialState are both restored afterwards, so iteration continues
        // as it would have without this call.
        int prevPos = cursor.getPosition();
        boolean prevInitialState = initialState;
        rewind();
        StringBuilder sb = new StringBuilder();
        
        if (hasMoreElements()) {
            ContactsTableRow tuple = nextElement();
            ContactsTableSchema schema = tuple.getTableSchema();
            // Add the column name as first row
            for (int i = 0; i<schema.getArity(); ++i) {
                sb.append(schema.getColName(i));
                if (i < schema.getArity()-1) {
                    sb.append(", ");                    
                }
            }
            sb.append(tuple.toString());
            while (hasMoreElements()) {
                sb.append(nextElement().toString());
            }
        }
        // Set the cursor to the original position
        cursor.moveToPosition(prevPos);
        initialState = prevInitialState;
        return (sb.toString().equals("")) ? "empty query result" : sb.toString();
    }
}
