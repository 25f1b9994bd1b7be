/*
 * Describes the audio media type for the client. It returns fixed type names and tag, and reports
 * no zoom, full-size preview or thumbnail support. It supplies an AudioTupleFiller to store track
 * metadata and an OpenTrackScreenController to open items. The accepted file extensions depend on
 * the server's SAPI version, which getSapiVersion reads each time getFileExtensions runs. The
 * class is abstract, so a concrete subclass supplies whatever MediaTypePlugin leaves open.
 */
package com.gallavio.client.mediatype.audio;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.OpenItemScreenController;
import com.gallavio.client.controller.OpenTrackScreenController;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.UnknownSapiVersionException;
import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.TupleFiller;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.Version;

/**
 * Define the AUDIO media type.
 */
abstract public class AudioMediaTypePlugin extends MediaTypePlugin {

    private static final String[] FILE_EXTENSIONS_COMPAT = {
        "mp3","aac","m4a"} ;

    private static final String[] FILE_EXTENSIONS_V20 = {
        "mp3","aac","m4a","3gp","wav"} ;

    /**
     * The media type
     */
    public static final String MEDIA_TYPE = "audio";

    /**
     * The multiple of the media type
     */
    public static final String MEDIA_TYPE_MULTIPLE = "audios";

    @Override
    public String[] getFileExtensions() {
        try {
            if (getSapiVersion().compareTo(Version.fromString("20.0.1.1")) >= 0) {
                return FILE_EXTENSIONS_V20;
            } else {
                return FILE_EXTENSIONS_COMPAT;
            }
        } catch (UnknownSapiVersionException usve) {
            // An unknown SAPI version falls back to the narrower list instead of passing the
            // exception on to the caller.
            return FILE_EXTENSIONS_COMPAT;
        }
    }

    /**
     * Reads the version afresh from the controller's current configuration on every call. It is
     * protected, so a subclass can override where the version comes from.
     */
    protected Version getSapiVersion() throws UnknownSapiVersionException {
        return ServerCaps.from(Controller.getInstance().getConfiguration()).getSapiVersion();
    }

    @Override
    public TupleFiller createTupleFiller(Folders folders, MediaUtils mediaUtils) {
        return new AudioTupleFiller(folders, mediaUtils);
    }

    @Override
    public OpenItemScreenController createOpenItemScreenController() {
        return new OpenTrackScreenController();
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
        return "music";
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
