/*
 * Describes the version 2 layout of the video table. It returns a single duration column as its
 * extra column, with that column's type and constraint kept in one-entry arrays that pair with the
 * name.
 */
package com.gallavio.client.source.metadata;

public class VideoMetadataVersion2 extends MediaMetadataVersion2 {
	
	// Metadata keys
	/** The duration of the video */
	public static final String METADATA_DURATION = "duration";
		
	protected static final String[] EXTRA_META_DATA_COL_NAMES = { 
		METADATA_DURATION};

	protected static final int[] EXTRA_META_DATA_COL_TYPES = {
		1,};

	protected static final int[] EXTRA_META_DATA_COL_CONSTRAINTS = {
		0	};


	public VideoMetadataVersion2(String tableName) {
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
