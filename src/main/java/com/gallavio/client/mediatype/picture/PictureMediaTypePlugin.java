/*
 * Describes the picture media type. It pairs a fixed list of image extensions with a
 * PictureTupleFiller, which stores EXIF data and the thumbnail aspect ratio, and with metadata
 * rows built by TupleUtils. Items open through OpenPictureScreenController. Unlike audio and
 * files, pictures allow zoom, full-size preview, thumbnails and a hideable action bar. The class
 * is abstract, leaving the rest to a subclass.
 */
package com.gallavio.client.mediatype.picture;

import com.gallavio.client.controller.OpenItemScreenController;
import com.gallavio.client.controller.OpenPictureScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.TupleFiller;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.TupleUtils;

import java.util.List;

/**
 * Define the PICTURE media type.
 */
abstract public class PictureMediaTypePlugin extends MediaTypePlugin {

    /**
     * Mime type reported by getDefaultMimeType for every picture.
     */
    private static final String DEFAULT_MIMETYPE = "image/jpeg" ;

    /**
     * Lower-case extensions. The array is public and returned directly by getFileExtensions, so
     * changing its contents changes what the plugin accepts.
     */
    public static final String[] FILE_EXTENSIONS = {
        "gif", "jfif", "jif", "jpe", "jpeg", "jpg", "png", "bmp", "tif", "tiff"
    };

    /**
     * The media type
     */
    public static final String MEDIA_TYPE = "picture";

    /**
     * The multiple of the media type
     */
    public static final String MEDIA_TYPE_MULTIPLE = "pictures";

    /**
     * The default size to be used for the preview
     */
    public static final long PREVIEW_DEFAULT_SIZE = 350000L;

    @Override
    public String[] getFileExtensions() {
        return FILE_EXTENSIONS;
    }

    @Override
    public TupleFiller createTupleFiller(Folders folders, MediaUtils pictureMediaUtils) {
        return new PictureTupleFiller(folders, pictureMediaUtils);
    }

    @Override
    public List<MetadataItemInfoFactory.MetadataInfo> getMetadataInfo(Tuple tuple, String tuplePrefix, Localization loc) {
        // Delegates to TupleUtils and passes tuplePrefix along; the video plugin's version of this
        // method does not pass it.
        return TupleUtils.getPicturesMetadataInfo(tuple, loc, tuplePrefix);
    }

    @Override
    public OpenItemScreenController createOpenItemScreenController() {
        return new OpenPictureScreenController();
    }

    @Override
    public long estimateContentSizeForSharing(Tuple tuple) {
        // The tuple is ignored, so every picture is estimated at PREVIEW_DEFAULT_SIZE, 350000,
        // whatever its real size.
        return PREVIEW_DEFAULT_SIZE;
    }

    @Override
    public String getDefaultMimeType() {
        return DEFAULT_MIMETYPE;
    }

    @Override
    public String getMediaType() {
        return MEDIA_TYPE;
    }

    @Override
    public String getMediaTypeMultiple() {
        return MEDIA_TYPE_MULTIPLE;
    }

    @Override
    public String getTag() {
        return "pictures";
    }

    @Override
    public boolean isItemZoomableInPreviewScreen() {
        return true;
    }

    @Override
    public boolean getUseFullSizeItemInPreviewScreen() {
        return true;
    }

    @Override
    public boolean supportsThumbnailAndPreview() {
        return true;
    }

    @Override
    public boolean isActionBarHideable() {
        return true;
    }

}
