package com.gallavio.android.mediatype;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.mediatype.MediaTypeContentResolver;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

abstract public class AndroidMediaTypeContentResolver extends MediaTypeContentResolver {


    protected Context context;
    private static final String TAG_LOG = "AndroidMediaTypeContentResolver";
    protected Configuration configuration;





    public AndroidMediaTypeContentResolver(Controller controller, Context context) {

        this.context = context;
        this.configuration = controller.getConfiguration();
    }

    /**
     * Uris are queried in array order; the first with a matching row decides the result.
     */
    protected abstract Uri[] getUris();

    /**
     *
     * Return a String field from the remote resource of the MediaType.
     *
     * @param projection columns to extract from.
     *                   If you only need to take a String column, pass a String[] with only one String
     * @param selection filter
     * @param selectionArgs args for the filter
     * @param columnName column to extract from
     * @return the value of the column in the first matching row, or null if none is found
     */
    protected String getRemoteStatus(String[] projection, String selection, String[] selectionArgs, String columnName){

        for (Uri uri : getUris()) {
            // A null cursor is logged and the next uri is tried.
            Cursor cursor = context.getContentResolver().query(uri,
                    projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    // getColumnIndex returns -1 for a column that isn't in the result, and the
                    // getString call would then fail.
                    int statusIndex = cursor.getColumnIndex(columnName);
                    String status = cursor.getString(statusIndex);
                    // The cursor is closed before returning; when the first row is missing, it is
                    // closed below and the loop continues.
                    cursor.close();
                    return status;
                }
                cursor.close();
            } else {
                printNullCursorError(projection, selection, selectionArgs, columnName, uri);
            }
        }
        return null;
    }

    private void printNullCursorError(String[] projection, String selection, String[] selectionArgs, String columnName, Uri uri) {
        // Skips building the diagnostic strings when INFO logging is off.
        if(!Log.isLoggable(Log.INFO)){
            return;
        }
        Log.info(TAG_LOG, "Cursor is null. Following more info about the parameters:");
        if(projection != null){
            Log.info(TAG_LOG, "projection: " + Arrays.toString(projection));
        }
        if (selection != null){
            Log.info(TAG_LOG, "selection: " + selection);
        }
        if (selectionArgs != null){
            Log.info(TAG_LOG, "selectionArgs: " + Arrays.toString(selectionArgs));
        }
        if (columnName != null){
            Log.info(TAG_LOG, "columnName: " + columnName);
        }
        if(uri != null) {
            Log.info(TAG_LOG, "uri: " + uri);
        }
    }

    /**
     * Return all the MediaStoreItems from the remote resource of the MediaType.
     *
     * @param projection columns to extract from
     * @param selection filter
     * @param selectionArgs args for the filter
     * @return the items of the first uri with results, an empty list without storage permission,
     *         null if no uri returns any row
     */
    protected List<MediaStoreItem> getItems(String[] projection, String selection, String[] selectionArgs){

        List<MediaStoreItem> remoteItems = new ArrayList<>();

        // Without storage permission the result is an empty list, not null, so callers can tell it
        // apart from "no rows anywhere".
        if (!Permissions.Check.from(context).isStoragePermissionGranted()) {
            Log.error(TAG_LOG, "Unable to get MediaStoreItems: storage permission not granted");
            return remoteItems;
        }

        for (Uri uri : getUris()) {
            Cursor cursor = this.context.getContentResolver().query(uri,
                    projection, selection, selectionArgs, null);

            if (cursor == null) {
                printNullCursorError(projection, selection, selectionArgs, null, uri);
                continue;
            }

            // Only the rows of the first uri that has any are collected; later uris are never
            // queried.
            if (cursor.moveToFirst()) {
                do {
                    remoteItems.add(composeItem(projection, cursor));
                } while (cursor.moveToNext());
                cursor.close();
                return remoteItems;
            }
            cursor.close();
        }
        // Null means every uri gave no rows or a null cursor.
        return null;
    }

    /**
     *
     * Define how a MediaStoreItem must be composed.
     */
    protected static MediaStoreItem composeItem(String[] projection, Cursor cursor){

        MediaStoreItem item = new MediaStoreItem();

        for (String column : projection) {
            switch (cursor.getType(cursor.getColumnIndex(column))) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // Integers are read with getLong, so 64-bit values keep their full range.
                    item.add(column, String.valueOf(cursor.getLong(cursor.getColumnIndex(column))));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    item.add(column, String.valueOf(cursor.getFloat(cursor.getColumnIndex(column))));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    item.add(column, cursor.getString(cursor.getColumnIndex(column)));
                    break;
            }
        }
        return item;
    }

    /**
     * Represent a generic MediaStoreItem. Each field represents one of the columns that
     * must be retrieved from the remote resource
     */
    protected static class MediaStoreItem {

        /**
         * Maps column name to value; adding the same column again overwrites the earlier value.
         */
        private HashMap<String, String> item;

        public MediaStoreItem(){
            this.item = new HashMap<>();
        }

        public void add(String columnName, String value){
            item.put(columnName, value);
        }

        public HashMap<String, String> getItem(){
            return item;
        }

    }
}
