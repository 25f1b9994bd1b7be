/*
 * Finds a row in an Android Cursor by scanning each row from the first for a matching id in a
 * named column. When no row matches, the cursor is parked before the first row. Also exposes
 * Cursor.getType as a one-line helper.
 */
package com.gallavio.contacts.util;

import android.database.Cursor;

import com.gallavio.util.Log;

public class ContactsDataUtils {

    private static final String TAG_LOG = ContactsDataUtils.class.getSimpleName();

    /**
     * Leaves the cursor on the first matching row. The id is unboxed for each comparison, so a
     * null id throws NullPointerException, and an unknown columnName throws
     * IllegalArgumentException from getColumnIndexOrThrow.
     */
    public static void seekId(Cursor cursor, Long id, String columnName){
        Log.debug(TAG_LOG, "Seeking id " + id);
        final int columnIndexOrThrow = cursor.getColumnIndexOrThrow(columnName);
        boolean retrieved = false;
        cursor.moveToFirst();
        Log.debug(TAG_LOG, "Moved to first item ");
        while(!cursor.isAfterLast()){
            if(cursor.getLong(columnIndexOrThrow) == id){
                retrieved = true;
                Log.debug(TAG_LOG, "found item with id " + id + " at position " + cursor.getPosition() + "/" + cursor.getCount());
                break;
            }
            cursor.moveToNext();
        }
        if(!retrieved){
            Log.debug(TAG_LOG, "unable to find itm wit id " + id +", going back to before first");
            // -1 is the before-first position, so a following moveToNext lands on the first row
            // instead of staying after the last.
            cursor.moveToPosition(-1);
        }
    }


    public static int compatGetType(Cursor cursor, int index) {
        return cursor.getType(index);
    }

}
