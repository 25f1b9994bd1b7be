/*
 * Adapts an Android Cursor to the storage layer's QueryResult, turning each row into a Tuple typed
 * by a TableSchema that is either given or inferred from the cursor's first row. Iteration starts
 * before the first row: the first nextElement or previousElement lands on row 0, later calls move
 * the cursor by one either way, and rewind returns to that starting state. The cursor is owned by
 * this object and released by close.
 */
package com.gallavio.platform.storage;

import android.database.Cursor;

import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.TableSchema;
import com.gallavio.storage.Tuple;

/**
 * A QueryResult over an Android database cursor.
 */
public class CursorQueryResult implements QueryResult {

    private Cursor cursor;

    /**
     * True until the first move, so that the first nextElement returns the first row.
     */
    private boolean initialState = true;

    private TableSchema schema;

    /**
     * Wraps the given cursor; the schema is taken from the cursor's column names and the
     * types of the values in its first row (integers as longs, anything else as strings).
     */
    public CursorQueryResult(Cursor cursor) {
        this(cursor, schemaFromCursor(cursor));
    }

    /**
     * Wraps the given cursor, whose columns follow the given schema.
     */
    public CursorQueryResult(Cursor cursor, TableSchema schema) {
        this.cursor = cursor;
        this.schema = schema;
    }

    /**
     * Types come from row 0 only; with no rows every column becomes a string. The cursor's
     * position is restored, so inferring the schema does not disturb iteration.
     */
    private static TableSchema schemaFromCursor(Cursor cursor) {
        String[] cols = cursor.getColumnNames();
        int[] types = new int[cols.length];
        int prevPos = cursor.getPosition();
        boolean hasRow = cursor.moveToFirst();
        for (int i = 0; i < types.length; ++i) {
            types[i] = hasRow && cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER
                    ? Table.TYPE_LONG : Table.TYPE_STRING;
        }
        cursor.moveToPosition(prevPos);
        return new TableSchema("from_" + cursor.toString(), cols, types, new int[types.length], 0, false);
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public boolean hasMoreElements() {
        int count = cursor.getCount();
        // An empty cursor never has elements, even before the first move.
        if (count <= 0) {
            return false;
        }
        // Example with 3 rows: positions 0 and 1 report more, position 2 does not.
        return initialState || cursor.getPosition() < count - 1;
    }

    @Override
    public Tuple nextElement() {
        return move(1);
    }

    @Override
    public Tuple previousElement() {
        return move(-1);
    }

    private Tuple move(int offset) {
        boolean ok;
        // The first move ignores the offset, so previousElement also starts at row 0.
        if (initialState) {
            ok = cursor.moveToFirst();
            initialState = false;
        } else {
            ok = cursor.move(offset);
        }
        // null means the cursor ran past either end.
        return ok ? createTuple(cursor, schema) : null;
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public void rewind() {
        // Position -1 is before the first row, matching a fresh cursor.
        cursor.moveToPosition(-1);
        initialState = true;
    }

    /**
     * Creates a tuple from the row the cursor is on; the cursor's columns must follow
     * the schema. SQL NULLs stay undefined.
     */
    public static Tuple createTuple(Cursor cursor, TableSchema schema) {
        Tuple tuple = new Tuple(schema);
        for (int i = 0; i < schema.getArity(); ++i) {
            // Skipped fields keep the tuple's undefined state rather than a zero or empty value.
            if (cursor.isNull(i)) {
                continue;
            }
            int type = schema.getColType(i);
            if (Table.isLongColumn(type)) {
                tuple.setField(i, cursor.getLong(i));
            } else if (Table.isStringColumn(type)) {
                tuple.setField(i, cursor.getString(i));
            } else {
                throw new IllegalStateException("Unknown field type " + type);
            }
        }
        return tuple;
    }
}
