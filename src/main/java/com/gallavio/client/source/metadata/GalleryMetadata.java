/*
 * Gallery variant of media metadata under the "gallery" tag. It adds EXIF size, device,
 * orientation, duration, tags and thumbnail aspect-ratio columns to the version 3 column layout by
 * combining the parent's names and types with its own lists.
 */
package com.gallavio.client.source.metadata;

public class GalleryMetadata extends MediaMetadata {

    public static final String METADATA_EXIF_WIDTH           = "exif_width";
    public static final String METADATA_EXIF_HEIGHT          = "exif_height";
    public static final String METADATA_EXIF_DEVICE_MODEL    = "exif_device_model";
    public static final String METADATA_EXIF_DEVICE_MAKER    = "exif_device_maker";
    public static final String METADATA_EXIF_ORIENTATION     = "exif_orientation";
    public static final String METADATA_DURATION             = "duration";
    // NOTE: Field below is deprecated and remains here for migration purposes
    @Deprecated
    public static final String METADATA_TAGS                 = "tags";
    public static final String METADATA_THUMBNAIL_ASPECT_RATIO = "thumbnail_aspect_ratio";

    /**
     * Kept in step with EXTRA_META_DATA_COL_TYPES entry by entry; the deprecated tags column is
     * still listed, so the table keeps that column.
     */
    protected static final String[] EXTRA_META_DATA_COL_NAMES = new String[] {
        METADATA_EXIF_WIDTH,
        METADATA_EXIF_HEIGHT,
        METADATA_EXIF_DEVICE_MODEL,
        METADATA_EXIF_DEVICE_MAKER,
        METADATA_EXIF_ORIENTATION,
        METADATA_DURATION,
        METADATA_TAGS,
        METADATA_THUMBNAIL_ASPECT_RATIO
    };

    /**
     * Same length and order as EXTRA_META_DATA_COL_NAMES; adding a column to one array without the
     * other would pair names with the wrong types.
     */
    protected static final int[] EXTRA_META_DATA_COL_TYPES = new int[] {
        // Exif width
        1,
        // Exif height
        1,
        // Exif device model
        0,
        // Exif device maker
        0,
        // Exif orientation
        0,
        // Video duration
        1,
        // Video tags
        0,
        // Aspect ratio of image for UI
        1,

    };

    public GalleryMetadata() {
        super("gallery");
    }

    @Override
    protected String[] getColNamesV3() {
        return join(super.getColNamesV3(), EXTRA_META_DATA_COL_NAMES);
    }

    @Override
    protected int[] getColTypesV3() {
        return join(super.getColTypesV3(), EXTRA_META_DATA_COL_TYPES);
    }
}
