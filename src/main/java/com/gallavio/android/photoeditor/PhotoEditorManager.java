/*
 * Gives the app its photo editor helper by asking PhotoEditorHelper.getInstance on every call;
 * this class holds no state and cannot be instantiated.
 */
package com.gallavio.android.photoeditor;

import com.gallavio.photoedit.IPhotoEditorHelper;
import com.gallavio.photoedit.PhotoEditorHelper;

/**
 * Entry point to the photo editor for the app: hands out the helper of the photo editor module.
 */
public final class PhotoEditorManager {

    private PhotoEditorManager() {
    }

    public static IPhotoEditorHelper getInstance() {
        return PhotoEditorHelper.getInstance();
    }
}
