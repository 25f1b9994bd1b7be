/*
 * Serves a fixed list of item ids as a query result: a cursor with one integer "_id" column and
 * one row per id, in list order. The provider also travels through a Parcel by writing the base
 * class data and then the ids as a long array, and the Parcel constructor reads them back in that
 * same order.
 */
package com.gallavio.client.controller;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.storage.QueryResult;

import java.util.Arrays;
import java.util.Vector;

public class ItemIdArrayQueryResultProvider extends AndroidQueryResultProvider {

    private final Vector<Long> itemsId;

    @Override
    protected MediaOrderedView provide(Object info) {  return null;  }

    public ItemIdArrayQueryResultProvider(final Vector<Long> itemsId) {
        this.itemsId = itemsId;
    }

    @Override
    public QueryResult provideQueryResult(Object info) {
        String[] fields = new String[] { "_id" };
        int[] AndroidTypeToSQLiteValue = new int[] {Cursor.FIELD_TYPE_INTEGER};

        // Sized to the id count; an empty list gives a cursor with no rows.
        TypedMatrixCursor tableRows = new TypedMatrixCursor(fields, AndroidTypeToSQLiteValue, itemsId.size());

        for (Long id : itemsId) {
            Object[] tmp = new Object[1];
            tmp[0] = id;
            tableRows.addRow(tmp);
        }

        return new CursorQueryResult(tableRows);
    }

// region - Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class is written first to match super(from) being read first in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        Long[] longObject = new Long[itemsId.size()];
        itemsId.toArray(longObject);
        // Null ids are written as -1, because a primitive array cannot hold null.
        dest.writeLongArray(toPrimitive(longObject, -1));
    }

    ItemIdArrayQueryResultProvider(Parcel from) {
        super(from);

        itemsId = new Vector<>();
        itemsId.addAll(Arrays.asList(toObject(from.createLongArray())));
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ItemIdArrayQueryResultProvider createFromParcel(final Parcel p) { return new ItemIdArrayQueryResultProvider(p); }

        @Override
        public ItemIdArrayQueryResultProvider[] newArray(final int size) { return new ItemIdArrayQueryResultProvider[size]; }
    };

    /**
     * Unboxes each element, putting valueForNull in place of nulls; for example {3, null, 7} with
     * -1 gives {3, -1, 7}. A null array returns null.
     */
    public static long[] toPrimitive(Long[] array, long valueForNull) {
        if (array == null) {
            return null;
        }

        long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            Long value = array[i];
            result[i] = (value != null)? value : valueForNull;
        }
        return result;
    }

    /**
     * Boxes each element; a null array returns null.
     */
    public static Long[] toObject(long[] array) {
        if (array == null) {
            return null;
        }

        Long[] result = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

// end region - Parcelable

}
