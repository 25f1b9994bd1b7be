/*
 * MatrixCursor whose getType reports the column type given at construction instead of one derived
 * from row values; the array needs one entry per column.
 */
package com.gallavio.client.controller;

import android.database.MatrixCursor;

public class TypedMatrixCursor extends MatrixCursor {

    private int[] columnsTypes;

    public TypedMatrixCursor(String[] columnNames, int[] columnTypes) {
        super(columnNames);
        this.columnsTypes = columnTypes;
    }

    public TypedMatrixCursor(String[] columnNames, int[] columnTypes, int initialCapacity) {
        super(columnNames, initialCapacity);
        this.columnsTypes = columnTypes;
    }

    @Override
    public int getType(int columnIndex) {
        return columnsTypes[columnIndex];
    }
}
