package com.gallavio.client.engine;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.source.util.DownloadException;
import com.gallavio.sapisync.source.util.HttpDownloader;
import com.gallavio.sapisync.source.util.ResumeException;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads an item from the server.
 *
 */
public abstract class ItemDownloader {

    private static final String TAG_LOG = "ItemDownloader";

    protected final String tempDirectory;
    protected final String targetDirectory;
    protected final Table metadata;
    protected final ItemMetadataRefresher itemMetadataRefresher;
    protected boolean metadataRefreshed = false;
    /**
     * Not final: refreshItemMetadata replaces it, and a refresh may set it to null.
     */
    protected Tuple item;

    public ItemDownloader(
        Tuple item, Table metadata,
        String tempDirectory, String targetDirectory,
        ItemMetadataRefresher itemMetadataRefresher) {
        this.item = item;
        this.metadata = metadata;
        this.tempDirectory = tempDirectory;
        this.targetDirectory = targetDirectory;
        this.itemMetadataRefresher = itemMetadataRefresher;
    }

    /**
     * The result of makeDirectory is not checked. Only an IOException makes this return false.
     */
    protected boolean ensureDirectoryExists(String aDirectory) {
        try {
            FileAdapter dir = new FileAdapter(aDirectory);

            if (!dir.exists()) {
                // create the directory
                dir.makeDirectory();
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to create directory: " + aDirectory, e);
            return false;
        }

        return true;
    }

    /**
     * Downloads the item into a temporary file and returns it.
     * If for some reason the file cannot be downloaded null is returned.
     * @return the temp file or null
     */
    protected FileAdapter downloadToTempDirectory() {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Downloading item to temp directory: " + tempDirectory);
        }
        // Does the directory/file exist? If it does not, we have to create it
        if (!ensureDirectoryExists(tempDirectory)) {
            Log.error(TAG_LOG, "Temp directory doesn't exist, giving up");
            return null;
        }

        if (item == null) {
            Log.error(TAG_LOG, "Item is null, returning null file adapter");
            return null;
        }

        String previewUrl = getItemUrl();

        if (previewUrl == null) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Item preview url is missing, refreshing metadata");
            }
            // A missing URL triggers a single metadata refresh and a retry. A second miss returns
            // null.
            return refreshItemMetadataAndRetry();
        }

        OutputStream os = null;

        try {
            String tempFullName = composeTempFileName();
            FileAdapter tempFile = getTempFile(tempFullName, getItemId(), tempDirectory);
            long size;
            // Resume applies only when a partial temp file is already there and the subclass
            // allows resuming. Otherwise the file is truncated and written from the start.
            if (tempFile.exists() && supportsResume()) {
                // A file with the temp name exists, so it looks like
                // the file has been partially downloaded. Use the resume
                // option in this case.
                size = tempFile.getSize();
                os = tempFile.openOutputStream(true);
            } else {
                // We have to download this item from the beginning
                os = tempFile.openOutputStream(false);
                size = 0;
            }

            HttpDownloader downloader = createHttpDownloader();
            // A zero-length partial file is downloaded from scratch rather than resumed.
            if (size == 0) {
                downloader.download(previewUrl, os);
            } else {
                try {
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "Temporary file already exist, resuming download from byte " + size);
                    }
                    downloader.resume(previewUrl, os, size);
                } catch (ResumeException re) {
                    // The download cannot be resumed, we need to download
                    // the entire file again.
                    try {
                        // The append stream is closed so the temp file can be reopened and
                        // overwritten from the start.
                        os.close();
                    } catch (IOException ioe) {
                        // Close to force creating a new file
                    }
                    // 403 and 400 are taken to mean the download URL has gone stale. The retry
                    // goes through refreshItemMetadataAndRetry, which allows one retry only.
                    if (re.getHttpError() == HttpURLConnection.HTTP_FORBIDDEN || re.getHttpError() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // The download url may no longer be valid: refresh the
                        // metadata and retry
                        Log.error(TAG_LOG, "Failed to resume download due to " + re.getHttpError() + " error");
                        return refreshItemMetadataAndRetry();
                    }
                    // The no-argument overload is used here to start the file over rather than
                    // append to it.
                    os = tempFile.openOutputStream();
                    downloader.download(previewUrl, os);
                }
            }

            // A file that was only partly written is returned as it is. Its size is not checked
            // here.
            return tempFile;
        } catch (DownloadException e) {
            if (e.getCode() == HttpURLConnection.HTTP_FORBIDDEN || e.getCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                // The download url may no longer be valid: refresh the
                // metadata and retry
                Log.error(TAG_LOG, "Failed to download item to temp directory due to " + e.getCode() + " error. " +
                        "Refreshing metadata and the request will be retried", e);
                return refreshItemMetadataAndRetry();
            }
            Log.error(TAG_LOG, "Failed to download item to temp directory", e);
            return null;
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Failed to download item to temp directory", ioe);
            return null;
        } finally {
            // The finally block closes whichever stream is open, including the one reopened after
            // a failed resume.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Get the url where the item can be downloaded.
     * @return the url as a string
     */
    protected abstract String getItemUrl();

    /**
     * Get item id
     * @return the item id
     */
    protected Long getItemId() {
        // This throws NullPointerException if item is null, for example after a refresh that
        // returned null.
        return (Long)item.getKey();
    }

    /**
     * Get the name of the file
     *
     * @return the file/item name
     */
    protected String getItemName() {
        return item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("name"));
    }

    /**
     * Example: item id 42 gives "thumb_preview_42_v11.jpg".
     */
    protected String composePreviewFileName() {
        return new StringBuffer()
            .append("thumb_preview")
            .append("_")
            .append(getItemId())
            .append("_v")
            .append("11")
            .append(".jpg")
            .toString();
    }

    /**
     * Example: item id 42 gives "thumb_preview_42_v11.part__".
     */
    protected String composePreviewTempFileName() {
        return new StringBuffer()
            .append("thumb_preview")
            .append("_")
            .append(getItemId())
            .append("_v")
            .append("11")
            .append(".part__")
            .toString();
    }

    /**
     * Example: name "a.jpg" with id 42 gives "a.jpg.42.part__". The id keeps temp files of items
     * with the same name apart.
     */
    protected String composeFullTempFileName() {
        return new StringBuffer()
            .append(getItemName())
            .append(".")
            .append(getItemId())
            .append(".part__")
            .toString();
    }

    protected abstract String composeTempFileName();

    /**
     * previewId is not used. Only tempFullName decides the file name.
     */
    protected FileAdapter getTempFile(String tempFullName, Long previewId, String tempDirectory) {
        StringBuffer filename = new StringBuffer(tempDirectory);

        if (!tempDirectory.endsWith("/")) {
            filename.append("/");
        }
        filename.append(tempFullName);
        return new FileAdapter(filename.toString());
    }

    protected String getFileFullName(String fileName, String directory) {
        StringBuffer filename = new StringBuffer(directory);

        // Make sure we append the filename to a path.
        // The directory may or may not include an ending '/'
        // so, we make sure we have it here.
        if ((directory == null) || directory.endsWith("/")) {
            // nothing to do here
        } else {
            filename.append("/");
        }
        filename.append(fileName);
        return filename.toString();
    }

    protected abstract String composeFileName();

    protected abstract void updateLocalPath(String localPath);

    /**
     * Creates the downloader used for the transfer.
     * @return HttpDownloader
     */
    protected HttpDownloader createHttpDownloader() {
        return new HttpDownloader();
    }

    /**
     * Refreshes the item metadata through the itemMetadataRefresher, if any.
     */
    protected void refreshItemMetadata() {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Refreshing item metadata");
        }
        if (itemMetadataRefresher != null) {
            item = itemMetadataRefresher.refreshItemMetadata(item, false);
        } else {
            Log.error(TAG_LOG, "Cannot refresh metadata, itemMetadataRefresher is null");
        }
    }

    /**
     * Example: "/d/a.jpg" gives "/d/.a.jpg". The path must contain a separator, or substring
     * throws.
     */
    protected String getHiddenFilePath(String path) {
        int lastSeparatorPosition = path.lastIndexOf(FileAdapter.getFileSeparator());
        String fileDirectory = path.substring(0, lastSeparatorPosition);
        String fileName = "." + path.substring(lastSeparatorPosition + 1);
        return fileDirectory + FileAdapter.getFileSeparator() + fileName;
    }

    /**
     * Rename a temp file to its final name
     * @param tempFile
     * @param targetFile
     */
    protected boolean renameTempFile(FileAdapter tempFile, FileAdapter targetFile) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Renaming " + tempFile.getPath() +
                               " to " + targetFile.getPath() +
                               " check if them belong to the same storage: "
                               +PlatformFactory.createFileSystemInfo().belongToSameStorage(tempFile.getPath(), targetFile.getPath()));
        }

        try {
            // A plain rename cannot cross storage volumes, so in that case the file is copied. The
            // existence check below is skipped on this path.
            if(!PlatformFactory.createFileSystemInfo().belongToSameStorage(tempFile.getPath(), targetFile.getPath())) {
                return renameThroughCopy(tempFile.getPath(), targetFile.getPath());
            }

            if(!tempFile.exists()) {
                Log.error(TAG_LOG, "Cannot rename missing file");
                return false;
            }

            // Print a message if we will rewrite a file
            if (targetFile.exists()) {
                Log.info(TAG_LOG, "Rename may fail as target file already exists " + targetFile.getName());
            }

            if(tempFile.rename(targetFile.getPath())) {
                return true;
            } else {
                // If the rename fails, the method falls back to copying even on the same storage.
                Log.info(TAG_LOG, "failed rename, we try to rename trough a copy");
                return renameThroughCopy(tempFile.getPath(), targetFile.getPath());
            }
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to rename temp file", e);
            return false;
        }
    }

    private boolean renameThroughCopy(String fromFullPath, String toFullPath) {
        try {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Copying " + fromFullPath + " to " + toFullPath);
            }
            // Copy into a hidden file first, then rename it to the target name
            String hiddenPath = getHiddenFilePath(toFullPath);
            FileAdapter from = new FileAdapter(fromFullPath);
            FileAdapter to = new FileAdapter(hiddenPath);
            InputStream is = from.openInputStream();
            OutputStream os = to.openOutputStream();
            byte[] dataBuffer = new byte[1024];
            int read = 0;
            while ((read = is.read(dataBuffer)) > 0) {
                os.write(dataBuffer, 0, read);
            }
            is.close();
            os.close();
            // The result of delete is ignored. A failed rename of the hidden copy returns false.
            if (!to.rename(toFullPath)) {
                Log.error(TAG_LOG, "Failed to rename copied file to " + toFullPath);
                return false;
            }
            from.delete();
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to rename file through copy", e);
            return false;
        }
    }

    /**
     * Refreshes the item metadata and retries the download, only once.
     */
    protected FileAdapter refreshItemMetadataAndRetry() {
        // The flag allows at most one refresh per download() call. The recursive call made below
        // cannot refresh again.
        if (metadataRefreshed) {
            // We already tried, give up
            return null;
        }
        refreshItemMetadata();
        metadataRefreshed = true;

        // Retry to download and return the result
        return downloadToTempDirectory();
    }

    public String download() {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Downloading item");
        }
        // Does the directory/file exist? If it does not, we have to create it
        if (!ensureDirectoryExists(targetDirectory)) {
            Log.error(TAG_LOG, "Target directory doesn't exist, giving up");
            return null;
        }
        // The flag is reset for each download, so every call gets one fresh metadata-refresh
        // retry.
        metadataRefreshed = false;

        FileAdapter tempFile = downloadToTempDirectory();

        if (tempFile == null) {
            return null;
        } else {
            String filename = composeFileName();
            String targetFullName = getFileFullName(filename, targetDirectory);
            FileAdapter targetFile = new FileAdapter(targetFullName);
            // If the rename fails, the temp file stays and null is returned. The local path is
            // updated only on success.
            if (renameTempFile(tempFile, targetFile)) {
                updateLocalPath(targetFile.getPath());
                return targetFile.getPath();
            }
        }

        return null;
    }

    /**
     * Subclasses return false to force a full download every time.
     */
    protected boolean supportsResume() {
        return true;
    }
}
