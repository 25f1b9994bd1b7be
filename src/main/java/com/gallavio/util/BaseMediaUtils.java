/*
 * Shared MediaUtils helpers: a lookup in the controller's set of items whose face hint was shown,
 * an image size read from the file header without decoding pixels, and a file move done as copy
 * plus delete.
 */
package com.gallavio.util;

import android.graphics.BitmapFactory;

import com.gallavio.client.controller.Controller;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.Vector;

/**
 * The platform independent part of {@link MediaUtils}.
 */
public abstract class BaseMediaUtils implements MediaUtils {

    private static final String TAG_LOG = "BaseMediaUtils";

    /** True if the face hint was shown (in this session) for at least one of the items. */
    @Override
    public boolean isFaceHintHasBeenDisplayedForAnyOf(Vector<Long> itemKeys) {
        Set<Long> displayed = Controller.getInstance().getFaceHintDisplayedSet();
        for (Long key : itemKeys) {
            // Stops at the first shown key; an empty vector gives false.
            if (displayed.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** The size of the image file, read from its header; {@link Size#UNKNOWN} if unreadable. */
    public static Size getFileImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap is allocated and decodeFile returns null while
        // filling outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return Size.UNKNOWN;
        }
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Moves source to destination by copying it and deleting the source, so it also works
     * across file systems.
     */
    public static void moveFileThroughCopy(File source, File destination) throws IOException {
        FileUtils.copyFile(source, destination);
        // A failed delete is only logged: the method returns normally with both copies present. A
        // failed copy throws before the source is touched.
        if (!source.delete()) {
            Log.error(TAG_LOG, "Cannot delete moved file " + source.getPath());
        }
    }
}
