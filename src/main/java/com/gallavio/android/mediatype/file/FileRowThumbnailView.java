package com.gallavio.android.mediatype.file;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Box;
import com.gallavio.util.StringUtil;

/**
 * Helpers of the file row thumbnail.
 */
public class FileRowThumbnailView {

    /**
     * Shows in the image view the icon of the file type of the given file name, tinted with the
     * colour of that file type.
     */
    public static void prepareImageView(String fileName, ImageView imageView, Resources resources, Activity activity) {
        String extension = StringUtil.getFileExtension(fileName);
        Box icon = Controller.getInstance().getCustomization().getFilePreviewIcon(extension);
        int color = resources.getColor(Controller.getInstance().getCustomization().getFileThumbnailIconColor(extension));
        activity.runOnUiThread(() -> {
            imageView.setImageResource((Integer) icon.getContent());
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        });
    }
}
