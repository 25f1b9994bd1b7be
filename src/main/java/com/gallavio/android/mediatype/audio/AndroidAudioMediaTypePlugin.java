/*
 * Supplies the Android side of the audio media type: the public music folder as the default local
 * directory, the preview fragments, one thumbnail view per layout, the MediaStore audio URI and a
 * content resolver. It also fills a freshly created item tuple with track metadata.
 * fillItemWithMetadata reads the item's path and name columns and asks the platform MediaUtils for
 * the file's music tags. It falls back to the file name without its extension for the title and
 * writes only the values that are present. Every factory that takes a Screen casts it to Activity,
 * so the screen passed in must be an Activity.
 */
package com.gallavio.android.mediatype.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.gallavio.android.activities.CollectionItemPreviewFragment;
import com.gallavio.android.activities.SourceHolderFragment;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.mediatype.MediaTypeContentResolver;
import com.gallavio.client.mediatype.audio.AudioMediaTypePlugin;
import com.gallavio.client.source.EmptyCallback;
import com.gallavio.client.source.ThumbnailsFactory;
import com.gallavio.client.source.local.LocalItemMetadataFiller;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.StringUtil;

import java.io.File;

public class AndroidAudioMediaTypePlugin extends AudioMediaTypePlugin {

    @Override
    public File getLocalDefaultDirectory() {

        // The shared external music folder is the default local directory for audio.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

    }

    @Override
    public Object createItemPreviewFragment(Tuple currentItem) {
        return new SourceHolderFragment();
    }

    @Override
    public Object createCollectionItemPreviewFragment() {
        return new CollectionItemPreviewFragment();
    }

    @Override
    public ThumbnailView createMosaicThumbnailViewFromScreen(Screen screen) {
        // The cast throws ClassCastException if the Screen is not an Activity; mosaic and grid
        // layouts both get the same square view.
        return new AudioSquareThumbnailView((Activity)screen);
    }

    @Override
    public ThumbnailView createOperationsThumbnailViewFromScreen(Screen screen) {
        return new AudioOperationThumbnailView((Activity)screen);
    }

    @Override
    public ThumbnailView createGridThumbnailViewFromScreen(Screen screen) {
       return new AudioSquareThumbnailView((Activity)screen);
    }

    @Override
    public ThumbnailView createListThumbnailViewFromScreen(Screen screen) {
        return new AudioRowThumbnailView((Activity)screen);
    }

    @Override
    public ThumbnailView createLabelThumbnailViewFromScreen(Screen screen) {
        return new AudioLabelThumbnailView((Activity)screen);
    }

    @Override
    public ThumbnailView createFamilyThumbnailViewFromScreen(Screen screen) {
        // The family layout reuses the square view but turns selection marks off.
        return new AudioSquareThumbnailView((Activity)screen).withMarksDisabled();
    }

    @Override
    public ThumbnailView createCoverThumbnailViewFromScreen(Screen screen) {
        // Audio has no cover view, so callers receive null here.
        return null;
    }

    @Override
    public Object getMediaProviderUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public MediaTypeContentResolver createMediaTypeContentResolver(Controller controller, Object context) {
        // The untyped context must be an Android Context, or the cast throws.
        return new AudioMediaTypeContentResolver(controller, (Context)context);
    }

    /**
     * Fill the new item with metadata from the file
     * @param newItem the new item to fill
     * @param newItemFile the file to extract metadata from
     */
    @Override
    public LocalItemMetadataFiller.MetadataCommittedCallback fillItemWithMetadata(Tuple newItem, File newItemFile,
                                                                                  boolean hasFsItems,
                                                                                  boolean asynch,
                                                                                  ThumbnailsFactory thumbnailsFactory) {
        
        // We extract the following information:
        // trackTitle, trackAlbum, trackArtist, trackNumber, trackGenre, trackDuration
        
        String path = newItem.getStringField(newItem.getColIndexOrThrow("item_path"));
        // getColIndexOrThrow throws if the tuple lacks the column; the name is kept for the title
        // fallback below.
        String origName = newItem.getStringField(newItem.getColIndexOrThrow("name"));

        //the path should be ok however we'll make sure that the protocol is not present
        if (path.startsWith("file://")) {
            // Take out the protocol
            path = path.substring(7);
        }

        MediaUtils mediaUtils = PlatformFactory.createMediaUtils();
        // If no metadata comes back (null), every track field stays null and only the fallback
        // title can be written.
        MediaUtils.MusicContentMetadata musicContent = mediaUtils.getMusicMetadata(path);
        String trackTitle = null;
        String trackArtist = null, trackAlbum = null, trackDuration = null;
        String trackNumber = null, trackGenre = null;
        if (musicContent != null) {
            trackTitle = musicContent.title;
            trackAlbum = musicContent.album;
            trackArtist = musicContent.artist;
            trackDuration = musicContent.duration;
            trackNumber = musicContent.trackNumber;
            trackGenre = musicContent.genre;
        }
        
        // A missing or empty tag title is replaced by the file name, e.g. "song.live.mp3" gives
        // "song.live"; a null or empty name yields null and no title is written.
        if (StringUtil.isNullOrEmpty(trackTitle)) {
            // Use the name of the file withouth the extension
            trackTitle = stripExtension(origName);
        }

        // Fill the tuple with the metadata we found
        addFieldIfNotEmpty(newItem, "trackTitle", trackTitle);
        // Null or empty values leave the tuple column untouched instead of overwriting it.
        addFieldIfNotEmpty(newItem, "trackAlbum", trackAlbum);
        addFieldIfNotEmpty(newItem, "trackArtist", trackArtist);
        addFieldIfNotEmpty(newItem, "trackNumber", trackNumber);
        addFieldIfNotEmpty(newItem, "trackGenre", trackGenre);
        // Duration is stored as a long only when a string was found; an unparsable value such as
        // "abc" is caught and stored as 0.
        if (StringUtil.isNotNullNorEmpty(trackDuration)) {
            long duration = 0;
            try {
                duration = Long.parseLong(trackDuration);
            } catch (Exception e) {
            }
            newItem.setField(newItem.getColIndexOrThrow("trackDuration"), duration);
        }
        // The tuple is filled synchronously before returning, so the caller gets an EmptyCallback.
        return new EmptyCallback();
    }
    
    /**
     * The value is added to the tuple only if the value is not null nor empty
     * @param tuple
     * @param columnName
     * @param value 
     */
    private void addFieldIfNotEmpty(Tuple tuple, String columnName, String value) {
        // Both null and "" are skipped; the column must exist only when a value is actually
        // written.
        if (StringUtil.isNotNullNorEmpty(value)) {
            tuple.setField(tuple.getColIndexOrThrow(columnName), value);
        }
    }
    
    /**
     * Strip the extension from the name passed and return that value.
     * @param filename
     * @return The file name without extension
     */
    private String stripExtension(String filename) {
        // Null or empty input gives null, which addFieldIfNotEmpty then ignores.
        if (StringUtil.isNullOrEmpty(filename)) {
            return null;
        }
        // Only the last extension is cut: "a.b.mp3" gives "a.b", a name without a dot is returned
        // unchanged, and ".mp3" gives "", which is also not written.
        int index = filename.lastIndexOf(".");
        if (index == -1) {
            return filename;
        }
        String path = filename.substring(0, index);

        return path;
    }

    @Override
    public int getChromeCastMediaType() {
        return 3;
    }
}
