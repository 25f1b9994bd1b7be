/*
 * Defines the picture source's metadata tables on top of MediaMetadata. The version 3 layout gains
 * four EXIF columns: width, height, device model and device maker. The version 5 layout gains
 * orientation. During the 2-to-3 migration the base column map is extended, so each of those four
 * columns in the new table is filled from the column of the same name in the version 2 table that
 * PictureMetadataVersion2 describes. The 4-to-5 step runs the base migration first and then adds
 * orientation to both tables.
 */
package com.gallavio.client.source.metadata;

import com.gallavio.storage.SQLTable;
import com.gallavio.util.Log;

import java.util.Map;

@SuppressWarnings("deprecation")
public class PictureMetadata extends MediaMetadata {

    private static final String TAG_LOG = "PictureMetadata";

    // EXIF fields keys for the extra columns
    public static final String METADATA_EXIF_WIDTH = "exif_width";
    public static final String METADATA_EXIF_HEIGHT = "exif_height";
    public static final String METADATA_EXIF_DEVICE_MODEL = "exif_device_model";
    public static final String METADATA_EXIF_DEVICE_MAKER = "exif_device_maker";
    public static final String METADATA_EXIF_ORIENTATION = "exif_orientation";

    protected static final String[] EXTRA_META_DATA_COL_NAMES = {
        METADATA_EXIF_WIDTH,
        METADATA_EXIF_HEIGHT,
        METADATA_EXIF_DEVICE_MODEL,
        METADATA_EXIF_DEVICE_MAKER
    };

    /**
     * Orientation is kept apart from the other EXIF names because it joins the layout only in
     * version 5, through getColNamesV5, and not in version 3.
     */
    protected static final String[] EXTRA_META_DATA_COL_NAMES_5 = {
        METADATA_EXIF_ORIENTATION
     };

    /**
     * Types pair with EXTRA_META_DATA_COL_NAMES by position, so both arrays must keep the same
     * length and order (four entries here) or a column gets the wrong type.
     */
    protected static final int[] EXTRA_META_DATA_COL_TYPES = {
        1,
        1,
        0,
        0,
    };

    /**
     * Single type entry matching the one orientation name in EXTRA_META_DATA_COL_NAMES_5.
     */
    protected static final int[] EXTRA_META_DATA_COL_TYPES_5 = {
        0,
    };

    /**
     * Pictures constructor.
     */
    @Deprecated
    public PictureMetadata() {
        super("pictures");
    }

    @Override
	protected String[] getColNamesV3() {
        // The EXIF names go after the base version 3 names, and getColTypesV3 joins the types in
        // the same order, so names and types stay aligned index by index.
        return join(super.getColNamesV3(), EXTRA_META_DATA_COL_NAMES);
    }

    @Override
	protected int[] getColTypesV3() {
        return join(super.getColTypesV3(), EXTRA_META_DATA_COL_TYPES);
    }

    @Override
	protected String[] getColNamesV5() {
        return join(super.getColNamesV5(), EXTRA_META_DATA_COL_NAMES_5);
    }

    @Override
	protected int[] getColTypesV5() {
        return join(super.getColTypesV5(), EXTRA_META_DATA_COL_TYPES_5);
    }

    @Override
    protected Map<Integer, Integer> createMigrationMapFromVersion2ToVersion3(final SQLTable oldTable, final SQLTable newTable) {
        // The base map already covers the shared columns; each put below adds one entry whose key
        // is the column index in the new table and whose value is the index in the old one.
        Map<Integer, Integer> migrationColIndexMap = super.createMigrationMapFromVersion2ToVersion3(oldTable, newTable);

        // Only these four EXIF columns are mapped; the version 2 creation date column has no
        // entry, so its values are not carried into version 3.
        migrationColIndexMap.put(newTable.getColIndexOrThrow(METADATA_EXIF_WIDTH),
                oldTable.getColIndexOrThrow(METADATA_EXIF_WIDTH));

        migrationColIndexMap.put(newTable.getColIndexOrThrow(METADATA_EXIF_HEIGHT),
                oldTable.getColIndexOrThrow(METADATA_EXIF_HEIGHT));

        migrationColIndexMap.put(newTable.getColIndexOrThrow(METADATA_EXIF_DEVICE_MODEL),
                oldTable.getColIndexOrThrow(METADATA_EXIF_DEVICE_MODEL));

        migrationColIndexMap.put(newTable.getColIndexOrThrow(METADATA_EXIF_DEVICE_MAKER),
                oldTable.getColIndexOrThrow(METADATA_EXIF_DEVICE_MAKER));

        return migrationColIndexMap;
    }

    @Override
    protected MediaMetadataVersion2 createMediaMetadataVersion2() {
        // The version 2 layout of pictures carries the EXIF columns the 2-to-3 migration reads.
        return new PictureMetadataVersion2(sourceTag);
    }

    @Override
    protected void migrateMetadataFromVersion4ToVersion5() {
        // The base migration runs first, so the shared columns are settled before orientation is
        // added.
        super.migrateMetadataFromVersion4ToVersion5();

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Migrating metadata tables from version 4 to 5 for pictures source");
        }

        SQLTable metadataTable = getMetadataTable();
        // The same column goes into the metadata table and the excluded metadata table, so the two
        // keep matching layouts.
        addColumnToTable(metadataTable, METADATA_EXIF_ORIENTATION, "text");

        SQLTable excludedMetadataTable = getExcludedMetadataTable();
        addColumnToTable(excludedMetadataTable, METADATA_EXIF_ORIENTATION, "text");
    }

    @Override
    protected String getMediaTypeDefaultValue() {
        // Media type default used for rows of this source.
        return "picture";
    }
}
