/*
 * A documents-list row. buildView inflates vwfilerow into this view and hands its icon image view
 * to the base class. setItemMetadata then fills in the name and the subtitle from
 * MetadataItemUtils, and sets the file-type icon from the name. The text updates are posted to the
 * UI thread and dropped once the bind token is no longer valid, so a recycled row does not show an
 * older item's text. No real thumbnail is ever loaded: showRealImage does nothing and the provider
 * lookup returns null.
 */
package com.gallavio.android.mediatype.file;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.source.media.MediaBaseThumbnailView;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Box;
import com.gallavio.util.MetadataItemUtils;
import com.gallavio.util.StringUtil;

/**
 * The row of a file in the documents list: the icon of its file type, its name and, below it, its
 * size and modification date.
 */
public class FileRowThumbnailView extends MediaBaseThumbnailView {

    private TextView lblName;
    private TextView lblSubtitle;

    public FileRowThumbnailView(Activity activity) {
        super(activity);
    }

    @Override
    protected ImageView buildView(Activity activity) {
        // attachToRoot is true, so the layout's views become children of this row and are found
        // through the returned root.
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.vwfilerow, this, true);
        lblName = layoutView.findViewById(R.id.two_lines_row_lbl_title);
        lblSubtitle = layoutView.findViewById(R.id.two_lines_row_lbl_subtitle);
        return layoutView.findViewById(R.id.filerow_imgicon);
    }

    @Override
    public void setItemMetadata(MetadataItem metadata, BindToken bindToken) {
        super.setItemMetadata(metadata, bindToken);
        // Name and subtitle are computed on the calling thread; only the setText calls are posted.
        String name = metadata.getName();
        String subtitle = MetadataItemUtils.getFileItemSubtitle(metadata);
        runOnUiThread(() -> {
            // With a null token the text is applied unconditionally.
            if (bindToken == null || bindToken.isValid()) {
                lblName.setText(name);
                lblSubtitle.setText(subtitle);
            }
        });
        // Unlike the text, the icon update is not checked against the bind token.
        prepareImageView(name, thumbImageView, getResources(), activity);
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Highlight is shown through the activated state, so its look depends on how the layout
        // styles that state.
        runOnUiThread(() -> setActivated(highlighted));
    }

    /**
     * The row shows the icon of the file type, not a thumbnail.
     */
    @Override
    public void showRealImage(BindToken bindToken) {
    }

    @Override
    protected int getPlaceHolderResourceId() {
        return R.drawable.empty_docs;
    }

    @Override
    protected Bitmap getThumbnailFromProvider(long mediaId) {
        return null;
    }

    /**
     * Shows in the image view the icon of the file type of the given file name, tinted with the
     * colour of that file type.
     */
    public static void prepareImageView(String fileName, ImageView imageView, Resources resources, Activity activity) {
        // The extension picks both the icon and its colour from the app customization; the icon
        // Box must hold an Integer drawable resource id, since its content is cast and passed to
        // setImageResource.
        String extension = StringUtil.getFileExtension(fileName);
        Box icon = Controller.getInstance().getCustomization().getFilePreviewIcon(extension);
        // The customization returns a colour resource id, which is turned into a colour value
        // here, before the work moves to the UI thread.
        int color = resources.getColor(Controller.getInstance().getCustomization().getFileThumbnailIconColor(extension));
        activity.runOnUiThread(() -> {
            imageView.setImageResource((Integer) icon.getContent());
            // SRC_IN keeps the icon's shape and alpha but paints every visible pixel in that one
            // colour.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        });
    }
}
