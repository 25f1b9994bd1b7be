/*
 * Describes the video media type. It pairs a fixed list of video extensions with a
 * VideoTupleFiller, which stores duration, transcoding status and thumbnail aspect ratio, and with
 * metadata rows from TupleUtils. Items open through OpenVideoScreenController. Videos support
 * thumbnails and a hideable action bar, but not zoom or full-size preview. They ask to be cast
 * automatically on open, using the full binary. The class is abstract, and a subclass supplies the
 * rest.
 */
package com.gallavio.client.mediatype.video;

import com.gallavio.client.controller.OpenItemScreenController;
import com.gallavio.client.controller.OpenVideoScreenController;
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
 * Define the VIDEO media type.
 */
abstract public class VideoMediaTypePlugin extends MediaTypePlugin {

    public static final String[] FILE_EXTENSIONS = {
        "3g2",
        "3gp",
        "3gpp",
        "asf",
        "avi",
        "flv",
        "m4u",
        "m4v",
        "mov",
        "movie",
        "mp2",
        "mp4",
        "mpa",
        "mpe",
        "mpeg",
        "mpg",
        "wmv",
        "mkv"
    };

    /**
     * Mime type reported by getDefaultMimeType for every video.
     */
    public static final String DEFAULT_MIMETYPE = "video/mp4";

    /**
     * The media type
     */
    public static final String MEDIA_TYPE = "video";

    /**
     * The multiple of the media type
     */
    public static final String MEDIA_TYPE_MULTIPLE = "videos";

    @Override
    public String[] getFileExtensions() {
        return FILE_EXTENSIONS;
    }

    @Override
    public TupleFiller createTupleFiller(Folders folders, MediaUtils videoMediaUtils) {
        return new VideoTupleFiller(folders, videoMediaUtils);
    }

    @Override
    public List<MetadataItemInfoFactory.MetadataInfo> getMetadataInfo(Tuple tuple, String tuplePrefix, Localization loc) {
        // tuplePrefix is not passed to TupleUtils here, whereas the picture plugin passes it.
        return TupleUtils.getVideosMetadataInfo(tuple, loc);
    }

    @Override
    public OpenItemScreenController createOpenItemScreenController() {
        return new OpenVideoScreenController();
    }

    @Override
    public boolean autoCastOnOpen() {
        // Video is the only plugin in this set that overrides autoCastOnOpen and
        // getCastFullBinary, and both return true.
        return true;
    }

    @Override
    public boolean getCastFullBinary() {
        return true;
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
        return "videos";
    }

    @Override
    public boolean isItemZoomableInPreviewScreen() {
        return false;
    }

    @Override
    public boolean getUseFullSizeItemInPreviewScreen() {
        return false;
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
