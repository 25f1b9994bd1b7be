package com.gallavio.client.source;

import com.gallavio.storage.Tuple;

/**
 * Implementations return creation info that carries the file path and aspect ratio, so callers can
 * avoid reading the file again.
 */
public interface ThumbnailsFactory {

    /**
     * This suffix is appended to the thumbnail path id for items from excluded metadata, which
     * keeps their files separate.
     */
    String THUMBNAIL_PATH_ID_SUFFIX_FOR_EXCLUDED_METADATA = "_excluded";

    /**
     * Create the thumbnail for an item. If the file already exists it will not create it again.
     * @param item the item
     * @param checkIfExists when true it checks if the file already exists otherwise it overwrites it
     * @param thumbnailCreationInfo the object used to exchange additional info about the thumbnail creation process
     * @return the thumbnail creation info
     */
    ThumbnailCreationInfo createThumbnail(Tuple item, boolean checkIfExists, ThumbnailCreationInfo thumbnailCreationInfo);

    /**
     * Create the lower resolution preview for an item if it supports previews.
     * If the file already exists it will not create it again.
     * @param item the item
     * @param checkIfExists when true it checks if the file already exists otherwise it overwrites it
     * @param thumbnailCreationInfo the object used to exchange additional info about the thumbnail creation process
     * @return the thumbnail creation info
     */
    ThumbnailCreationInfo createPreview(Tuple item, boolean checkIfExists, ThumbnailCreationInfo thumbnailCreationInfo);
}
