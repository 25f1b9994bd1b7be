package com.gallavio.client.source.metadata;

/**
 * Version 2 schema of the music metadata table, adding track columns after the ones declared by
 * MediaMetadataVersion2.
 */
public class MusicMetadataVersion2 extends MediaMetadataVersion2 {
	
	// Metadata keys
	/** The album to which the track belongs */
	public static final String METADATA_TRACK_ALBUM	= "trackAlbum";
	/** The artist of the track */
	public static final String METADATA_TRACK_ARTIST = "trackArtist";
	/** The duration of the track */
	public static final String METADATA_TRACK_DURATION = "trackDuration";
	/** The number of the track inside the album */
	public static final String METADATA_TRACK_NUMBER = "trackNumber";
	/** The genre of the track */
	public static final String METADATA_TRACK_GENRE = "trackGenre";
	/** The title of the track */
	public static final String METADATA_TRACK_TITLE	= "trackTitle";
	/** The codec of the track */
	public static final String METADATA_TRACK_CODEC	= "trackCodec";

	/**
	 * The three extra-column arrays are parallel: entry i of names, types and constraints
	 * describes the same column, so all three must keep the same length and order.
	 */
	protected static final String[] EXTRA_META_DATA_COL_NAMES = { 
			METADATA_TRACK_ALBUM,
			METADATA_TRACK_ARTIST,
			METADATA_TRACK_DURATION,
			METADATA_TRACK_NUMBER,
			METADATA_TRACK_GENRE,
			METADATA_TRACK_TITLE,
			METADATA_TRACK_CODEC};

	/**
	 * Only the duration column uses type 1; every other track field uses type 2.
	 */
	protected static final int[] EXTRA_META_DATA_COL_TYPES = {
			2,
			2,
			1,
			2,
			2,			
			2,
			2	};

	/**
	 * Every extra track column has constraint 0.
	 */
	protected static final int[] EXTRA_META_DATA_COL_CONSTRAINTS = {
			0,
			0,
			0,
			0,
			0, 
			0,	
			0	};


	public MusicMetadataVersion2(String tableName) {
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
