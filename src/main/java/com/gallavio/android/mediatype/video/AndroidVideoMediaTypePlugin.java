/*
 * Supplies the Android pieces of the video media type: the Movies folder, the video preview pages,
 * thumbnail creation through MediaUtils.createVideoThumbnail, the video media store URIs and
 * columns, the cast media type, and one thumbnail view per layout. Every view is the shared
 * MediaItemThumbnailView of kind KIND_VIDEO, so local thumbnails come from the video thumbnails
 * table. Grid, list and mosaic keep the marks; the other layouts have them off.
 */
package com.gallavio.android.mediatype.video;

import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;

import com.gallavio.android.activities.CollectionVideoItemPreviewFragment;
import com.gallavio.android.activities.VideoSourceHolderFragment;
import com.gallavio.android.mediatype.picture.AndroidPictureMediaTypePlugin.MediaItemThumbnailView;
import com.gallavio.client.mediatype.video.VideoMediaTypePlugin;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.storage.Tuple;
import com.gallavio.util.MediaUtils;

import java.io.File;

/**
 * Android side of the video media type: the movies folder, the media store URIs, the thumbnail
 * creation and the thumbnail views of the videos.
 */
public class AndroidVideoMediaTypePlugin extends VideoMediaTypePlugin {

    @Override
    public File getLocalDefaultDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Override
    public Object createItemPreviewFragment(Tuple item) {
        return new VideoSourceHolderFragment();
    }

    @Override
    public Object createCollectionItemPreviewFragment() {
        return new CollectionVideoItemPreviewFragment();
    }

    @Override
    public boolean createThumbnail(MediaUtils mediaUtils, String path, int x, int y,
                                   boolean keepAspectRatio, ThumbnailCreationInfo thumbInfo) {
        // keepAspectRatio is not passed on: the video call takes only the path, the size and
        // thumbInfo, and its boolean is returned as is.
        return mediaUtils.createVideoThumbnail(path, x, y, thumbInfo);
    }

    @Override
    public Object getMediaProviderUri() {
        // The video table and its thumbnails table; in the thumbnails table, VIDEO_ID holds the id
        // of the video each thumbnail belongs to.
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Object getThumbnailsProviderUri() {
        return MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getThumbnailsProviderDataColumn() {
        return MediaStore.Video.Thumbnails.DATA;
    }

    @Override
    public String getThumbnailsProviderItemIdColumn() {
        return MediaStore.Video.Thumbnails.VIDEO_ID;
    }

    @Override
    public int getChromeCastMediaType() {
        // MediaMetadata.MEDIA_TYPE_MOVIE
        return 1;
    }

    /**
     * Shared by the layouts whose video tile keeps its marks.
     */
    private static ThumbnailView create(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_VIDEO);
    }

    @Override
    public ThumbnailView createGridThumbnailViewFromScreen(Screen screen) {
        return create(screen);
    }

    @Override
    public ThumbnailView createListThumbnailViewFromScreen(Screen screen) {
        return create(screen);
    }

    @Override
    public ThumbnailView createLabelThumbnailViewFromScreen(Screen screen) {
        // Marks are off for the label, family, cover and operations views.
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_VIDEO).withMarksDisabled();
    }

    @Override
    public ThumbnailView createMosaicThumbnailViewFromScreen(Screen screen) {
        return create(screen);
    }

    @Override
    public ThumbnailView createFamilyThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_VIDEO).withMarksDisabled();
    }

    @Override
    public ThumbnailView createCoverThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_VIDEO).withMarksDisabled();
    }

    @Override
    public ThumbnailView createOperationsThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_VIDEO).withMarksDisabled();
    }
}
