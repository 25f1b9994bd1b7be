/*
 * Builds the audio thumbnail for the operations layout on top of MediaThumbnailView with
 * vwmusicthumbnail_operation. It has no provider image and no placeholder. On bind, the fixed
 * image view's background is painted with a colour derived from the track size, on the UI thread
 * and only while the bind token is null or valid.
 */
package com.gallavio.android.mediatype.audio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.source.media.MediaThumbnailView;
import com.gallavio.client.collection.AudioMetadataItem;
import com.gallavio.client.collection.MetadataItem;

public class AudioOperationThumbnailView extends MediaThumbnailView {

    public AudioOperationThumbnailView(Activity activity) {
        super(activity);
        setMarksEnabled(false);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.vwmusicthumbnail_operation;
    }

    /**
     * -1 says there is no regular thumbnail image; the fixed image below is used.
     */
    @Override
    protected int getThumbnailImageResourceId() {
        //the fixed image resource id is used instead
        return -1;
    }

    @Override
    protected int getThumbnailFixedImageResourceId() {
        return R.id.musicthumbnail_fixedimgthumb;
    }

    @Override
    protected int getPlaceHolderResourceId() {
        // -1 means no placeholder.
        return -1;
    }

    @Override
    protected Bitmap getThumbnailFromProvider(long itemId) {
        return null;
    }

    @Override
    public void setItemMetadata(final MetadataItem metadata, final BindToken bindToken) {
        super.setItemMetadata(metadata, bindToken);
        // The colour change is posted, so it runs later on the UI thread after the validity check.
        runOnUiThread(() -> {
            if (bindToken == null || bindToken.isValid()) {
                setItemInternal(metadata);
            }
        });
        // updateMarks runs at once on the calling thread and does not wait for the posted colour
        // update.
        updateMarks();
    }

    private void setItemInternal(MetadataItem metadata) {
        // Only AudioMetadataItem instances are coloured; other items keep whatever colour was last
        // set.
        if(metadata instanceof AudioMetadataItem) {
            setColorFromSize(((AudioMetadataItem) metadata).getSize());
        }
    }

    public void setColorFromSize(Long size) {
        // If the layout has no fixed image view, the colour is computed but not applied.
        ImageView imageForTrack = (ImageView) findViewById(getThumbnailFixedImageResourceId());
        int colorForTrackIcon = AppInitializer.i(getContext()).getCustomization().pickColorForTrackIcon(size);
        if (imageForTrack != null) {
            imageForTrack.setBackgroundColor(colorForTrackIcon);
        }
    }
}
