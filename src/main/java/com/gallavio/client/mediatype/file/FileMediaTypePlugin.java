/*
 * Describes the generic file media type. It accepts the ALL_EXTENSIONS list inherited from
 * MediaTypePlugin, fills tuples with the plain BaseTupleFiller and opens items through
 * OpenFileScreenController. It reports no zoom, full-size preview or thumbnail support, and is
 * abstract, so a subclass completes it.
 */
package com.gallavio.client.mediatype.file;

import com.gallavio.client.controller.OpenFileScreenController;
import com.gallavio.client.controller.OpenItemScreenController;
import com.gallavio.client.mediatype.BaseTupleFiller;
import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.TupleFiller;
import com.gallavio.util.MediaUtils;

/**
 * Define the FILE media type.
 */
abstract public class FileMediaTypePlugin extends MediaTypePlugin {

    /**
     * The media type
     */
    public static final String MEDIA_TYPE = "file";

    /**
     * The multiple of the media type
     */
    public static final String MEDIA_TYPE_MULTIPLE = "files";

    @Override
    public String[] getFileExtensions() {
        // Returns the inherited array reference itself, so any change a caller makes to it changes
        // what this plugin accepts.
        return ALL_EXTENSIONS;
    }

    @Override
    public TupleFiller createTupleFiller(Folders folders, MediaUtils fileMediaUtils) {
        // Uses the base filler unchanged, so only its common fields are written and no
        // file-specific metadata is added.
        return new BaseTupleFiller(folders, fileMediaUtils);
    }

    @Override
    public OpenItemScreenController createOpenItemScreenController() {
        return new OpenFileScreenController();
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
        return "files";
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
        return false;
    }

}
