package com.gallavio.photoedit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Access to a photo editor:
 * <br>
 * - {@link #initIfAvailable(Context)} initializes the editor.
 * <br>
 * - {@link #showEditorForImage(Uri, Fragment, Context)} opens the editor for an image.
 * <br>
 * - {@link #isUsingPhotoEditingSDK(Context)} tells if the editor
 * is available.
 * <br>
 * - {@link #getPathOfNewImage(Intent, Context)} reads the result returned
 * after {@link #showEditorForImage(Uri, Fragment, Context)}.
 */
public interface IPhotoEditorHelper {
    /**
     * Request code the editor result arrives under in the parent fragment's onActivityResult;
     * callers match on it before reading the result.
     */
    int EDIT_PICTURE_REQUEST_CODE = 4;

    /**
     * Init the photo editor if available.
     *
     * @param applicationContext
     */
    void initIfAvailable(Context applicationContext);

    /**
     * Shows the Photo Editor for given image.
     *
     * @param mediaUri which image to edit.
     * @param parentFragment to call the activity result.
     * @param applicationContext context used during this task.
     */
    void showEditorForImage(Uri mediaUri, Fragment parentFragment, Context applicationContext);

    /**
     * Gets the path of new image returned for
     * {@link #EDIT_PICTURE_REQUEST_CODE}.
     *
     * @param data returned to the Fragment's activity.
     * @param applicationContext context used during this task.
     * @return the path of new edited image.
     */
    String getPathOfNewImage(Intent data, Context applicationContext);

    /**
     * If PhotoEditingSDK is available and usable.
     *
     * @param applicationContext context used during this task.
     * @return if present or not the PhotoEditingSDK.
     */
    boolean isUsingPhotoEditingSDK(Context applicationContext);
}
