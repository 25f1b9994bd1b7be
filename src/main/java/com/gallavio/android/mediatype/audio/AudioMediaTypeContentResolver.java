/*
 * Looks up the file path of an audio item in the Android media provider by matching its exact size
 * and a display name that starts with the item's name minus its extension. getUris supplies the
 * music URIs that the base resolver queries, and getRemoteStatus runs the query and reads back the
 * DATA column.
 */
package com.gallavio.android.mediatype.audio;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.gallavio.android.mediatype.AndroidMediaTypeContentResolver;
import com.gallavio.android.source.media.AndroidMediaContentResolver;
import com.gallavio.client.controller.Controller;
import com.gallavio.storage.Tuple;

/**
 * Queries the android audio content providers to find the path of an item
 * by its size and name.
 */
public class AudioMediaTypeContentResolver extends AndroidMediaTypeContentResolver {


    public AudioMediaTypeContentResolver(Controller controller, Context context) {
        super(controller, context);
    }

    @Override
    protected Uri[] getUris() {
        return AndroidMediaContentResolver.getMusicUris();
    }

    @Override
    public String getItemPathFromMediaProvider(Tuple item) {
        // Only the DATA column, the file path, is requested.
        String[] remotePathProjection = new String[] {
            MediaStore.Audio.Media.DATA
        };

        StringBuilder sb = new StringBuilder();
        // Builds "_size == ? AND _display_name LIKE ?" with both values bound as arguments.
        sb.append(MediaStore.Audio.Media.SIZE).append(" == ? AND ");
        sb.append(MediaStore.Audio.Media.DISPLAY_NAME).append(" LIKE ?");
        String query = sb.toString();

        String remotePath = item.getStringField(item.getColIndexOrThrow("name"));
        // The extension is removed so other extensions still match, e.g. name "track.mp3" becomes
        // pattern "track%", which also matches "track.flac"; a name without a dot is kept whole.
        if (remotePath.contains(".")) {
            remotePath = remotePath.substring(0, remotePath.lastIndexOf("."));
        }
        remotePath = remotePath + "%";

        // The size must match exactly, which narrows the loose name pattern.
        long itemSize = item.getLongField(item.getColIndexOrThrow("size"));

        String[] queryArgs = new String[] {
                String.valueOf(itemSize), remotePath
        };

        // The base class runs the query and returns the value of the DATA column.
        return getRemoteStatus(remotePathProjection, query, queryArgs,
                MediaStore.Audio.Media.DATA);
    }

}
