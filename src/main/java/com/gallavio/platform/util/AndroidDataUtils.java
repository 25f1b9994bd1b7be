package com.gallavio.platform.util;

import android.database.Cursor;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.util.Log;

/**
 * Common utility functions dealing with Android data access support.
 */
public class AndroidDataUtils {

    private static final String TAG_LOG = "AndroidDataUtils";

    /**
     * Position to the row the the given id using the value at columns indexed
     * with id
     * @param cur the cursor to be positioned
     * @param id the id value to look for
     */
    public static void seekId(Cursor cur, Long id) {
        seekId(cur, id, "id");
    }

    /**
     * Position to the row the the given id using the value at columns indexed
     * with id
     * @param cur the cursor to be positioned
     * @param id the id value to look for
     */
    public static void seekId(Cursor cur, Long id, String columnName) {
        Log.debug(TAG_LOG, "Seeking id " + id);
        int columnIndex = cur.getColumnIndexOrThrow(columnName);
        // Scan starts from the first row, so the previous cursor position does not matter. On an
        // empty cursor isAfterLast is true at once.
        cur.moveToFirst();
                Log.debug(TAG_LOG, "Moved to first item ");

        while (!cur.isAfterLast()) {
            long currId = cur.getLong(columnIndex);
            // currId is unboxed for the comparison, so a null id throws NullPointerException.
            if(currId == id){
                Log.debug(TAG_LOG, "found item with id " + id + " at position " + cur.getPosition() + "/" + cur.getCount());
                break;
            }
            cur.moveToNext();
        }
        if (cur.isAfterLast()) {
            // not found, go back to before first
                Log.debug(TAG_LOG, "unable to find itm wit id " + id + ", going back to before first");
            // Position -1 is before the first row, so a following moveToNext starts from the first
            // row.
            cur.moveToPosition(-1);
        }
    }

    public static Label parseLabel(Cursor cursor) {
        // A cursor past its last row has no current row to read.
        if (cursor ==null || cursor.isAfterLast()) {
            return null;
        } else {
            return Labels.getLabel(CursorQueryResult.createTuple(cursor, Controller.getInstance().getLabels().getTable().getSchema()));
        }
    }

    public static int compatGetType(Cursor cur, int columnIndex) {
        return cur.getType(columnIndex);
    }
}
