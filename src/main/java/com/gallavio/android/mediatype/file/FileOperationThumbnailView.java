/*
 * An operations-list tile for files: a square MediaItemThumbnailView of kind KIND_FILE with marks
 * off, whose image becomes the tinted file-type icon once setFileName is called. The activity is
 * kept because prepareImageView posts the image change to its UI thread.
 */
package com.gallavio.android.mediatype.file;

import android.app.Activity;
import android.widget.ImageView;

import be.basecompany.basecloud.R;

import com.gallavio.android.mediatype.picture.AndroidPictureMediaTypePlugin;

/**
 * Operation (transfer list) thumbnail for files: the file-type icon picked from the file name.
 */
public class FileOperationThumbnailView extends AndroidPictureMediaTypePlugin.MediaItemThumbnailView {

    private final Activity activity;

    public FileOperationThumbnailView(Activity activity) {
        super(activity, KIND_FILE);
        this.activity = activity;
        setMarksEnabled(false);
    }

    public void setFileName(String fileName) {
        ImageView imageView = (ImageView) findViewById(R.id.mediathumbnail_imgthumb);
        // If the layout has no image with that id, the name is ignored.
        if (imageView != null) {
            FileRowThumbnailView.prepareImageView(fileName, imageView, getResources(), activity);
        }
    }
}
