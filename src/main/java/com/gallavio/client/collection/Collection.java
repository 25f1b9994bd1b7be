/*
 * Positional access to a collection; load() fills it, then positions zero to getItemsCount minus
 * one index each accessor.
 */
package com.gallavio.client.collection;

public interface Collection {

    /**
     * Value for an item without a known aspect ratio.
     */
    public static final double NO_ASPECT_RATIO = -1;

    LoadCollectionResult load() throws Exception;

    int getItemsCount();

    ViewTypes.ViewType getItemViewType(int position);

    double getItemAspectRatio(int position);

    MetadataId getMetadataId(int position);

    MetadataItem getMetadataItem(int position);

    String getSmallThumbnailUrl(int position);

    String getBigThumbnailUrl(int position);

    String getMetadataOwnerId(int position);
}
