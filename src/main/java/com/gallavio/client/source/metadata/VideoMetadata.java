/*
 * Defines the video source's metadata on top of MediaMetadata. A single duration column is added
 * to the version 3 layout. During the 2-to-3 migration, the new table's duration column is filled
 * from the duration column of the version 2 table that VideoMetadataVersion2 describes. No version
 * 5 layout or 4-to-5 step is overridden here. The default media type is "video".
 */
package com.gallavio.client.source.metadata;

import com.gallavio.storage.SQLTable;

import java.util.Map;

@SuppressWarnings("deprecation")
public class VideoMetadata extends MediaMetadata {

    // extra Metadata keys
    public static final String METADATA_DURATION = "duration";
    
    protected static final String[] EXTRA_META_DATA_COL_NAMES = {
        METADATA_DURATION
    };

    /**
     * One type entry, matching the single duration name by position.
     */
    protected static final int[] EXTRA_META_DATA_COL_TYPES = {
        1
    };

    /**
     * Videos constructor.
     */
    @Deprecated
    public VideoMetadata() {
        super("videos");
    }

    @Override
	protected String[] getColNamesV3() {
        // Duration goes after the base version 3 names; getColTypesV3 appends its type in the same
        // place, so name and type share one index.
        return join(super.getColNamesV3(), EXTRA_META_DATA_COL_NAMES);
    }

    @Override
	protected int[] getColTypesV3() {
        return join(super.getColTypesV3(), EXTRA_META_DATA_COL_TYPES);
    }

    @Override
    protected Map<Integer, Integer> createMigrationMapFromVersion2ToVersion3(final SQLTable oldTable, final SQLTable newTable) {
        // The base map covers the shared columns; the one put below adds duration, keyed by its
        // index in the new table with its index in the old table as the value.
        Map<Integer, Integer> migrationColIndexMap = super.createMigrationMapFromVersion2ToVersion3(oldTable, newTable);

        migrationColIndexMap.put(newTable.getColIndexOrThrow(METADATA_DURATION),
                oldTable.getColIndexOrThrow(METADATA_DURATION));

        return migrationColIndexMap;
    }

    @Override
    protected MediaMetadataVersion2 createMediaMetadataVersion2() {
        // The version 2 layout of videos carries the duration column the 2-to-3 migration reads.
        return new VideoMetadataVersion2(sourceTag);
    }

    @Override
    protected String getMediaTypeDefaultValue() {
        return "video";
    }
}
