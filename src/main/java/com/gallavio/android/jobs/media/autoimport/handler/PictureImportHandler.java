/*
 * Handles the external images collection under the gallery plugin. New images are imported only
 * when global auto import is on and their bucket is marked for auto import, while modified and
 * renamed images go through the shared base logic. The default one-minute window decides when an
 * invalid row is skipped rather than causing a reschedule.
 */
package com.gallavio.android.jobs.media.autoimport.handler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;

public class PictureImportHandler extends ImportHandler {

    public static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public PictureImportHandler(Context context, Controller controller) {
        super(context, controller);
    }

    @Override
    protected Uri getUri() {
        return URI;
    }

    @Override
    protected boolean supportsNewItems() {
        return controller.getWatchFolderController().isGlobalAutoImport();
    }

    @Override
    protected boolean supportsNewItemsFrom(Cursor cursor) {
        if(!controller.getWatchFolderController().isGlobalAutoImport()) {
            return false;
        }

        Integer bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
        return controller.getWatchFolderController().isAutoImport(bucketId);
    }

    @Override
    protected String[] getQueryProjection() {
        return new String[] {
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATA};
    }

    @Override
    protected int getRefreshablePluginId() {
        return RefreshablePluginManager.GALLERY_ID;
    }
}
