/*
 * Supplies the Android pieces of the picture media type: the DCIM folder, a generic preview page,
 * thumbnail creation through MediaUtils.resizeImage, the images media store URIs and columns, the
 * cast media type, and one thumbnail view per layout. Every view is the nested
 * MediaItemThumbnailView of kind KIND_PICTURE; only grid, list and mosaic keep the marks. The file
 * and video types reuse MediaItemThumbnailView, and its kind decides both the placeholder and
 * where a local thumbnail comes from.
 */
package com.gallavio.android.mediatype.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.CollectionItemPreviewFragment;
import com.gallavio.android.activities.SourceHolderFragment;
import com.gallavio.android.source.media.MediaThumbnailView;
import com.gallavio.client.mediatype.picture.PictureMediaTypePlugin;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.storage.Tuple;
import com.gallavio.util.MediaUtils;

import java.io.File;

/**
 * Android side of the picture media type: the camera folder, the media store URIs, the thumbnail
 * creation and the thumbnail views of the pictures.
 */
public class AndroidPictureMediaTypePlugin extends PictureMediaTypePlugin {

    /**
     * Passed unchanged as the quality argument of resizeImage for every picture thumbnail.
     */
    private static final int THUMBNAIL_QUALITY = 80;

    @Override
    public File getLocalDefaultDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    @Override
    public Object createItemPreviewFragment(Tuple item) {
        return new SourceHolderFragment();
    }

    @Override
    public Object createCollectionItemPreviewFragment() {
        return new CollectionItemPreviewFragment();
    }

    @Override
    public boolean createThumbnail(MediaUtils mediaUtils, String path, int x, int y,
                                   boolean keepAspectRatio, ThumbnailCreationInfo thumbInfo) {
        // x and y are the wanted size; keepAspectRatio and thumbInfo go straight through, and
        // resizeImage's boolean is returned as is.
        return mediaUtils.resizeImage(path, x, y, THUMBNAIL_QUALITY, keepAspectRatio, thumbInfo);
    }

    @Override
    public Object getMediaProviderUri() {
        // The next four values describe the media store's images table and its thumbnails table;
        // in the thumbnails table, IMAGE_ID links each thumbnail row to its image.
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Object getThumbnailsProviderUri() {
        return MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getThumbnailsProviderDataColumn() {
        return MediaStore.Images.Thumbnails.DATA;
    }

    @Override
    public String getThumbnailsProviderItemIdColumn() {
        return MediaStore.Images.Thumbnails.IMAGE_ID;
    }

    @Override
    public int getChromeCastMediaType() {
        // MediaMetadata.MEDIA_TYPE_PHOTO
        return 4;
    }

    @Override
    public ThumbnailView createGridThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_PICTURE);
    }

    @Override
    public ThumbnailView createListThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_PICTURE);
    }

    @Override
    public ThumbnailView createLabelThumbnailViewFromScreen(Screen screen) {
        // Label, family, cover and operations views have marks off; withMarksDisabled returns the
        // same view, so it chains after the constructor.
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_PICTURE).withMarksDisabled();
    }

    @Override
    public ThumbnailView createMosaicThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_PICTURE);
    }

    @Override
    public ThumbnailView createFamilyThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_PICTURE).withMarksDisabled();
    }

    @Override
    public ThumbnailView createCoverThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_PICTURE).withMarksDisabled();
    }

    @Override
    public ThumbnailView createOperationsThumbnailViewFromScreen(Screen screen) {
        return new MediaItemThumbnailView((Activity) screen, MediaItemThumbnailView.KIND_PICTURE).withMarksDisabled();
    }

    /**
     * The square thumbnail of a picture, video or file (layout vwmediathumbnail): the image comes
     * from the item's thumbnail or, for local pictures and videos, from the media store.
     */
    public static class MediaItemThumbnailView extends MediaThumbnailView {

        /**
         * The kind only picks the placeholder and the provider lookup; any other value gets the
         * gallery placeholder and no provider thumbnail.
         */
        public static final int KIND_PICTURE = 0;
        public static final int KIND_VIDEO = 1;
        public static final int KIND_FILE = 2;

        private final int kind;

        /**
         * The kind is fixed for the view's life.
         */
        public MediaItemThumbnailView(Activity activity, int kind) {
            super(activity);
            this.kind = kind;
        }

        @Override
        protected int getLayoutResourceId() {
            return R.layout.vwmediathumbnail;
        }

        @Override
        protected int getThumbnailImageResourceId() {
            return R.id.mediathumbnail_imgthumb;
        }

        @Override
        protected int getThumbnailFixedImageResourceId() {
            // No fixed image: the thumbnail image is used
            return -1;
        }

        @Override
        protected int getPlaceHolderResourceId() {
            // Files get the documents placeholder; pictures, videos and any other kind get the
            // gallery one.
            return kind == KIND_FILE ? R.drawable.empty_docs : R.drawable.empty_gallery;
        }

        @Override
        protected Bitmap getThumbnailFromProvider(long mediaId) {
            if (kind == KIND_PICTURE) {
                // mediaId is the media store id of the local item; MINI_KIND asks for the
                // mini-size thumbnail, and the null options decode it with defaults.
                return MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(),
                        mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } else if (kind == KIND_VIDEO) {
                return MediaStore.Video.Thumbnails.getThumbnail(getContext().getContentResolver(),
                        mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
            }
            // KIND_FILE and unknown kinds have no media store thumbnail and return null.
            return null;
        }
    }
}
