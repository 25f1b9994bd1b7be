package com.gallavio.client.source;

/**
 * Class holding supplementary information for the thumbnail/preview creation process. So far it stores the path
 * of the file and its aspect ratio so that we can avoid excessive access to the file system and database.
 */
public class ThumbnailCreationInfo {

    /** The value used in case we do not have enough information about the aspect ratio */
    private static final float ASPECT_RATIO_DEFAULT_VALUE = 1.0F;

    /** Maximum aspect ratio we allow */
    private static final float ASPECT_RATIO_MAX_VALUE = 2.0F;

    /** Min aspect ratio we allow */
    private static final float ASPECT_RATIO_MIN_VALUE = 0.5F;

    /**
     * The aspect ratio is stored as an integer value having the factor equal to this constant, so that
     * some of the float precision is kept.
     */
    private static final int ASPECT_RATIO_MULTIPLY_CONSTANT = 100;

    /**
     * This stays 0 until setAspectRatioInfo is called, so the database value is also 0 until then.
     */
    private float mAspectRatio;

    private String mFilePath;

    /**
     * Instantiates a new instance
     * @param filePath the path of the file which is tied to this flow
     */
    public ThumbnailCreationInfo(String filePath){
        mFilePath = filePath;
    }

    /**
     * Returns the file path that is associated with this instance
     * @return the file path
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Sets the file path which is associated with this instance
     * @param filePath the new path
     */
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Returns the database aspect ratio info - a value suitable to be stored in the database and in the media manager
     * @return the aspect ration in the form of an integer having the factor equal to {@link #ASPECT_RATIO_MULTIPLY_CONSTANT}
     */
    public long getDatabaseAspectRatioInfo() {
        return plainAspectRatioToDb(mAspectRatio);
    }

    /**
     * Returns the plain aspect ratio info - a value suitable for UI usage, as a float value
     * @return the aspect ratio in the form of a float
     */
    public float getPlainAspectRatioInfo() {
        return mAspectRatio;
    }

    /**
     * Sets the width and height of the image which are used to derive the aspect ratio value.
     * @param width the image width
     * @param height the image height
     */
    public void setAspectRatioInfo(int width, int height) {
        mAspectRatio = computeAspectRatio(width, height);
    }

    /**
     * Converts the aspect ratio as it is stored in the database in a 'plain' normalized float value
     * @param dbAspectRatioValue the database value
     * @return the normalized value
     */
    public static float dbAspectRatioToPlainNormalized(long dbAspectRatioValue) {
        // Zero is passed through unclamped. Clamping it would turn it into 0.5 and hide the
        // missing value.
        if (dbAspectRatioValue == 0) {
            //protection against 0 values which in the UI will mean that the image aspect ratio is completely broken and
            // we won't be able to display it
            return 0.0f;
        }
        // For example, 150 gives 1.5 and 400 gives 4.0, which is clamped to 2.0.
        float ar = dbAspectRatioValue / ((float) ASPECT_RATIO_MULTIPLY_CONSTANT);
        return getAspectRatioWithinThreshold(ar);
    }

    /**
     * Computes the aspect ratio of an image starting from its width and height
     * @param width the width of the image
     * @param height the height of the image
     * @return the aspect ratio of the image
     */
    public static float computeAspectRatio(int width, int height) {
        // No guard on height. A height of 0 gives Infinity, or NaN when both are 0, rather than an
        // exception.
        float aspectRatio = width / (float) height;
        return aspectRatio;
    }

    /**
     * Clamps to the range from 0.5 to 2.0. NaN fails both comparisons and passes through
     * unchanged.
     */
    private static float getAspectRatioWithinThreshold(float aspectRatio) {
        if (aspectRatio > ASPECT_RATIO_MAX_VALUE) {
            aspectRatio = ASPECT_RATIO_MAX_VALUE;
        } else if (aspectRatio < ASPECT_RATIO_MIN_VALUE) {
            aspectRatio = ASPECT_RATIO_MIN_VALUE;
        }
        return aspectRatio;
    }

    /**
     * Computes the aspect ration of an image starting from its width and height with constraints: the aspect ratio
     * will be between {@link #ASPECT_RATIO_MIN_VALUE} and {@link #ASPECT_RATIO_MAX_VALUE}.
     * @param width the width of the image
     * @param height the height of the image
     * @return the within constraints aspect ratio
     */
    public static float computeAspectRatioWithinThreshold(int width, int height) {
        float aspectRatio = computeAspectRatio(width, height);
        return getAspectRatioWithinThreshold(aspectRatio);
    }

    public static float getDefaultAspectRatio() {
        return ASPECT_RATIO_DEFAULT_VALUE;
    }

    /**
     * Converts the aspect ratio as 'plain normalized' fload value in a value suitable to be saved in the database
     * @param plainNormalizedValue the aspect ratio normalized float value; expected to have the value between
     * {@link #ASPECT_RATIO_MIN_VALUE} and {@link #ASPECT_RATIO_MAX_VALUE}
     * @return the aspect ratio in the form of an integer, having enough precision
     */
    public static long plainAspectRatioToDb(float plainNormalizedValue) {
        // Casting truncates toward zero, so 1.777 becomes 177. Converting back gives 1.77, not the
        // original value.
        return (long) (ASPECT_RATIO_MULTIPLY_CONSTANT * plainNormalizedValue);
    }

    /**
     * An utility version of the {@link #setAspectRatioInfo(int, int)} method, for easier way of creating a new instance
     */
    public ThumbnailCreationInfo withAspectRatioInfo(int width, int height) {
        setAspectRatioInfo(width, height);
        return this;
    }
}
