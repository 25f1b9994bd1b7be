/*
 * Handles the external files collection, where only modified and renamed rows can lead to uploads.
 * Because supportsNewItems is false, rows classified as new are never processed, and
 * handleNewOrModifiedItem applies the edit operation instead of add-or-update. Because isInvalid
 * is always false, no row is ever skipped as invalid and no row can trigger a reschedule.
 */
package com.gallavio.android.jobs.media.autoimport.handler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;

public class FileImportHandler extends ImportHandler {

    public static final Uri URI = MediaStore.Files.getContentUri("external");

    public FileImportHandler(Context context, Controller controller){
        super(context, controller);
    }

    @Override
    protected Uri getUri() {
        return URI;
    }

    @Override
    protected boolean supportsNewItems() {
        return false;
    }

    @Override
    protected boolean supportsNewItemsFrom(Cursor cursor) {
        return false;
    }

    @Override
    protected boolean isInvalid(Cursor cursor) {
        return false;
    }

    @Override
    protected String[] getQueryProjection() {
        return new String[] {
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATA};
    }

    @Override
    protected int getRefreshablePluginId() {
        return RefreshablePluginManager.FILES_ID;
    }
}
