/*
 * Music variant of media metadata under the "music" tag, with "audio" as the default media type.
 * It adds seven track columns to the version 3 layout and copies them across in the version 2 to
 * version 3 migration map. It supplies MusicMetadataVersion2 as the handler for the older schema.
 */
package com.gallavio.client.source.metadata;

import com.gallavio.storage.SQLTable;

import java.util.Map;

public class MusicMetadata extends MediaMetadata {
    
    public static final String METADATA_TRACK_ALBUM          = "trackAlbum";
    public static final String METADATA_TRACK_ARTIST         = "trackArtist";
    public static final String METADATA_TRACK_DURATION       = "trackDuration";
    public static final String METADATA_TRACK_NUMBER         = "trackNumber";
    public static final String METADATA_TRACK_GENRE          = "trackGenre";
    public static final String METADATA_TRACK_TITLE          = "trackTitle";
    public static final String METADATA_TRACK_CODEC          = "trackCodec";

    protected static final String[] EXTRA_META_DATA_COL_NAMES = new String[] {
        METADATA_TRACK_ALBUM,
        METADATA_TRACK_ARTIST,
        METADATA_TRACK_DURATION,
        METADATA_TRACK_NUMBER,
        METADATA_TRACK_GENRE,
        METADATA_TRACK_TITLE,
        METADATA_TRACK_CODEC
    };

    /**
     * One type code per name in EXTRA_META_DATA_COL_NAMES, in the same order, so the two arrays
     * must change together.
     */
    protected static final int[] EXTRA_META_DATA_COL_TYPES = new int[] {
        // Album
        2,
        // Artist
        2,
        // Duration
        1,
        // Track
        2,
        // Genre
        2,
        // Title
        2,
        // Codec
        2
    };
    
    public MusicMetadata() {
        super("music");
    }

    @Override
    protected String[] getColNamesV3() {
        return join(super.getColNamesV3(), EXTRA_META_DATA_COL_NAMES);
    }

    @Override
    protected int[] getColTypesV3() {
        return join(super.getColTypesV3(), EXTRA_META_DATA_COL_TYPES);
    }

    /**
     * Starts from the parent's map and adds one entry per track column. Each key is the column
     * index in the new table and each value is the index of the same-named column in the old one.
     * Both are found by name, so positions may differ: trackAlbum at 30 in the new table and 25 in
     * the old gives the entry 30 to 25.
     */
    @Override
    protected Map<Integer, Integer> createMigrationMapFromVersion2ToVersion3(SQLTable fromTable, SQLTable toTable) {
        Map<Integer, Integer> migrationMap = super.createMigrationMapFromVersion2ToVersion3(fromTable, toTable);

        migrationMap.put(toTable.getColIndexOrThrow(METADATA_TRACK_ALBUM),
                fromTable.getColIndexOrThrow(METADATA_TRACK_ALBUM));
        migrationMap.put(toTable.getColIndexOrThrow(METADATA_TRACK_ARTIST),
                fromTable.getColIndexOrThrow(METADATA_TRACK_ARTIST));
        migrationMap.put(toTable.getColIndexOrThrow(METADATA_TRACK_DURATION),
                fromTable.getColIndexOrThrow(METADATA_TRACK_DURATION));
        migrationMap.put(toTable.getColIndexOrThrow(METADATA_TRACK_NUMBER),
                fromTable.getColIndexOrThrow(METADATA_TRACK_NUMBER));
        migrationMap.put(toTable.getColIndexOrThrow(METADATA_TRACK_GENRE),
                fromTable.getColIndexOrThrow(METADATA_TRACK_GENRE));
        migrationMap.put(toTable.getColIndexOrThrow(METADATA_TRACK_TITLE),
                fromTable.getColIndexOrThrow(METADATA_TRACK_TITLE));
        migrationMap.put(toTable.getColIndexOrThrow(METADATA_TRACK_CODEC),
                fromTable.getColIndexOrThrow(METADATA_TRACK_CODEC));

        return migrationMap;
    }

    /**
     * Passes this object's sourceTag so the version 2 handler works on the same source tag.
     */
    @Override
    public MediaMetadataVersion2 createMediaMetadataVersion2() {
        return new MusicMetadataVersion2(sourceTag);
    }

    @Override
    protected String getMediaTypeDefaultValue() {
        return "audio";
    }
}
