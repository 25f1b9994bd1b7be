/*
 * Describes the version 2 layout of the picture table. Five EXIF columns are returned to
 * MediaMetadataVersion2 as extra columns. Their types and constraints sit in arrays that pair with
 * the names by position.
 */
package com.gallavio.client.source.metadata;

public class PictureMetadataVersion2 extends MediaMetadataVersion2 {
	
	// EXIF fields keys for the extra columns
	public static final String METADATA_WIDTH			= "exif_width";
	public static final String METADATA_HEIGHT			= "exif_height";
	/**
	 * Creation date exists only in this layout; PictureMetadata's 2-to-3 map copies the other four
	 * EXIF columns and leaves this one behind.
	 */
	public static final String METADATA_CREATION_DATE	= "exif_creation_date";
	public static final String METADATA_DEVICE_MODEL	= "exif_device_model";
	public static final String METADATA_DEVICE_MAKER	= "exif_device_maker";
	
	// Extra column names
	protected static final String[] EXTRA_META_DATA_COL_NAMES = {
		METADATA_WIDTH,
		METADATA_HEIGHT,
		METADATA_CREATION_DATE,
		METADATA_DEVICE_MODEL,
		METADATA_DEVICE_MAKER
	};

	/**
	 * Entry i of the types array and of the constraints array both describe
	 * EXTRA_META_DATA_COL_NAMES[i], so adding a column means adding an entry to all three arrays.
	 */
	protected static final int[] EXTRA_META_DATA_COL_TYPES = {
		1,
		1,
	 	1,
		0,
		0,
	};

	protected static final int[] EXTRA_META_DATA_COL_CONSTRAINTS = {
		0,
		0,
		0,
		0,
		0
	};

	public PictureMetadataVersion2(String tableName) {
		super(tableName);
	}

	@Override
	protected String[] getExtraColNames() {
		return EXTRA_META_DATA_COL_NAMES;
	}

	@Override
	protected int[] getExtraColTypes() {
		return EXTRA_META_DATA_COL_TYPES;
	}

	@Override
	protected int[] getExtraColConstraints() {
		return EXTRA_META_DATA_COL_CONSTRAINTS;
	}
}
