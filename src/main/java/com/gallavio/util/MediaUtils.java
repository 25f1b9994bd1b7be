package com.gallavio.util;

import android.net.Uri;

import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.functional.Optional;

import java.io.File;
import java.util.Vector;

/**
 * Platform abstraction for media storage, thumbnails and the media provider; callers get an
 * implementation and never touch the provider directly.
 */
public interface MediaUtils {

    /**
     * Sentinel item id returned when a lookup finds no matching media item; -1 cannot collide with
     * a real row id.
     */
    final static long ITEMID_NOT_FOUND = -1;

    /**
     * Guess removabale sdcard path (if any).
     */
    public Optional<String> guessRemovableSdCardPath();

    /**
     * 
     * @return a vector containing the path of all the storage cards available in the system
     */
    public Vector<String> getAllStorageCardsAvailable();

    /**
     * Obtain the Cache folder to be used (if available).
     */
    public File getCacheDirectory();

    /**
     * Return the preferred image dimension to be used for image preview. This
     * is determined using the display size.
     */
    public Dimension getPreferredPreviewDimension();

    /**
     * Return the preferred image dimension to be used for the image thumbnail.
     */
    public Dimension getPreferredThumbnailDimension();

    /**
     * Resize the image stored in the file passed to the dimensions passed,
     * scaling the image.
     */
    public boolean resizeImage(String filePath,
                               int maxWidth,
                               int maxHeight,
                               final int quality,
                               ThumbnailCreationInfo info);

    /**
     * Resize the image stored in the file passed to the dimensions passed or
     * cutting the image.
     */
    public boolean resizeImage(String filePath,
                               int maxWidth,
                               int maxHeight,
                               int quality,
                               boolean scale,
                               ThumbnailCreationInfo info);

    /**
     * Resize the image stored in the file passed to the dimensions passed,
     * scaling the image. Uses a default quality
     */
    public boolean resizeImage(String filePath,
                               int maxWidth,
                               int maxHeight,
                               ThumbnailCreationInfo info);

    /**
     * Refresh the media provider that handles the given file.
     */
    public void refreshMediaProvider(String filePath);

    /**
     * Delete a media item from the media provider. If the file is not in the
     * media provider no operation is performed.
     */
    public void deleteMediaItemFromProvider(String location, String mimeType);

    /**
     * Creates a thumbnail for the given video file. Video thumbnails are
     * usually generated for the full screen dimension and the returned bitmap
     * has to be adjusted to the required dimension, cutting out the exceeding
     * part.
     */
    public boolean createVideoThumbnail(String filePath,
                                        int resizeWidth,
                                        int resizeHeight,
                                        ThumbnailCreationInfo info);

    /**
     * Verifies if the item is still present on the file system.
     */
    public boolean itemExists(String filePath);

    /**
     * Returns the content of the full path to the DCIM folder (if any) on the
     * device. This folder corresponds to the default folder used to store the
     * pictures (usually /sdcard/DCIM).
     */
    public Vector<String> getDCIMDirectoriesPath();

    /**
     * Returns the content of the full path to the DCIM folders (if any) on the
     * device. From the provided volumePaths get DCIM changing empty media dir name with DCIM media dir name (/media/DCIM).
     * This folders corresponds to the default folders used to store the
     * pictures (usually /sdcard/DCIM).
     */
    public Vector<String> getDCIMDirectoriesPath(Vector<String> volumePaths);

    /**
     * Returns the name of the buckets of the device containing a camera folder
     */
    public Vector<String> getDCIMBuckets();

    /**
     * Returns the full path to the specified bucket that is known to contain
     * camera items (ex. "DCIM").
     */
    public String getDCIMDirectoryPath(String bucket);

    /**
     * Returns the metadata of the given file for a music content.
     */
    public MusicContentMetadata getMusicMetadata(String filePath);

    /**
     * Gets the original duration of a video.
     */
    public long getVideoDuration(long itemId);

    /**
     * Gets the face hint display flag.
     */
    public boolean isFaceHintHasBeenDisplayedForAnyOf(Vector<Long> itemKeys);

    /**
     * Information about the music metadata to be included in the music object type
     */
    class MusicContentMetadata {
        /**
         * Plain holder filled by getMusicMetadata; any field may stay null when the file carries
         * no such tag.
         */
        public String artist;
        public String album;
        /**
         * Genre and track number are explicitly null by default, so callers must check them before
         * use.
         */
        public String genre = null;
        public String trackNumber = null;
        public String duration;
        public String title;
    }

    /**
     * Return the uri associated with the file extracted using FileProvider.
     */
    public Uri getUriFromFileProvider(File file);
}
