/*
 * Handles the external video collection the same way as pictures: new videos are imported only
 * when global auto import is on and their bucket is enabled. It uses the same gallery plugin id,
 * so videos and pictures resolve to the same source plugin and metadata table. Its one difference
 * is a longer window for invalid rows.
 */
package com.gallavio.android.jobs.media.autoimport.handler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;

import java.util.concurrent.TimeUnit;

public class VideoImportHandler extends ImportHandler {

    public static final Uri URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public VideoImportHandler(Context context, Controller controller) {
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
        Integer bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
        return controller.getWatchFolderController().isAutoImport(bucketId);
    }

    @Override
    protected long forgetOldItemTimeInMillis() {
        return TimeUnit.HOURS.toMillis(1);
    }

    @Override
    protected String[] getQueryProjection() {
        return new String[] {
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DATA};
    }

    @Override
    protected int getRefreshablePluginId() {
        return RefreshablePluginManager.GALLERY_ID;
    }

}
