/*
 * Android-side media helpers built around one application context. They decode, downscale, crop,
 * rotate and save images and video frames as JPEG thumbnails, find storage mount points and DCIM
 * folders (creating DCIM and its Camera subfolder when absent), and query or update the system
 * MediaStore for item ids, thumbnails, durations, audio metadata, genres and content URIs.
 * Thumbnail creation runs from resizeImage or createVideoThumbnail through the private decode and
 * scale helpers into saveToFile, and records the final size on the ThumbnailCreationInfo before
 * writing. cropImage and rotateImage recycle the bitmap they receive, so callers must keep only
 * the returned one. One static flag, shared by all instances, stops repeated waiting for video
 * durations after a failure.
 */
package com.gallavio.platform.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.FaceDetector;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import be.basecompany.basecloud.R;

import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.functional.Optional;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.util.BaseMediaUtils;
import com.gallavio.util.Dimension;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.Pair;
import com.gallavio.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Media utilities for Android devices
 *
 */
public class AndroidMediaUtils extends BaseMediaUtils {

    /** Log tag */
    private static final String TAG_LOG = AndroidMediaUtils.class.getSimpleName();

    /**
     * Prefix that itemExists requires and strips before checking the file system; a plain path
     * without it is reported as not existing.
     */
    private static final String FILE_PROTOCOL = "file://";

    /** Reference of the application context */
    private Context appContext;

    /**
     * Static, so it is shared by every instance: getVideoDuration sets it to false after any
     * lookup that ends with a zero duration, and nothing in this class sets it back to true, so
     * later calls make a single query without sleeping.
     */
    private static boolean waitForVideoDuration = true;

    /**
     * Gets a reference over application's context
     * @param context reference of the application context
     */
    public AndroidMediaUtils(Context context) {
        // Stored as given; most methods below dereference it, and several check it for null and
        // throw IllegalStateException before touching the content resolver.
        appContext = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredThumbnailDimension() {
        // Sizes come from dimension resources converted to whole pixels for the current display
        // density, so the result differs between screen densities.
        Resources res = appContext.getResources();
        return new Dimension(res.getDimensionPixelSize(R.dimen.common_thumbnail_pixel_width),
                res.getDimensionPixelSize(R.dimen.common_thumbnail_pixel_height));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredPreviewDimension() {
        // Same resource-based lookup as the thumbnail size, using the preview dimension entries
        // instead.
        Resources res = appContext.getResources();
        return new Dimension(res.getDimensionPixelSize(R.dimen.common_preview_pixel_width),
                res.getDimensionPixelSize(R.dimen.common_preview_pixel_height));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean resizeImage(String sourceFile, int reqWidth, int reqHeight,
                               ThumbnailCreationInfo thumbnailCreationInfo){

        // An orientation of 0 means no rotation, because the full overload rotates only when
        // orientation is greater than zero.
        return resizeImage(sourceFile, reqWidth, reqHeight, 0, thumbnailCreationInfo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean resizeImage(String sourceFile, int reqWidth, int reqHeight, int orientation
            , ThumbnailCreationInfo thumbnailCreationInfo) {
        // Passes cropImage as false, so the result keeps the source aspect ratio and may be larger
        // than the requested box on one side.
        return resizeImage(sourceFile, reqWidth, reqHeight, orientation, false, thumbnailCreationInfo);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean resizeImage(String sourceFile, int reqWidth, int reqHeight, int orientation
            , boolean cropImage, ThumbnailCreationInfo thumbnailCreationInfo) {
        // Thumbnail creation runs in two decoding passes: first only the bounds are read, then the
        // image is decoded with a power-of-two sample size, scaled so both sides are at least the
        // requested ones, optionally center-cropped and rotated, and finally written as JPEG to
        // the path held by thumbnailCreationInfo.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Resizing image " + sourceFile + " to destination " +
                    thumbnailCreationInfo.getFilePath() + " with new size " + reqWidth + "x" + reqHeight);
        }
        BitmapFactory.Options options;
        InputStream inputStream = null;
        int orientedWidth = 0;
        int orientedHeight = 0;
        try {
            Bitmap bmp = null;

            // The source is opened twice through this adapter, once per decoding pass, because the
            // first stream is fully consumed by the bounds-only decode.
            FileAdapter file = new FileAdapter(sourceFile);
            options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;

            inputStream = file.openInputStream();
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Original image size " + options.outWidth + "x" + options.outHeight);
            }
            orientedWidth = options.outWidth;
            orientedHeight = options.outHeight;

            // True when the source is smaller than the request in either dimension; it is passed
            // as the filter flag to createScaledBitmap below.
            boolean isScaleUp = (orientedWidth < reqWidth || orientedHeight < reqHeight);
            options.inJustDecodeBounds = false;

            // Doubles the sample size while halving again would still leave both sides strictly
            // larger than requested. For a 4000x3000 source and a 200x150 request the loop goes 1,
            // 2, 4, 8, 16 and stops because 3000/32 = 93 is not above 150, giving a decode of
            // about 250x187.
            int scale = 1;
            while (orientedHeight / (2 * scale) > reqHeight && orientedWidth / (2* scale) > reqWidth) {
                scale *= 2;
            }
            inputStream = file.openInputStream();

            // Decode the bitmap with inSampleSize set
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = scale;
            options.inPurgeable = true;
            // The decoder returns null for data it cannot read, which ends the method with false
            // before anything is written.
            bmp = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();

            if (bmp == null) {
                return false;
            }

			if (Log.isLoggable(Log.TRACE)) {
				Log.trace(TAG_LOG, "Decoded image size " + bmp.getWidth() + "x" + bmp.getHeight() + " (sample size " + scale + ")");
			}
			Bitmap scaledBmp = bmp;
			// Scaling happens only when both sides exceed the request; otherwise the decoded
			// bitmap is kept as is, even if one side is still larger.
			if ((bmp.getHeight() > reqHeight) && (bmp.getWidth() > reqWidth)) {
				int newWidth = 0;
				int newHeight = 0;


				if (Log.isLoggable(Log.TRACE)) {
					Log.trace(TAG_LOG, "newh/oldh = " + ((double)reqHeight)*1.0 /(double)bmp.getHeight() + " neww/oldw "
											+ ((double)reqWidth)*1.0/ (double)bmp.getWidth());
				}

				// Tries fitting the height first. With a decoded 250x187 and a 200x150 request,
				// newWidth = 250*150/187 = 200, which is at least 200, so the result is 200x150.
				newWidth = bmp.getWidth() * reqHeight / bmp.getHeight();
				if (newWidth >= reqWidth)	{
					scaledBmp = Bitmap.createScaledBitmap(bmp, newWidth, reqHeight, isScaleUp);
					bmp.recycle();
				}
				else {
					// Reached when fitting the height would leave the width too narrow; fitting
					// the width instead gives a height at least reqHeight, so both sides still
					// cover the request and the later crop stays inside the bitmap.
					newHeight = bmp.getHeight() * reqWidth / bmp.getWidth();
					scaledBmp = Bitmap.createScaledBitmap(bmp, reqWidth, newHeight, isScaleUp);
					bmp.recycle();
				}
				if (Log.isLoggable(Log.TRACE)) {
					Log.trace(TAG_LOG, "Resized image size " + scaledBmp.getWidth() +
								"x" + scaledBmp.getHeight());
				}
				if (cropImage) {
					// cropImage recycles the scaled bitmap it receives and returns a new one of
					// exactly reqWidth x reqHeight.
					scaledBmp = cropImage(reqWidth, reqHeight, scaledBmp);
				}
			}
			else {
				if (Log.isLoggable(Log.DEBUG)) {
					Log.debug(TAG_LOG, "picture does not need to be resized");
				}
				scaledBmp = bmp;
			}

            if (orientation > 0) {
                // Rotation happens after scaling and cropping, so a 90 or 270 degree turn swaps
                // the final width and height.
                scaledBmp = rotateImage(orientation, scaledBmp);
            }
            // Aspect info is taken from the final bitmap after any rotation, so it matches what
            // saveToFile writes.
            thumbnailCreationInfo.setAspectRatioInfo(scaledBmp.getWidth(), scaledBmp.getHeight());
            boolean res = saveToFile(scaledBmp, thumbnailCreationInfo.getFilePath());

            if (scaledBmp != null) {
                scaledBmp.recycle();
            }


            return res;
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Cannot create image thumbnail", ioe);
        } catch (OutOfMemoryError oome) {
            // The error is rethrown with the source and requested sizes in its message instead of
            // being swallowed, so callers still see the memory failure.
            throw new OutOfMemoryError("Error resizing bitmap from " + imageSizeToString(orientedWidth, orientedHeight) + " to " + imageSizeToString(reqWidth, reqHeight));
        } finally {
            // Closes the second stream when an exception interrupts the method before its explicit
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.error(TAG_LOG, "Cannot close input stream", e);
                }
            }
        }
        // Reached only after an IOException was logged.
        return false;
    }

    private String imageSizeToString(int imageWidth, int imageHeight) {
        // Formats a size as, for example, "(4000, 3000)" for the memory error message.
        return "(" + imageWidth + ", " + imageHeight + ")";
    }

    /**
     * This methods will get an array containing paths to all DCIM folders
     * found in the available storage cards.
     *
     * @return a vector of string indicating the paths to the DCIM folder located in the
     * storage cards. If no DCIM directory is found, the vector is empty.
     */
    @Override
    public Vector<String> getDCIMDirectoriesPath() {
        // Combines mount point discovery with the per-mount DCIM lookup below, which may create
        // DCIM folders on the storage it finds.
        Vector<String> mountPoints = getAllStorageCardsAvailable();

        return getDCIMDirectoriesPath(mountPoints);
    }

    /**
     * Collects every visible subdirectory under each DCIM folder, recursing at most four levels
     * below DCIM, since the level limit is 5 and DCIM itself is level 0. Paths are added parent
     * first, then its subtree.
     */
    @Override
    public Vector<String> getDCIMBuckets() {
        Vector<String> buckets = new Vector<String>();
        Vector<String> mountPoints = getDCIMDirectoriesPath();

        if (mountPoints != null && !mountPoints.isEmpty()) {
            for (String mountPoint : mountPoints) {
                // getDCIMDirectoriesPath never returns null, so the null check only guards against
                // an overriding subclass.
                buckets.addAll(collectBuckets(new File(mountPoint), 0, 5));
            }
        }

        return buckets;
    }

    /**
     * Depth-first walk: each child that passes isValidBucket at the next level is added, then its
     * own children are explored. A rejected directory hides its whole subtree.
     */
    private Vector<String> collectBuckets(File base, int currentLevel,
                                          int maxLevelLimit) {
        Vector<String> buckets = new Vector<String>();
        if (isValidBucket(base, currentLevel, maxLevelLimit)) {
            // listFiles returns null when the directory cannot be read, in which case nothing
            // below it is collected.
            File[] files = base.listFiles();
            if (files != null) {
                for (File file : files) {
                    int newLevel = currentLevel + 1;
                    if (isValidBucket(file, newLevel, maxLevelLimit)) {
                        buckets.add(file.getPath());
                        buckets.addAll(collectBuckets(file, newLevel, maxLevelLimit));
                    }
                }
            }
        }
        return buckets;
    }

    private boolean isValidBucket(File file, int level, int maxLevelLimit) {
        // A directory is accepted only below the depth limit, when it is not hidden and its name
        // does not start with a dot, so folders such as ".thumbnails" and everything under them
        // are skipped.
        return level < maxLevelLimit && file != null && file.isDirectory()
                && !file.isHidden() && !file.getName().startsWith(".");
    }

    /**
     * This methods will get an array containing paths to all DCIM folders
     * found in the given mount points.
     *
     * @param mountPoints a vector of strings indicating paths of your mount points
     * @return a vector of string indicating the paths to the DCIM folder located in the
     * mount points. If no DCIM directory is found, the vector is empty.
     */
    @Override
    public Vector<String> getDCIMDirectoriesPath(Vector<String> mountPoints) {
        // Mount points whose lookup returns null or an empty string add nothing, so the result can
        // be shorter than the input.
        Vector<String> DCIMDirs = new Vector<String>();
        if (mountPoints != null && mountPoints.size() > 0) {
            for (String mountPoint : mountPoints) {
                String dcimEntry = getDCIMDirectoryPath(mountPoint);
                if (StringUtil.isNotNullNorEmpty(dcimEntry)) {
                    DCIMDirs.add(dcimEntry);
                }
            }
        }
        // Logging only; the empty vector is returned either way.
        if (DCIMDirs.size() == 0 && Log.isLoggable(Log.DEBUG)) {
            if (mountPoints == null || mountPoints.size() == 0) {
                Log.debug(TAG_LOG, "DCIM directories not found because root path is empty");
            }
            else {
                Log.debug(TAG_LOG, "DCIM directories not found for the given paths");
            }
        }


        return DCIMDirs;
    }


    /**
     * This methods will get the path until the DCIM folder
     * found under specified mount point.
     *
     * @return a string indicating the paths to the DCIM folder located in the mount point
     * provided.
     */
    @Override
    public String getDCIMDirectoryPath(String mountPoint) {
        // A null or empty mount point returns null without touching the file system.
        if (StringUtil.isNullOrEmpty(mountPoint)) {
            if(Log.isLoggable(Log.DEBUG)){
                Log.debug(TAG_LOG,"DCIM directory not found because root path is empty");
            }
            return null;
        }
        String DCIMPath = null;
        File mountPointDir = new File(mountPoint);
        // Mount points that do not exist or are not directories also yield null.
        if (mountPointDir.exists()
                && mountPointDir.isDirectory()) {
            // list returns null on an I/O error, which leaves DCIMPath null.
            String[] list = mountPointDir.list();
            if (list == null) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Cannot find DCIM directory from " + mountPoint);
                }
            } else {
                // Matching is case-insensitive and keeps the spelling found on disk; if several
                // entries match, the last one listed wins.
                for (String itemName : list) {
                    if ("DCIM".equalsIgnoreCase(itemName)) {
                        DCIMPath = mountPoint + File.separator + itemName;
                        if (Log.isLoggable(Log.INFO)) {
                            Log.info(TAG_LOG, "Found DCIM directory: "
                                    + DCIMPath);
                        }
                    }
                }
                // When no DCIM entry exists it is created here, so the method usually returns a
                // path even for a mount point that never had one.
                if (DCIMPath == null) {
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "DCIM directory was not found, creating it");
                    }
                    DCIMPath = mountPoint + File.separator + "DCIM";
                    File file = new File(DCIMPath);
                    file.mkdirs();
                }

                // make sure the camera bucket exists under the DCIM directory
                File cameraBucketFile = new File(DCIMPath + File.separator + "Camera");
                // The contains check is case-sensitive, so a folder found as "dcim" gets no Camera
                // subfolder unless the mount point itself contains "DCIM".
                if (DCIMPath.contains("DCIM") && !cameraBucketFile.exists()) {
                    cameraBucketFile.mkdirs();
                }
            }
        } else {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cannot find DCIM directory from " + mountPoint);
            }
        }

        if (StringUtil.isNullOrEmpty(DCIMPath) && Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "DCIM directory not found from " + mountPoint);
        }

        return DCIMPath;
    }

    /**
     * Searches mount points of salable storage cards.
     *
     * @return a vector mount points
     */
    @Override
    public Vector<String> getAllStorageCardsAvailable(){

        // Mount points come from /proc/mounts on older releases and from the primary external
        // storage directory on newer ones; both paths then add the guessed roots of the app's
        // external files directories and drop duplicates.
        BufferedReader bufReader = null;

        try {

            // The file is opened on every release, so a failure to open it skips both branches and
            // leads to the fallback list at the end.
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            ArrayList<String> storageCards = new ArrayList<String>();
            // Above LOLLIPOP_MR1 the mount table is not parsed at all and only the primary
            // external storage path is used before the guesses are added.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
               storageCards.add(Environment.getExternalStorageDirectory().getPath());
            } else {
                try {
                    while ((line = bufReader.readLine()) != null) {
                        String extStoragePath = Environment
                                .getExternalStorageDirectory()
                                .getPath();

                        // Each mount table line starts with the device and the mount point
                        // separated by spaces. A line that lacks a second token throws, and the
                        // catch below ends the parsing while keeping what was already collected.
                        StringTokenizer tokens = new StringTokenizer(line, " ");
                        tokens.nextToken(); // device
                        String mountPoint = tokens.nextToken(); // mount
                        // point
                        if (mountPoint.equals(extStoragePath)) {
                            storageCards.add(mountPoint);
                        } else if ((line.contains("vfat") || line.contains("/mnt"))
                                && line.contains("/dev/block/vold")
                                && !line.contains("/mnt/secure")
                                && !line.contains("/mnt/asec")
                                && !line.contains("/mnt/obb")
                                && !line.contains("/dev/mapper")
                                && !line.contains("tmpfs")) {
                            // map the media_rw mount point to its /storage path
                            if (mountPoint.contains("/mnt/media_rw")) {
                                // For example "/mnt/media_rw/sdcard1" becomes "/storage/sdcard1".
                                mountPoint = mountPoint.replace("/mnt/media_rw", "/storage");
                            }
                            storageCards.add(mountPoint);
                        }
                    }
                } catch (Exception e) {
                    Log.error(TAG_LOG, "error reading mount points", e);
                }
            }

            // Added to both the parsed and the newer-release lists, so secondary storage reported
            // through the app's external files directories is included either way.
            storageCards.addAll(guessSdCardPath());


            Vector<String> others = new Vector<String>(storageCards.size());
            for (int i = 0; i < storageCards.size(); i++) {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "SD compatible storage founded: " + storageCards.get(i));
                }
                // addDirectory skips a path already present, so each mount point appears once, in
                // the order first found.
                addDirectory(others, storageCards.get(i));
            }

            return others;
        } catch (IOException e) {

        } finally {
            if(bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {

                }
            }
        }
        // Fallback
        Vector<String> others = new Vector<String>();
        // Fallback used only when the mount table could not be opened or read with an IOException:
        // a fixed eMMC mount, the primary external storage, and an "external_sd" folder inside it,
        // each added only if it is an existing directory.
        File sdcard = null;
        sdcard = new File(STORAGE_HTC_INCREDIBLE);
        if (sdcard.exists() && sdcard.isDirectory()) {
            addDirectory(others, STORAGE_HTC_INCREDIBLE);
        }
        // But try also with default path
        sdcard = Environment.getExternalStorageDirectory();
        if (sdcard.exists() && sdcard.isDirectory()) {
            addDirectory(others, sdcard.getPath());
            sdcard = new File(sdcard, STORAGE_EXTERNALSD_PATH);
            if (sdcard.exists() && sdcard.isDirectory()) {
                addDirectory(others, sdcard.getPath());
            }
        }
        return others;
    }

    /**
     * Fixed mount point checked only by the fallback in getAllStorageCardsAvailable.
     */
    private static final String STORAGE_HTC_INCREDIBLE = "/mnt/emmc";
    /**
     * Folder name resolved relative to the primary external storage directory in the fallback.
     */
    private static final String STORAGE_EXTERNALSD_PATH = "external_sd";

    private void addDirectory(Vector<String> container, String path) {
        // Linear containment check, so the vector keeps insertion order without duplicates.
        if (!container.contains(path)) {
            container.add(path);
        }
    }

    private Collection<String> guessSdCardPath() {
        List<String> result = new ArrayList<String>(0);
        try {
            // The returned array can hold null entries for storage volumes that are currently
            // unavailable; those are skipped.
            File[] dirs = ContextCompat.getExternalFilesDirs(appContext, null);

            for (File dir: dirs) {
                if (dir != null) {
                    // Each app-specific directory has the form
                    // <root>/Android/data/<package>/files, so four parent steps reach the storage
                    // root; for example /storage/emulated/0/Android/data/<package>/files gives
                    // /storage/emulated/0.
                    File currentDir = dir.getParentFile().getParentFile().getParentFile().getParentFile();

                    final String absolutePath = currentDir.getPath();

                    result.add(absolutePath);
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "guessing path of external storages: found " + absolutePath);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan, and the roots found before it are still returned.
            Log.info(TAG_LOG, "unable to guess external sd card path.");
        }
        return result;
    }

    /**
     * Only called with a positive orientation from resizeImage, but a zero value also returns the
     * bitmap untouched. The rotation is in degrees and the input bitmap is recycled after the
     * rotated copy exists.
     */
    private Bitmap rotateImage(int orientation, Bitmap bmp) {

        Bitmap cropped = bmp;
        if (orientation != 0) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Rotating image of " + orientation);
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // The filter flag smooths the result; the new bitmap's size already reflects the
            // rotation.
            cropped = Bitmap.createBitmap(bmp, 0, 0,
                    bmp.getWidth(), bmp.getHeight(), matrix,
                    true);
            bmp.recycle();
        }
        return cropped;
    }

    private Bitmap cropImage(int width, int height, Bitmap scaledBmp) {
        // Centers the crop box. For a 267x150 bitmap and a 150x150 request, x = 133 - 75 = 58 and
        // y = 75 - 75 = 0, so the crop covers columns 58 to 207.
        int x = (scaledBmp.getWidth() / 2) - (width / 2);
        int y = (scaledBmp.getHeight() / 2) - (height / 2);

        // Clamping to zero keeps the origin inside the bitmap when it is no larger than the
        // request on that axis; createBitmap still needs the box to fit, which resizeImage
        // guarantees by scaling both sides to at least the requested size first.
        x = (x < 0) ? 0 : x;
        y = (y < 0) ? 0 : y;

        Bitmap cropped =  Bitmap.createBitmap(scaledBmp, x, y, width,
                        height);
        scaledBmp.recycle();

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Cropped image size " + cropped.getWidth() + "x" + cropped.getHeight());
        }
        return cropped;
    }

    /**
     * Gets the id of the media item with the given path on the given provider.
     * @param provider The provider to query
     * @param path The path of the item
     * @return The item id or -1 if the item is not found
     */
    public long getMediaItemIdFromProvider(Uri provider, String path) {
        // Looks up the MediaStore row whose data column equals the given path exactly, returning
        // its _ID, or -1 when the provider returns no cursor or no rows.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "getMediaItemIdFromProvider: " + path);
        }
        if (appContext == null) {
            throw new IllegalStateException("Context is null");
        }
        long itemId = readItemIdFromMediaProvider(provider, appContext, path);
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Found id " + itemId + " for file " + path);
        }
        return itemId;
    }

    /**
     * Gets the path of the thumbnail of the given item from the media provider,
     * or null if it cannot be found.
     */
    public String getMediaProviderThumbnailPath(long itemId, Uri thumbnailsProviderUri, String thumbnailsProviderIdColumn, String thumbnailsProviderThumbnailPathColumn) {
        Cursor thumbnailsCursor = null;
        try {
            if (thumbnailsProviderUri == null) {
                Log.debug(TAG_LOG, "thumbnailsProviderUri is null");
                return null;
            }
            // The selection is built by concatenating the numeric item id, so only rows whose id
            // column equals that number match.
            thumbnailsCursor = appContext.getContentResolver().query(
                    thumbnailsProviderUri,
                    new String[] {thumbnailsProviderThumbnailPathColumn},
                    thumbnailsProviderIdColumn + "=" + itemId, null, null);

            if (thumbnailsCursor != null && thumbnailsCursor.moveToFirst()) {
                String thumbnailPath = thumbnailsCursor.getString(0);
                // A row is used only when its file still exists on disk; a stale entry falls
                // through and returns null.
                if (new File(thumbnailPath).exists()) {
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Found thumbnail from media provider: " + thumbnailPath);
                    }
                    return thumbnailPath;
                }
            }
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Connot find thumbnail from media provider");
            }
        } finally {
            if (thumbnailsCursor != null) {
                thumbnailsCursor.close();
            }
        }
        return null;

    }



    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteMediaItemFromProvider(String path, String mimeType) {
        // The item is removed from the provider only; the file on disk is not touched here.
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "deleteMediaItemFromProvider: " + path);
        }

        if (appContext == null) {
            throw new IllegalStateException("Context is null");
        }

        // Only image, video and audio MIME types map to a provider; any other type deletes
        // nothing.
        Uri providerUri = getProviderUriFromMimeType(mimeType);
        if (providerUri != null) {
            // Rows are matched by the exact value of the "_data" path column, so a path spelled
            // differently than stored deletes nothing.
            int deletedCount = appContext.getContentResolver().delete(providerUri, "_data=?", new String[]{path});
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Items deleted from media provider: " + deletedCount);
            }
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean createVideoThumbnail(String sourceFile, int reqWidth, int reqHeight, ThumbnailCreationInfo thumbnailCreationInfo) {
        // The frame comes from getVideoThumbnail, already scaled to fit the requested box; it is
        // not cropped or rotated like images.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Creating frame from video " + sourceFile + " to destionation " + thumbnailCreationInfo.getFilePath()
                    + " with new size " + reqWidth + "x" + reqHeight);
        }
        if (appContext == null) {
            throw new IllegalStateException("Context is null");
        }
        // A null bitmap here means neither the direct frame extraction nor the MediaStore
        // thumbnail produced an image, and the method returns false without writing a file.
        Bitmap thumbnail = getVideoThumbnail(appContext, sourceFile, reqWidth, reqHeight);
        if (thumbnail != null) {
            thumbnailCreationInfo.setAspectRatioInfo(thumbnail.getWidth(), thumbnail.getHeight());
            return saveToFile(thumbnail, thumbnailCreationInfo.getFilePath());
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getVideoDuration(long idVideo) {
        // Reads the duration column of the video's MediaStore row, retrying up to three times with
        // a one-second sleep when it is still zero. Any lookup that ends at zero turns off waiting
        // for all later calls.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "getVideoDuration for item " + idVideo);
        }

        if (appContext == null) {
            throw new IllegalStateException("Context is null");
        }
        long duration = 0;
        //On some devices the duration is not known yet: retry a few times, waiting between attempts.
        for (int i = 1; i < 4; i++) {
            Uri uri = null;
            String[] selectColumn = new String[] {
                                    MediaStore.Video.VideoColumns._ID,
                                    MediaStore.Video.VideoColumns.DURATION };
            Cursor videoCursor = null;

            try {
                // The id is appended to the external video URI, so only videos on external storage
                // can be found.
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(idVideo));

                videoCursor = appContext.getContentResolver().query(
                                    uri,
                                    selectColumn, null, null, null);

                if (videoCursor == null) {
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Null cursor for gived id");
                    }
                    // A null or empty cursor ends the retries immediately with duration 0, which
                    // also disables waiting for later calls.
                    break;
                }

                if (videoCursor.getCount() == 0) {
                    videoCursor.close();
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "No items for given id");
                    }
                    break;
                }
                videoCursor.moveToFirst();
                duration = videoCursor.getLong(
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));

                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Found duration for video " + uri.toString() + ": " + duration);
                }

                // A positive duration ends the loop at once; zero means the provider has not
                // filled it yet.
                if (duration > 0) {
                    break;
                }

                // After an earlier failure the method does not wait at all, limiting each call to
                // a single query.
                if (!waitForVideoDuration) {
                    //It is not possible getting video duration
                    break;
                }

                try {
                    // The sleep also runs after the third attempt, so a failed lookup with waiting
                    // enabled takes about three seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG,
                            "Waiting some time before a new recalculation of video duration " + i);
                }
            } finally {
                // The empty-cursor case above already closed the cursor, hence the isClosed check
                // before closing again.
                if (videoCursor != null && !videoCursor.isClosed()) {
                    videoCursor.close();
                }
            }
        }
        if (duration == 0) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG,
                        "Cannot get videos duration, avoid multiple queries");
            }
            // Set for every zero result, including a missing row, and shared across instances
            // because the field is static.
            waitForVideoDuration = false;
        }
        return duration;
    }

    private boolean saveToFile(Bitmap bmp, String fileName) {
		if (Log.isLoggable(Log.TRACE)) {
			Log.trace(TAG_LOG, "saveToFile: " + fileName);
		}
        // Null bitmap or empty destination returns false without creating a file.
        if (bmp == null) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cannot save image, null source bitmap");
            }
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cannot save image, null destination file");
            }
            return false;
        }

        OutputStream steam = null;
        try {
            // JPEG quality is fixed at 50 for all thumbnails and video frames written here.
            int quality = 50;
            // FileAdapter opens the destination for writing; an IOException from opening or
            // writing returns false.
            FileAdapter destFile = new FileAdapter(fileName);
            steam = destFile.openOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, steam);
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot save file", e);
            return false;
        } finally {
            if (steam != null) {
                try {
                    steam.close();
                } catch (IOException e) {
                    Log.error(TAG_LOG, "Cannot close output stream", e);
                }
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshMediaProvider(String path) {
        // Uses the stored application context.
        refreshMediaProvider(appContext, path);
    }

    /**
     * Refresh media providers
     */
    public void refreshMediaProvider(Context context, String filePath) {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "refreshMediaProvider: " + filePath);
        }

        // Asks the media scanner to index one file. The connection is asynchronous, so the method
        // waits 200 ms and requests the scan only if it is connected by then; otherwise the file
        // is not scanned. The connection is always disconnected in the finally block.
        MediaScannerConnection msc = null;
        try {
            msc = new MediaScannerConnection(context, null);
            msc.connect();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }

            if (msc.isConnected()) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Requesting scan for file " + filePath);
                }
                // A null MIME type lets the scanner infer the type from the file.
                msc.scanFile(filePath, null);
            }

        } catch (Exception ce) {
            Log.error(TAG_LOG, "Cannot to scan file", ce);
        } finally {
            if (msc != null) {
                msc.disconnect();
            }
        }
    }

    /**
     * Get id of media item on the specified provider
     * @param provider The provider to query to find the media item id
     * @param context The context used to access the content resolver
     * @param path The path of the item to find in media provider
     * @return The item id or invalid value if item is not found
     */
    private long readItemIdFromMediaProvider(Uri provider, Context context, String path) {
        // The image column names are the generic "_id" and "_data" columns shared by MediaStore
        // tables, which is why the same query also works on the video provider used by
        // getVideoThumbnailFromMediaStore.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "readItemIdFromMediaProvider: " + path);
        }
        String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA
        };
        Cursor cursor = context.getContentResolver().query(provider, projection,
                MediaStore.Images.ImageColumns.DATA + "=?",
                new String[]{path}, null);
        if (cursor == null) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Null cursor for file " + path);
            }
            return -1;
        }
        long itemId = -1;
        // When several rows share the path, the first row the provider returns wins.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            itemId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
        }
        cursor.close();


        return itemId;
    }

    /**
     * Returns a cursor of _ID and data path for images whose bucket id is in the given list,
     * ordered by the given sort clause; a null list selects every row. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor getMediaItemsFromProvider(Uri provider, String order, List<Integer> paths) {
        if (appContext == null) {
            throw new IllegalStateException("Context is null");
        }

        // Without storage permission the method logs and returns null instead of querying.
        if (!Permissions.Check.from(appContext).isStoragePermissionGranted()) {
            Log.error(TAG_LOG, () -> "Unable to get media item from provider: storage permission not granted");
            return null;
        }

        String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA
        };

        String bucketSelector = null;
        if (paths != null) {
            // The integers are bucket ids despite the parameter name; for ids 12 and 34 the
            // selection is "bucket_id IN (12,34)".
            bucketSelector = MediaStore.Images.Media.BUCKET_ID + " IN (";
            List<String> pathsStr = new ArrayList<String>();
            for (Integer path : paths) {
                pathsStr.add(String.valueOf(path));
            }
            bucketSelector +=  StringUtil.join(pathsStr, ",");
            bucketSelector += ")";
        }

        return appContext.getContentResolver().query(provider,
                projection,
                bucketSelector, null, order);

    }

    /**
     * Chooses the external content URI by MIME prefix, so "image/jpeg" maps to the images table
     * and "video/mp4" to the video table; any other type returns null after logging.
     */
    private Uri getProviderUriFromMimeType(String mimeType) {
        Uri providerUri = null;
        if (mimeType.startsWith("image/")) {
            providerUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("video/")) {
            providerUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("audio/")) {
            providerUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            Log.error(TAG_LOG, "Unsupported mimeType: " + mimeType);
        }
        return providerUri;
    }

    public static boolean isRecyclable(BitmapDrawable drawable)  {
        // True when the drawable still holds a bitmap that has not been recycled yet.
        return drawable.getBitmap() != null && !drawable.getBitmap().isRecycled();
    }


    /**
     * This method seeks cover art for an album
     * @param path path to file used to find cover art
     * @return The cover art bitmap is it exists. Otherwise, @code null
     */
    public Bitmap getAudioCover (String path) {

        // Finds the album id of the audio file in MediaStore and decodes that album's artwork from
        // the album art content URI; any failure along the way returns null.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Searching album cover for file " + path);
        }

        if (StringUtil.isNullOrEmpty(path)) return null;

        try {
            Uri sArtworkUri = Uri .parse("content://media/external/audio/albumart");
            int albumId = -1;

            // Strips the file URL prefix so the value can match the provider's plain path column.
            if(path.contains("file://")) {
                path = path.replace("file://", "");
            }

            ContentResolver res = appContext.getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[] { MediaStore.Audio.Media.ALBUM_ID };
            // The path is used as a LIKE pattern, so "%" or "_" inside it act as wildcards rather
            // than literal characters.
            String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
            String[] selectionArgs = new String[] { path };
            Cursor cursor = res.query(uri, projection, selection, selectionArgs, null);
            // No matching row leaves albumId at -1, which returns null below.
            if (cursor.moveToFirst()) {
                albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                cursor.close();
            }

            if(albumId == -1) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "No cover art matches album");
                }
                return null;

            }

            // For album id 7 this is the album art URI with "/7" appended.
            Uri pCoverUri = ContentUris.withAppendedId(sArtworkUri, albumId);

            try {
                InputStream in = res.openInputStream(pCoverUri);
                // The BitmapDrawable stream constructor decodes the image; an exception not caught
                // here falls to the outer Throwable catch, which also returns null.
                return new BitmapDrawable(in).getBitmap();
            } catch (IOException ioe) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Cannot find cover for album: " + albumId);
                }
                return null;
            }

        } catch(Throwable th) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Failure while trying to display cover art");
            }
            return null;
        }
    }

    /**
     * This methos will return a drawable to be used to populate a view. The drawable will source either the thumbnail path or the preview
     * path. The preview path is the first picked.
     * @param context The context of the calling activity, service or application
     * @param thumbnailInfo The thumbnail info to be converted to drawable
     * @return The drawable generated from source
     */
    public static Drawable getDrawableFromThumbnailInfo(Context context, ThumbnailsProvider.ThumbnailInfo thumbnailInfo) {
        // Prefers the preview path and falls back to the thumbnail path only when no preview path
        // is set.
        Bitmap bmp = null;

        String path = thumbnailInfo.previewPath == null ? thumbnailInfo.thumbnailPath : thumbnailInfo.previewPath;

        // If decoding fails the bitmap is null and the drawable is created without an image rather
        // than returning null.
        bmp = BitmapFactory.decodeFile(path);

        BitmapDrawable bitmapDrawable =  new BitmapDrawable(context.getResources(), bmp);

        return bitmapDrawable;
    }

    private static Pair<Integer, Integer> extractImageSize(String imagePath) {
        // Reads only the stored width and height; no pixels are decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
    }

    private static int computeMaximumInSize(int width, int height, int maxWidth, int maxHeight) {
        // The sample size is the smaller of the two ratios, never below 1. For a 4000x3000 image
        // and a 3000x3000 region, min(1, 1) gives 1.
        return Math.max(1, Math.min(width / maxWidth, height / maxHeight));
    }

    /**
     * Decodes only a centered part of the image so its width to height ratio matches the given
     * one, cutting equally from both sides of the longer axis; images already within the range
     * keep their full frame.
     */
    public static Bitmap loadToCroppedAspectRatio(String imagePath, float aspectRatio) {
        Pair<Integer, Integer> imageSize = extractImageSize(imagePath);
        int origWidth = imageSize.getLeft();
        int origHeight = imageSize.getRight();

        float width = origWidth;
        float height = origHeight;
        int largestRectWidth = origWidth;
        int largestRectHeight = origHeight;

        float offsetX = 0.0f;
        float offsetY = 0.0f;
        // Too wide: the width is cut to aspectRatio times the height. For 4000x3000 and ratio 1,
        // the region is 3000 wide, diff is 500, and the rectangle runs from x=500 to 3500.
        if (width / height > aspectRatio) {
            largestRectWidth = Math.round(aspectRatio * height);
            float diff = 0.5f * (origWidth - largestRectWidth);
            offsetX += diff;
            width -= diff;
        } else if (width / height < 1/aspectRatio) {
            largestRectHeight = Math.round(aspectRatio * width);
            float diff = 0.5f * (origHeight - largestRectHeight);
            offsetY +=  diff;
            height -= diff;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            opts.inSampleSize = computeMaximumInSize(origWidth, origHeight, largestRectWidth, largestRectHeight);
            BitmapRegionDecoder originalBitmap = BitmapRegionDecoder.newInstance(imagePath, false);
            // Rect takes left, top, right and bottom, which is why width and height were reduced
            // by diff instead of used as sizes.
            return originalBitmap.decodeRegion(new Rect((int)offsetX, (int)offsetY, (int)width, (int)height), opts);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Something went wrong in bitmap decoding. Using the original bitmap " + imagePath, e);
            // On any decoder failure the whole image is decoded with the same sample size, so the
            // result keeps the original aspect ratio.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);

            return bitmap;
        }

    }

    /**
     * @see BaseMediaUtils#getMusicMetadata(String)
     */
    @Override
    public MediaUtils.MusicContentMetadata getMusicMetadata(String absolutePath) {
        // Builds metadata in three steps: genre from the genre membership tables, title, artist,
        // album, duration and track from the audio table, and the track number preferring the
        // file's own tag. Without a matching audio row, only the title is set from the file name.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Searching music metadata of file " + absolutePath);
        }

        if (StringUtil.isNullOrEmpty(absolutePath)) return null;

        // Each genre in the map costs one query in getGenreFromFileName, so this step grows with
        // the number of genres on the device.
        HashMap <String, String> genreMap = getGenreMap();
        MediaUtils.MusicContentMetadata mcMetadata = new MediaUtils.MusicContentMetadata();
        mcMetadata.genre = getGenreFromFileName(absolutePath, genreMap);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(absolutePath);
        final String[] cursorCols = new String[] {
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TRACK,
        };
        // LIKE matching treats "%" and "_" in the path as wildcards.
        final Cursor data = appContext.getContentResolver().query(uri, cursorCols,
                MediaStore.Audio.AudioColumns.DATA + " LIKE ?",
                new String[] { absolutePath }, null);

        if (data != null && data.moveToFirst()) {
            mcMetadata.title = removeUnknownString(data.getString(data.getColumnIndex(cursorCols[0])));
            mcMetadata.artist = removeUnknownString(data.getString(data.getColumnIndex(cursorCols[1])));
            mcMetadata.album = removeUnknownString(data.getString(data.getColumnIndex(cursorCols[2])));
            // Duration is read as a string; a value of "0" becomes null through
            // removeUnknownString.
            mcMetadata.duration = removeUnknownString(data.getString(data.getColumnIndex(cursorCols[3])));

            // The track from the file's tag wins over the provider's TRACK column, and the result
            // is normalised by standardTrackNumber.
            mcMetadata.trackNumber = standardTrackNumber(removeUnknownString(loadTrackFromRetriever(absolutePath, data.getString(data.getColumnIndex(cursorCols[5])))));
        } else {
            // getBasename keeps only the text between the last slash and the last dot, so
            // "/music/song.mp3" gives "song".
            mcMetadata.title = getBasename(absolutePath);
        }
        if (data != null ) {
            if (!data.isClosed()) {
                data.close();
            }
        }

        if(Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Metadata of the file " + mcMetadata.title + ": " + mcMetadata.album + ", "
                                + mcMetadata.artist + ", " + mcMetadata.duration + ", " + mcMetadata.trackNumber + ", "
                                + mcMetadata.genre);
        }

        return mcMetadata;
    }

    /**
     * Returns the CD track number tag from the file when it has one, otherwise the value passed
     * in; any failure to open or read the file also returns that value.
     */
    private String loadTrackFromRetriever(String absolutePath, String defaultValue) {
        try {
            MediaMetadataRetriever metadata =  new MediaMetadataRetriever();
            metadata.setDataSource(absolutePath);

            if (metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER) != null) {
                defaultValue = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                metadata.release();
            }
        } catch (Throwable throwable) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Cannot find metadata from file: " + absolutePath);
            }
        }
        return defaultValue;
    }

    private String removeUnknownString(String inputStr) {
        // The provider's "<unknown>" placeholder and "0" both become null, so a missing value and
        // zero are treated the same.
        if (!"<unknown>".equals(inputStr) && !"0".equals(inputStr)) {
            return inputStr;
        }
        return null;
    }

    private String standardTrackNumber(String trackNum) {
        // Null or empty input returns null, which also keeps charAt below from reading an empty
        // string.
        if (trackNum == null || trackNum.equals("")) {
            return null;
        }
        String res = "";
        // Forms such as "3/12" keep only the part before the separator, giving "3"; a backslash
        // separator is handled the same way.
        if (trackNum.contains("/")) {
            res = trackNum.substring(0, trackNum.indexOf("/"));
        } else if (trackNum.contains("\\")) {
            res = trackNum.substring(0, trackNum.indexOf("\\"));
        } else {
            int i =0;
            boolean zeroFound = false;
            // Without a separator, everything up to and including the first '0' is dropped unless
            // that zero is the last character: "07" gives "7", while "10" and "12" stay unchanged.
            do {
                if(trackNum.charAt(i) == '0') {
                    zeroFound = true;
                }
                i++;
            } while (i < trackNum.length() && !zeroFound);

            res = i != trackNum.length() ? trackNum.substring(i) : trackNum;
        }
        return res;
    }

    private String getGenreFromFileName(String absolutePath, HashMap <String, String> genreMap) {
        String genre = null;
        Cursor genreCursor = null;
        // One query per genre, stopping at the first genre whose member list contains the path.
        // HashMap iteration order is unspecified, so a file listed under several genres may get
        // any one of them.
        for (String genreId : genreMap.keySet()) {
            final String[] cols = new String[] {
                    MediaStore.Audio.AudioColumns.DATA
            };

            genreCursor = appContext.getContentResolver().query(makeGenreUri(genreId) , cols,
                    MediaStore.Audio.AudioColumns.DATA + " LIKE ?",
                    new String[] { absolutePath }, null);
            if (genreCursor != null && genreCursor.getCount() != 0) {
                genre = new String();
                genre = genreMap.get(genreId);
                // Breaking leaves the matching cursor open; the check after the loop closes it.
                break;
            }
            if (genreCursor != null) {
                if (!genreCursor.isClosed()) {
                    genreCursor.close();
                }
            }
        }
        if (genreCursor != null) {
            if (!genreCursor.isClosed()) {
                genreCursor.close();
            }
        }
        return genre;
    }

    private Uri makeGenreUri(String genreId) {
        // Builds the members table of one genre, for example genre id 5 gives the genres content
        // URI followed by "/5/members".
        Uri uri = Uri
                .parse(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI.toString() + "/"
                        + genreId + "/members");
        return uri;
    }

    private HashMap<String, String> getGenreMap() {
        final String[] proj = new String[] {
                MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME
        };
        HashMap<String, String> genreMap = new HashMap<String, String> ();
        Cursor genreCursor = null;
        genreCursor = appContext.getContentResolver().query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, proj, null, null,
                null);
        // Maps each genre _ID to its name; a null cursor or an empty table gives an empty map, so
        // no genre is looked up.
        if (genreCursor != null && genreCursor.moveToFirst()) {
            do {
                genreMap.put(genreCursor.getString(0), genreCursor.getString(1));

            } while (genreCursor.moveToNext());
        }
        if (genreCursor != null) {
            if (!genreCursor.isClosed()) {
                genreCursor.close(); }
        }
        return genreMap;
    }

    private String getBasename(String absolutePath) {
        // The slash search makes a path without slashes start at index 0.
        return absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
    }

    /**
     * @see BaseMediaUtils#itemExists(String)
     */
    @Override
    public boolean itemExists(String absolutePath) {
        if (StringUtil.isNullOrEmpty(absolutePath)) return false;

        boolean itemExists = false;
        String itemUrl = absolutePath;
        if (itemUrl.startsWith(FILE_PROTOCOL)) {
            itemUrl = itemUrl.substring(FILE_PROTOCOL.length());
            File item = new File(itemUrl);
            if (item.exists() && !item.isDirectory()) {
                itemExists = true;
            }
        }

        return itemExists;
    }

    /**
     * Resolves a URI to a local path in three ways: file URIs by their path, URIs whose path
     * contains "vcard" from the whole URI string, and anything else from the "_data" column of the
     * first row the content resolver returns. Every failure, including a missing context, gives
     * null.
     */
    public String getFilePathFromUri(@NonNull Uri uri) {
        try {
            if (appContext == null) {
                return null;
            }
            String res;
            // A URI with the file scheme is treated as a path. Only its path part is used.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                res = new File(uri.getPath()).getAbsolutePath();
                return res;
            } else if(uri.getPath().contains("vcard")) {
                // Here the full URI text, scheme included, is turned into a File, so the result is
                // that string resolved against the process working directory.
                res = new File(uri.toString()).getAbsolutePath();
                return res;
            }

            Cursor cursor = null;
            try {
                cursor = appContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Providers without a "_data" column report index -1, and the method then
                    // returns null.
                    int index = cursor.getColumnIndex("_data");
                    if (index != -1) {
                        res = cursor.getString(index);
                        return res;
                    }
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, "unable to get cursor while trying to query uri and get file path. Uri is "+uri, e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return null;
        } catch (Exception e) {
            // Covers failures outside the query, such as a URI whose path is null.
            return null;
        }
    }

    /**
     * Multiplies by the display density and truncates, so 10 dip at density 1.5 gives 15 px and at
     * density 2.75 gives 27 px.
     */
    public int dipToPx(int dip) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        return (int) (dip * scale);
    }

    public int pxToDip(int pixel) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        // This divides by density and rounds, the inverse of dipToPx. For example, 3 at
        // density 1.5 gives 2.
        return (int) (pixel / scale + 0.5f);
    }

    /**
     * Get a video thumbnail from media store provider.
     * @param context The context
     * @param filePath file path of the video file to get thumbnail
     * @param requestedWidth desired width of thumbnail
     * @param requestedHeight desired height of thumbnail
     * @return the bitmap or null if it is not possible to get it
     */
    private Bitmap getVideoThumbnail(Context context, String filePath, int requestedWidth, int requestedHeight) {
        // Requests larger than 96 on both sides use the larger MINI_KIND frame; anything else uses
        // the small MICRO_KIND one.
        int kindThumbnail;
        if (requestedWidth > 96 && requestedHeight > 96) {
            kindThumbnail = MediaStore.Images.Thumbnails.MINI_KIND;
        } else {
            kindThumbnail = MediaStore.Images.Thumbnails.MICRO_KIND;
        }
        Bitmap bitmap = null;
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Try to obtain a video thumbnail with newer API 8 way for file " + filePath);
        }
        // Extracts a frame directly from the file; when this fails the MediaStore thumbnail for
        // the same video is tried.
        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kindThumbnail);

        if (bitmap == null) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cannot create video thumbnail, back to previous way");
            }
            return getVideoThumbnailFromMediaStore(context, filePath, requestedWidth, requestedHeight);
        }
        return resizeVideoThumbnail(bitmap, requestedWidth, requestedHeight);
    }

    private Bitmap getVideoThumbnailFromMediaStore(Context context, String filePath, int requestedWidth,
            int requestedHeight) {
        int kindThumbnail;
        Bitmap bitmap;
        Log.debug(TAG_LOG, "Requiring id for video thumbnail " + filePath);
        // The video's provider id is looked up by exact path match in the external video table.
        long id = getMediaItemIdFromProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filePath);
        if (-1 == id) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cannot find id for file " + filePath);
            }

            return null;
        }

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Video Media Provider id is " + id);
        }
        // Same 96 pixel threshold as in getVideoThumbnail.
        if (requestedWidth > 96 && requestedHeight > 96) {
            kindThumbnail = MediaStore.Images.Thumbnails.MINI_KIND;
        } else {
            kindThumbnail = MediaStore.Images.Thumbnails.MICRO_KIND;
        }
        // MediaStore may generate the thumbnail if it does not exist yet, which can take time.
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                id, kindThumbnail, null);

        if (bitmap == null) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Invalid video bitmap, it's null");
            }
            return bitmap;
        }

        return resizeVideoThumbnail(bitmap, requestedWidth, requestedHeight);
    }

    /**
     * Scales the frame to fit the requested box while keeping its ratio: landscape frames keep the
     * requested width, others keep the requested height. For a 320x240 frame and a 200x200
     * request, the height becomes 240*200/320 = 150, giving 200x150. The input bitmap is not
     * recycled.
     */
    private Bitmap resizeVideoThumbnail(Bitmap bitmap, int width, int height) {

        Bitmap bmp = null;
        if(bitmap == null) {
            return null;
        }
        try {

            //resize video thumbnail to desired height and width, keeping the aspect ratio
            if(bitmap.getWidth() > bitmap.getHeight()) {
                height = bitmap.getHeight()*width/bitmap.getWidth();
            } else {
                width = bitmap.getWidth()*height/bitmap.getHeight();
            }
            bmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch(Exception e){
            // On failure the method returns null instead of the unscaled frame.
            Log.error(TAG_LOG, "Cannot resize bitmap to new size " + width + "x" + height, e);
        }
        return bmp;
    }

    /**
     * This method allows getting a bitmap of new size from an already existing bitmap. This method works only on local cache image
     *
     * @param width  new width. The value is relative to the actual orientation, which means must be eventually inverted with respect
     *               to width and height if the image is used to fit a square container
     * @param height new height. The value is relative to the actual orientation, which means must be eventually inverted with respect
     *               to width and height if the image is used to fit a square container
     * @return The bitmap scaled or null if an error occurred
     */
    public Bitmap getScaledImageBitmap(int width, int height, String path) {
        // Decodes the file with a power-of-two sample size chosen by calculateInSampleSize, then
        // scales it so its longer side fits the requested size. Running out of memory returns null
        // instead of throwing.
        Bitmap bitmap = null;

        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Bounds-only decoding fills outWidth and outHeight without loading pixels, which
            // calculateInSampleSize reads.
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, width, height);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;


            bitmap = BitmapFactory.decodeFile(path, options);

            if (bitmap != null) {
                // Skipped when decoding failed, so null is returned for unreadable files.
                bitmap = scaleBitmap(bitmap, width, height);
            }
        } catch (OutOfMemoryError oome) {
            Log.error(TAG_LOG, () -> "Cannot scale bitmap", oome);

            return null;
        }

        return bitmap;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int newWidth = 0;
        int newHeight = 0;
        // Landscape bitmaps take the requested width and a proportional height; portrait and
        // square ones take the requested height and a proportional width. The other requested
        // dimension is not enforced.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            newWidth = width;
            newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
        } else {
            newHeight = height;
            newWidth = bitmap.getWidth() * newHeight / bitmap.getHeight();
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubles while half of the current size is still at least the request on both sides. For
        // 4000x3000 and a 500x500 request it goes 1, 2, 4 and stops because 3000/4/2 = 375 is
        // below 500, giving a decode of about 1000x750.
        while ((width / inSampleSize/2) >= reqWidth && (height / inSampleSize/2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }


    /**
     * This methos will look for faces in the picture of the specified filePath
     *
     * @param filePath absolute path of the picture
     * @return number of faces found within the picture. -1 if an error occurred during process
     */
    public static int countFaces(String filePath) {
        // Returns the number of faces found with at least 0.51 confidence, up to 10, or -1 for
        // skipped, unreadable or failing images.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The platform face detector only accepts bitmaps in RGB_565 format, so decoding
            // directly into that format avoids a conversion.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            String sourceFile = StringUtil.removeProtocolFromUrl(filePath);
            long fileSize = new File(sourceFile).length();

            // The size in MiB is computed with integer division, so any file of 1048576 bytes or
            // more is skipped and smaller files always pass.
            if (fileSize / (1024 * 1024) > 0.7) {
                Log.trace(TAG_LOG, () -> "Skipping face recognition on large file to avoid memory issue");
                return -1;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(sourceFile, options);
            if (bitmap == null) {
                return -1;
            }

            // the face detector needs an even width
            if (bitmap.getWidth()% 2 == 1) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int maxNoFaces = 10;

            // The detector is sized for this exact bitmap; its width must already be even.
            FaceDetector faceDetector = new FaceDetector(width, height, maxNoFaces);
            FaceDetector.Face[] faces = new FaceDetector.Face[maxNoFaces];
            int count = 0;
            faceDetector.findFaces(bitmap, faces);
            // Unused slots in the array stay null, which is why null entries are skipped while
            // counting.
            for (FaceDetector.Face face : faces) {
                if (face != null && face.confidence() >= 0.51) {
                    count++;
                }
            }

            return count;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error checking the image for face: return -1", e);

            return -1;
        }
    }

    @Override
    public File getCacheDirectory() {
        // Returns the app's internal cache directory from the stored context.
        return appContext.getCacheDir();
    }

    @Override
    public Uri getUriFromFileProvider(File file) {
        try {
            // FileProvider builds a content URI for the app's configured authority; it throws for
            // files outside its configured roots, which leads to the MediaStore lookup below.
            return FileProvider.getUriForFile(appContext, PlatformEnvironment.getFileProviderAuthorityString(), file);
        }catch (Exception e) {
            Log.info(TAG_LOG, () -> "unable to resolve uri for a file using file provider, got exception " + e +" " + e.getMessage()+", trying using the contentprovider " );
            return getContentUri(file, appContext);
        }
    }

    @Override
    public Optional<String> guessRemovableSdCardPath() {
        // Uses reflection to reach the volume list and each volume's path and removable flag,
        // returning the path of the first removable volume. No removable volume or any reflection
        // failure gives an empty Optional.
        StorageManager sm = (StorageManager) appContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            final Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            final Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            final Method getPath = storageVolumeClazz.getMethod("getPath");
            final Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            final Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                final Object storageVolumeElement = Array.get(result, i);
                final String path = (String) getPath.invoke(storageVolumeElement);
                final boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable) {
                    // ofNullable turns a volume without a path into an empty result instead of
                    // throwing.
                    return Optional.ofNullable(path);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error while guessing external sdcard path: ", e);
        }
        return Optional.empty();
    }

    private Uri getContentUri(File file, Context context) {
        // Falls back to a MediaStore Files URI, logging whether one was found; null means the file
        // could not be resolved at all.
        final Uri uri = getFileContentUri(file, context);
        if (uri != null) {
            Log.debug(TAG_LOG, () -> "resolved content uri to " + uri);
            return uri;
        } else {
            Log.info(TAG_LOG, () -> "unable to resolve content uri for given file, returning null");
            return null;
        }
    }

    private Uri getFileContentUri(File file, Context context) {
        // The external volume is tried first, so a file known to both volumes gets its external
        // URI.
        for (String volume : Arrays.asList("external", "internal")) {
            final Uri uri = getUriFromVolume(file, context, volume);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    @Nullable
    private Uri getUriFromVolume(File file, Context context, String volume) {
        final String filePath = file.getAbsolutePath();
        // Looks the file up by its absolute path; an existing row returns that row's URI with its
        // id appended.
        final Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri(volume),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            return Uri.withAppendedPath(MediaStore.Files.getContentUri(volume), "" + id);
        } else if (file.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Files.getContentUri(volume), values);
        }
        return null;
    }
}
