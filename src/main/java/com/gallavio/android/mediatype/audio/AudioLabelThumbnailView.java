/*
 * Draws an audio cover for the label layout with marks off: it inflates vwaudiolabelcover and, on
 * each bind, tints the two vertical lines and the cover's indicator layer with a colour derived
 * from the item size. The colour is computed on the calling thread and applied on the UI thread,
 * only while the bind token is null or valid. Placeholder, real image and highlight are all turned
 * off.
 */
package com.gallavio.android.mediatype.audio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import be.basecompany.basecloud.R;

import com.gallavio.android.source.media.MediaBaseThumbnailView;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.controller.Controller;

public class AudioLabelThumbnailView extends MediaBaseThumbnailView {

    private ImageView imgCoverImage;
    private ImageView verticalLine1, verticalLine2;

    public AudioLabelThumbnailView(Activity activity) {
        super(activity);
        setMarksEnabled(false);
    }

    @Override
    public void setItemMetadata(final MetadataItem metadata, final BindToken bindToken) {
        super.setItemMetadata(metadata, bindToken);
        // The colour is picked before posting, so the UI runnable only applies a ready int.
        final int colorForTrackIcon = Controller.getInstance().getCustomization().pickColorForTrackIcon(metadata.getSize());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A rebound view has an invalid token; skipping avoids painting an old item's
                // colour.
                if (bindToken == null || bindToken.isValid()) {
                    verticalLine1.getBackground().setColorFilter(colorForTrackIcon, PorterDuff.Mode.SRC);
                    verticalLine2.getBackground().setColorFilter(colorForTrackIcon, PorterDuff.Mode.SRC);
                    ((LayerDrawable) imgCoverImage.getBackground())
                        .findDrawableByLayerId(R.id.audio_color_indicator)
                        .setColorFilter(colorForTrackIcon, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    @Override
    protected ImageView buildView(Activity activity) {
        // Inflated without a parent; the tree is attached to this view only when the posted
        // addView runs.
        final View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.vwaudiolabelcover,
            null);
        imgCoverImage = (ImageView)layoutView.findViewById(R.id.audiothumb_imgcover);
        verticalLine1 = (ImageView)layoutView.findViewById(R.id.audiothumb_vertical_line1);
        verticalLine2 = (ImageView)layoutView.findViewById(R.id.audiothumb_vertical_line2);
        // Attaching goes through the activity's UI thread, while the view references are already
        // usable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addView(layoutView);
            }
        });
        return imgCoverImage;
    }

    @Override
    public void setHighlighted(boolean highlighted) {}

    @Override
    protected int getPlaceHolderResourceId() {
        // 0 means no placeholder resource is used.
        return 0;
    }

    /**
     * Empty, so only the tinted backgrounds make up the cover.
     */
    @Override
    public void showRealImage(BindToken bindToken) {}

    @Override
    protected Bitmap getThumbnailFromProvider(long itemId) {
        return null;
    }
}
