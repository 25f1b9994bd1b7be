package com.gallavio.platform.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.gallavio.platform.FileSystemInfo;
import com.gallavio.util.Log;

import java.io.File;

public class AndroidFileSystemInfo implements FileSystemInfo {

    private static final String TAG_LOG = "AndroidFileSystemInfo";

    private final Context context;

    public AndroidFileSystemInfo(Context context) {
        this.context = context;
    }

    public int getBlockSize(String path) {
        return getStatFs(path).getBlockSize();
    }
    
    public long getAvailableBlocks(String path) {
        return getStatFs(path).getAvailableBlocks();
    }

    public long getTotalUsableBlocks(String path) {

        //since AvailableBlocks is always less than FreeBlocks (there are Android system service reserved areas)
        //and TotalBlocks is simply the sum of (FreeBlocks + UsedBlocks), we can get the totalUsableBlocks by doing
        // TotalBlocks - (FreeBlocks - AvailableBlocks)
        return getStatFs(path).getBlockCount()
             - (getStatFs(path).getFreeBlocks()
                - getAvailableBlocks(path));
    }
    
    private StatFs getStatFs(String path) {
        return new StatFs(path);
    }

    @Override
    public String getSDCardRoot() {
        try {
            return Environment.getExternalStorageDirectory().toString();
        } catch (Throwable e) {
            Log.error(TAG_LOG, () -> "Failed to retrieve sd card root", e);
            return null;
        }
    }

    @Override
    public String getFilesDir() {
        return this.context.getFilesDir().getPath();
    }

    private String getAdditionalStorageRoot() {
        // This model uses a fixed mount point; other models take a folder under the SD card root.
        if ("ADR6300".equalsIgnoreCase(Build.MODEL)) {
            return "/mnt/emmc";
        } else {
            // If getSDCardRoot fails, this yields a path starting with "null".
            return getSDCardRoot() + File.separator + "external_sd";
        }
    }

    @Override
    public boolean belongToSameStorage(String path1, String path2) {
        String sdcard = getSDCardRoot();
        String external = getAdditionalStorageRoot();

        boolean result = true;

        // When the additional storage sits inside the SD card tree, the SD card prefix would match
        // both paths, so the deeper prefix is checked instead.
        if (external.startsWith(sdcard)) {
            boolean path1OnExternal = path1.startsWith(external);
            boolean path2OnExternal = path2.startsWith(external);

            if ((path1OnExternal && path2OnExternal) ||
                (!path1OnExternal && !path2OnExternal)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            boolean path1OnSDCard = path1.startsWith(sdcard);
            boolean path2OnSDCard = path2.startsWith(sdcard);

            if ((path1OnSDCard && path2OnSDCard) ||
                (!path1OnSDCard && !path2OnSDCard)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Checks if the SDCARD is available and accessible
     * @return a boolean that is true only if the card is available and accessible
     *               (has valid rights)
     */
    public boolean isSDCardAvailable() {
        File sdCardRoot = Environment.getExternalStorageDirectory();

        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && canReadWrite(sdCardRoot));
    }

    /**
     * Checks if we have read and write rights on the file specified by the path
     * @param path: a string representing a valid file path
     * @return a boolean that is true only if the file exists and it is accessible
     *         (has valid rights)
     */
    public boolean canReadWrite(String path) {
        File file = new File(path);
        return canReadWrite(file);
    }

    /**
     * Checks if we have read and write rights on the given file
     * @param file: the file to check
     * @return a boolean that is true only if the file exists and it is accessible
     *         (has valid rights)
     */
    public boolean canReadWrite(File file) {

        // For a missing file, canRead and canWrite return false.
        return (file != null &&
                file.canRead() &&
                file.canWrite());
    }
}
