package com.gallavio.client.mediatype;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.OpenItemScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.EmptyCallback;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.source.ThumbnailsFactory;
import com.gallavio.client.source.TupleFiller;
import com.gallavio.client.source.local.DefaultLocalUpdateDetectionPolicy;
import com.gallavio.client.source.local.LocalItemMetadataFiller;
import com.gallavio.client.source.local.LocalUpdateDetectionPolicy;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.TupleUtils;

import java.io.File;
import java.util.List;

/**
 * Base class for media type plugins.
 */
public abstract class MediaTypePlugin implements MetadataItemInfoFactory {

    /** Wildcard for allowing all files */
    public static String[] ALL_EXTENSIONS = new String[0];

    /**
     * Returns the media type corresponding to this source.
     */
    public abstract String getMediaType();

    /**
     * Returns the corresponding common name for the media type
     */
    public abstract String getMediaTypeMultiple();
    
    /**
     * Create a ThumbnailViewFactory
     */
    public ThumbnailViewFactory createThumbnailViewFactory(final Screen screen) {
    	
    	// Each factory method delegates to the plugin's matching create...FromScreen method, bound
    	// to the captured screen.
    	return new ThumbnailViewFactory() {

            public ThumbnailView createGridThumbnailView() {
                return createGridThumbnailViewFromScreen(screen);
            }

            public ThumbnailView createListThumbnailView() {
                return createListThumbnailViewFromScreen(screen);
            }

            public ThumbnailView createLabelThumbnailView() {
                return createLabelThumbnailViewFromScreen(screen);
            }

            public ThumbnailView createCollaborativeLabelThumbnailView() {
                return createCollaborativeLabelThumbnailViewFromScreen(screen);
            }

            public ThumbnailView createMosaicThumbnailView() {
                return createMosaicThumbnailViewFromScreen(screen);
            }

            public ThumbnailView createFamilyThumbnailView() {
                return createFamilyThumbnailViewFromScreen(screen);
            }

            public ThumbnailView createCoverThumbnailView() {
                return createCoverThumbnailViewFromScreen(screen);
            }

            public ThumbnailView createOperationsThumbnailView() {
                return createOperationsThumbnailViewFromScreen(screen);
            }
    	};
    }

    /**
     * Creates a grid view of a thumbnail
     */
    public abstract ThumbnailView createGridThumbnailViewFromScreen(Screen screen);

    /**
     * Creates a list view of a thumbnail
     */
    public abstract ThumbnailView createListThumbnailViewFromScreen(Screen screen);

    /**
     * Creates a label view of a thumbnail
     */
    public abstract ThumbnailView createLabelThumbnailViewFromScreen(Screen screen);

    /**
     * Creates a collaborative label view of a thumbnail, by default the label view
     */
    public ThumbnailView createCollaborativeLabelThumbnailViewFromScreen(Screen screen){
        // Defaults to the plain label view. Plugins override this to give collaborative items a
        // different look.
        return createLabelThumbnailViewFromScreen(screen);
    }

    /**
     * Creates a mosaic view of a thumbnail
     */
    public abstract ThumbnailView createMosaicThumbnailViewFromScreen(Screen screen);

    /**
     * Creates a family view of a thumbnail
     */
    public abstract ThumbnailView createFamilyThumbnailViewFromScreen(Screen screen);

    /**
     * Creates a cover view of a thumbnail
     */
    public abstract ThumbnailView createCoverThumbnailViewFromScreen(Screen screen);

    /**
     * Creates an operations view of a thumbnail
     */
    public abstract ThumbnailView createOperationsThumbnailViewFromScreen(Screen screen);

    /**
     * Returns info on the files supported by this source
     */
    public abstract String[] getFileExtensions();

    /**
     * Returns the default local directory where to save items
     * @return null if any local directory is supported
     */
    public abstract File getLocalDefaultDirectory();

    /**
     * Returns the default mime type used when uploading items of this this media type
     */
    public String getDefaultMimeType() {
        return null;
    }

    /**
     * Returns the metadata factory for this media type
     */
    public MetadataItemInfoFactory getMetadataItemInfoFactory() {
        // The plugin is its own metadata factory by default, which is why it implements
        // MetadataItemInfoFactory.
        return this;
    }

    @Override
    public List<MetadataItemInfoFactory.MetadataInfo> getMetadataInfo(Tuple tuple, String s, Localization localization) {
        // The String argument is ignored here. Only basic tuple metadata is returned.
        return TupleUtils.getBasicMetadataInfo(tuple, localization);
    }

    /**
     * Returns the content of the default tag to be used for this media type
     */
    public String getTag() {
        // An empty string means no default tag.
        return "";
    }

    /**
     * Returns true if media items support thumbnail and preview, false otherwise.
     */
    public abstract boolean supportsThumbnailAndPreview();

    /**
     * Returns the public URI which can be used to create thumbnails for this media type.
     * This should be set only for media types where it makes sense to manage thumbnails with
     * ThumbnailUtils (eg. images and videos)
     * @return the public URI to be used or null
     */
    public Object getThumbnailsProviderUri() {
        return null;
    }

    /**
     * Returns the column name containing the actual data for this media type
     * @return the column name or null
     */
    public String getThumbnailsProviderDataColumn() {
        return null;
    }

    /**
     * Returns the column name containing the corresponding item id for this media type
     * @return the column name or null
     */
    public String getThumbnailsProviderItemIdColumn() {
        return null;
    }

    /**
     * Creates a LocalUpdateDetectionPolicy to detect local changes for a source
     * @return a LocalUpdateDetectionPolicy or null
     */
    public LocalUpdateDetectionPolicy getSourceLocalUpdateDetectionPolicy() {
        // A new policy instance is returned on every call.
        return new DefaultLocalUpdateDetectionPolicy();
    }

    /**
     * Returns a TupleFiller to be used to create a tuple
     * Builds a TupleFiller 
     * @return a TupleFiller item
     */
    public abstract TupleFiller createTupleFiller(Folders folders, MediaUtils mediaUtils);

    /**
     * True if actionbar can be hidden, false otherwise
     */
    public boolean isActionBarHideable() {
        return false;
    }

    /**
     * Creates the Media Provider metadata for the item.
     * @param tuple The tuple representing the item
     * @param itemLocalPath The item path on the file system
     * @param isLocallyModified true if the image is new or locally modified, false otherwise
     * @param isDirtyContent true if the image content was dirty
     * @param thumbnailsFactory the factory for thumbnails
     */
    public LocalItemMetadataFiller.MetadataCommittedCallback fillItemWithMetadata(Tuple tuple,
            File itemLocalPath, boolean isLocallyModified, boolean isDirtyContent, ThumbnailsFactory thumbnailsFactory) {
        // The default callback does nothing, so media types without media provider metadata need
        // no special handling.
        return new EmptyCallback();
    }

    /**
     * Returns whether or not we have to automatically cast on open 
     */ 
    public boolean autoCastOnOpen() {
        return true;
    }

    /**
     * Returns true if original file has to be sent to chromecast
     */
    public boolean getCastFullBinary() {
        return false;
    }

    /**
     * Returns the chromecast media type
     */
    public int getChromeCastMediaType() {
        // -1 means no chromecast media type is defined for this plugin.
        return -1;
    }

    /**
     * Returns the Uri to obtain metadata needed to us during synchronization
     */
    public Object getMediaProviderUri() {
        return null;
    }

    /**
     * Returns whether a metadata refresh from the server is required
     * to open the item.
     */
    public boolean requiresMetadataRefreshFromServer(Tuple tuple) {
        return false;
    }
    
    /**
     * Creates a MediaTypeContentResolver
     * 
     * @param controller The controller
     * @param appContext The application context
     * @return The appropriate MediaTypeContentResolver, or null if not needed.
     */
    public MediaTypeContentResolver createMediaTypeContentResolver(Controller controller, Object appContext) {
        return null;
    }

    /**
     * Estimates content size for sharing. By default returns the long value of column 23.
     * @param tuple The item as a tuple.
     * @return The estimated size for the item.
     */
    public long estimateContentSizeForSharing(Tuple tuple) {
        // Reads column 23 by fixed position, not by name, so it depends on the tuple's column
        // order.
        return tuple.getLongField(23);
    }

    /**
     * Create a object for the view item preview fragment
     */
    public abstract Object createItemPreviewFragment(Tuple item);

    /**
     * Creates a object for the collection view item preview fragment
     */
    public abstract Object createCollectionItemPreviewFragment();

    /**
     * True if items of this media type supports being zoomed in the preview screen, false
     * otherwise.
     */
    public abstract boolean isItemZoomableInPreviewScreen();

    /**
     * True if items of this media type can use a full-size binary for visualization in the
     * preview screen.
     */
    public abstract boolean getUseFullSizeItemInPreviewScreen();

    public abstract OpenItemScreenController createOpenItemScreenController();

    /**
     * Create the media provider thumbnails. Not supported by default.
     * @return true if the thumbnail was created
     */
    public boolean createThumbnail(MediaUtils mediaUtils, String path,
            int x, int y, boolean keepAspectRatio, ThumbnailCreationInfo thumbInfo) {
        // False by default, meaning no media provider thumbnail was created.
        return false;
    }
}
