/*
 * Downloads one remote item into a ".part__" file in a temp directory, then moves it to its final
 * place and updates the item's row in the metadata table. run drives download() and records the
 * outcome in lastErrorCode; when that code is EXPIRED it refreshes the item's URL through the sync
 * source and tries exactly once more. The scheduled, started, restarted and completed hooks
 * publish DownloadTaskMessages on the bus, the completed one carrying the error code. cancel sets
 * the cancelled flag and stops the active HttpDownloader under the shared lock, and download
 * checks the flag before, during and after the transfer. HttpDownloader calls back into the
 * progress methods, which update targetSize and notify listeners.
 */
package com.gallavio.client.engine;

import com.gallavio.client.source.GallavioMediaSyncSource;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.concurrent.ResumableTask;
import com.gallavio.platform.MimeTypeMap;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.source.util.DownloadException;
import com.gallavio.sapisync.source.util.HttpDownloader;
import com.gallavio.sapisync.source.util.ResumeException;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.client.StorageLimitException;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ItemDownloadTask extends ItemTask
implements ResumableTask, HttpDownloader.DownloadListener {
    
    /**
     * Marker value that may sit in the URL field; download treats it as an expired URL so that run
     * refreshes the metadata.
     */
    public final static String MISSING = "___MISSING___";
    
    private static final String TAG_LOG = "ItemDownloadTask";
    
    private HttpDownloader downloader;
    /**
     * Reset to GENERIC at the start of run and set to NONE only when a download completes, so
     * isFailed stays true after any early return.
     */
    protected int lastErrorCode;
    
    protected String url;
    protected String targetDirectory;
    private final String fileName;
    protected String fullName;
    private final String tempDirectory;
    /**
     * Built from fileName, id and tempDir, e.g. "/tmp" with "a.jpg" and id 7 gives
     * "/tmp/a.jpg.7.part__"; the id keeps items with the same name apart.
     */
    protected String tempFullName;
    
    public ItemDownloadTask(String url, String fileName, Long id, String targetDir,
                            String tempDir, Table metadata) {
        super(id, metadata);
        this.url = url;
        this.targetDirectory = targetDir;
        this.fileName = fileName;
        // Joins the target directory and file name, adding a separator only when one is missing,
        // e.g. "/pics" and "a.jpg" give "/pics/a.jpg" with "/" as separator.
        this.fullName = getFileFullName(fileName, targetDir); 
        this.tempDirectory = tempDir;
        this.tempFullName = getTempFullName(fileName, tempDir);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "itemdownload task with following values : \n" +
                    "url: " + url + "\n"      +
                    "targetDirectory: " + targetDir + "\n" +
                    "fullname: " + fullName + "\n" +
                    "tempfullname: " + tempFullName + "\n"
                );
        }

    }
    
    /**
     * Protected factory for tests or subclasses; download calls it once per attempt, so each
     * attempt gets a fresh downloader.
     */
    protected HttpDownloader createHttpDownloader() {
        return new HttpDownloader();
    }
    
    public void run() {
        lastErrorCode = ERROR_CODE_GENERIC;
        // When the URL is empty it is fetched first from the sync source, if that source can
        // refresh metadata.
        refreshItemMetadataIfNeeded();
        boolean retried = false;
        try {
            // A false result means download stopped on its own (cancel, storage limit, short file,
            // failed rename) and already set lastErrorCode.
            if (download() == false) {
                return;
            }
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Cannot download item with error code " + lastErrorCode);
            }
            // Only an EXPIRED code (HTTP 400/403 or the MISSING marker) earns one retry; any other
            // failure ends the run with its code kept.
            if (lastErrorCode == ERROR_CODE_EXPIRED) {
                // Maybe URL is expired - refresh it
                try {
                    boolean metadataUpdated = refreshItemMetadata();
                    if (metadataUpdated) {
                        // Try to download with new metadata
                        if (Log.isLoggable(Log.DEBUG)) {
                            Log.debug(TAG_LOG, "Retrying download with refreshed metadata");
                        }
                        // retried becomes true only if the second attempt completes; exceptions
                        // from it are logged and the run ends failed.
                        retried = download();
                    }
                } catch (Throwable t) {
                    Log.error(TAG_LOG, "Cannot retry to download item", t);
                }
            }
            if (retried == false) {
                return;
            }
        }
        lastErrorCode = ERROR_CODE_NONE;
    }
    
    public boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * True from the start of run until a successful finish, and also if run never ran to
     * completion.
     */
    public boolean isFailed() {
        return (lastErrorCode != ERROR_CODE_NONE);
    }

    protected DownloadTaskMessage getDownloadTaskMessage(int action) {
        return new DownloadTaskMessage(action, this);
    }

    public void onTaskScheduled() {
        DownloadTaskMessage scheduledMessage = getDownloadTaskMessage(ItemTaskMessage.MESSAGE_SCHEDULED);
        scheduledMessage.setItemId(id);
        scheduledMessage.setFullName(fullName);
        scheduledMessage.setItemSource(syncSource);
        BusService.sendMessage(scheduledMessage);
    }
    
    public void onTaskStarted() {
        DownloadTaskMessage startMessage = getDownloadTaskMessage(ItemTaskMessage.MESSAGE_STARTED);
        startMessage.setItemId(id);
        startMessage.setFullName(fullName);
        startMessage.setItemSource(syncSource);
        BusService.sendMessage(startMessage);
    }

    /**
     * Same payload as the started message, so listeners can tell a restart apart only by the
     * action code.
     */
    public void onTaskRestarted() {
        DownloadTaskMessage restartMessage = getDownloadTaskMessage(ItemTaskMessage.MESSAGE_RESTARTED);
        restartMessage.setItemId(id);
        restartMessage.setFullName(fullName);
        restartMessage.setItemSource(syncSource);
        BusService.sendMessage(restartMessage);
    }
    
    public void onTaskCompleted() {
        DownloadTaskMessage completeMessage = getDownloadTaskMessage(ItemTaskMessage.MESSAGE_COMPLETED);
        completeMessage.setItemId(id);
        completeMessage.setFullName(fullName);
        // The completed message carries lastErrorCode, so receivers learn the outcome from it,
        // NONE meaning success.
        completeMessage.setErrorCode(lastErrorCode);
        completeMessage.setItemSource(syncSource);
        BusService.sendMessage(completeMessage);
    }
    
    public void cancel() {
        // A second call returns at once, so the downloader is asked to cancel at most once per
        // task.
        if (cancelled) {
            return;
        }
        // Set before taking the lock so download's later checks see the cancellation even if no
        // downloader exists yet.
        cancelled = true;
        synchronized (lock) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cancelling current download task");
            }
            if (downloader != null) {
                downloader.cancelCurrentDownload();
            }
        }
    }
    
    public boolean suspend() {
        // Suspension is not supported; resume simply runs the task again.
        return false;
    }
    
    public void resume() {
        // A fresh run picks up where it stopped, because download resumes from the size of the
        // existing temp file.
        run();
    }
    
    public String toString() {
        return getId();
    }
    
    public String getId() {
        StringBuffer s = new StringBuffer(getClass().getSimpleName());
        s.append(" from ");
        s.append(url);
        s.append(" to ");
        s.append(fullName);        
        return s.toString();
    }
    
    /**
     * Refresh item metadata, if needed
     */
    protected void refreshItemMetadataIfNeeded() {
        if (StringUtil.isNullOrEmpty(url)) {
            refreshItemMetadata();
        }
    }
    
    /**
     * Refresh current item metadata
     * @return true if refreshed successfully
     */
    protected boolean refreshItemMetadata() {
        // Only sync sources implementing ItemMetadataRefresher can supply a new URL; true is
        // returned after reading "item_remote_url", even if the value is unchanged.
        if (syncSource instanceof ItemMetadataRefresher) {
            Tuple metadata = MediaMetadataUtils.retrieveItemTuple(id, this.metadata);
            ItemMetadataRefresher refresher = (ItemMetadataRefresher)syncSource;
            metadata = refresher.refreshItemMetadata(metadata);
            url = metadata.getStringField(this.metadata.getColIndexOrThrow("item_remote_url"));
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Refreshed URL = " + url);
            }
            return true;
        }
        return false;
    }
    
    /**
     * 
     * @return true if the download has been completed 
     */
    protected boolean download() throws Exception {
        
        long resumeFrom = 0;
        OutputStream fos = null;
        FileAdapter fileA = null;        
        
        if (cancelled) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Download got cancelled");
            }
            lastErrorCode = ERROR_CODE_CANCELLED;
            return false;
        }
        // Thrown before the inner try, so the code mapping there does not apply; the EXPIRED code
        // set here is what makes run refresh and retry.
        if (MISSING.equals(url)) {
            // This is a special marker, which might be found in URL field
            // if a media item has been locally dropped (because of limited
            // storage), and its URL no longer exists
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Special marker \"" + MISSING + "\" was found");
            }
            lastErrorCode = ERROR_CODE_EXPIRED;
            throw new DownloadException("Remote URL must be restored after " +
                                        "local removal", 0, 403);
        }
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Start downloading component for id " + id + " at " + StringUtil.hideSensitiveDataInUrl(url));
        }
        
        Tuple item;
        
        // Before downloading, check existence of base directory
        // If not found, try to create it
        try {
            // A directory that cannot be created ends the attempt with GENERIC, which run does not
            // retry.
            fileA = new FileAdapter(targetDirectory);
            if (fileA.exists() == false) {
                    fileA.makeDirectory();
            }
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Problem in checking or creating base directory "
                    + targetDirectory, ioe);
            lastErrorCode = ERROR_CODE_GENERIC;
            // Ends the process
            throw new DownloadException("Failed to create base directory", 0, 0);
        } finally {
            fileA = null;
        }

        
        try {
            item = MediaMetadataUtils.retrieveItemTuple(id, metadata);
            // A missing row raises a SyncException, not a DownloadException, so lastErrorCode is
            // left as it was.
            if (item == null) {
                Log.error(TAG_LOG, "Cannot open metadata table, item not found " + id);
                throw new SyncException(400,
                        "Cannot download remote item (metadata access failure)");
            }

            if (syncSource instanceof GallavioMediaSyncSource) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "This is a Gallavio media sync source");
                }
                GallavioMediaSyncSource fmss = (GallavioMediaSyncSource)syncSource;
                
                // The expected size comes from the row's "size" column and is reserved on storage
                // before any byte is written.
                int sizeColumnIndex = item.getColIndexOrThrow("size");
                long expectedSize = item.getLongField(sizeColumnIndex);
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Expected (or assumed) file size: " + expectedSize);
                }
                try {
                    // Grant space for this item
                    fmss.grantStorageSpaceFor(expectedSize, targetDirectory);
                } catch (StorageLimitException sle) {
                    // Record the storage limit problem
                    lastErrorCode = ERROR_CODE_DEVICE_FULL;
                    if (stopsDownloadAtStorageLimit()) {
                        // Make entire download operation stop
                        if (Log.isLoggable(Log.DEBUG)) {
                            Log.debug(TAG_LOG, "Download has to be stopped because of local storage limit");
                        }
                        return false;
                    } else {
                        // Go on with the download anyway
                        if (Log.isLoggable(Log.DEBUG)) {
                            Log.debug(TAG_LOG, "Download attempt continues notwithstanding local storage limit");
                        }
                    }
                }
            } else {
                Log.debug(TAG_LOG, "This is not a gallavio media sync source");
            }
            
            fileA = new FileAdapter(tempFullName);
            
            // A leftover temp file means a previous attempt stopped early, e.g. 4096 bytes on disk
            // makes the transfer resume at byte 4096.
            if (fileA.exists()) {
                // Resuming downloading
                resumeFrom = fileA.getSize();
            }
            if (cancelled) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Download got cancelled");
                }
                lastErrorCode = ERROR_CODE_CANCELLED;
                return false;
            }
            // Assigned under the lock that cancel also takes, so cancel reaches either no
            // downloader or the current one.
            synchronized (lock) {
                // Should only contain the current download
                downloader = createHttpDownloader();
            }
            downloader.setDownloadListener(this);

            try {
                // Stream failures are reported with code 2, which the catch below maps to GENERIC.
                fos = fileA.openOutputStream(true);
            } catch (IOException ioe) {
                Log.error(TAG_LOG, "Unable to open stream on device", ioe);
                throw new DownloadException("Unable to open stream on device", 0, 2);
            }
            if (resumeFrom == 0) {
                downloader.download(url, fos);
            } else {
                try {
                    downloader.resume(url, fos, resumeFrom);
                } catch (ResumeException e) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ioe) {}
                    }
                    // A forbidden resume is reported as 403 and so becomes EXPIRED, making run
                    // fetch a new URL; any other resume failure reopens the temp file through the
                    // no-argument openOutputStream and downloads the whole item again.
                    if (e.getHttpError() == 403) {
                        throw new DownloadException("Cannot resume download because url " +
                                "is forbidden", resumeFrom, 403);
                    } else {
                        fos = fileA.openOutputStream();
                        downloader.download(url, fos);
                    }
                }
            }
            // Force flush so that file size is up to date
            fileA.close();
            if (cancelled) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Download got cancelled");
                }
                lastErrorCode = ERROR_CODE_CANCELLED;
                return false;
            }

            // Only a file shorter than the "size" column counts as corrupted; the temp file is
            // kept, so a later run resumes from its length.
            if (isDownloadedFileCorrupted(item)) {
                return false;
            }

            boolean renameSucceeded = renameTempFile(tempFullName, fullName);

            // Restoring the row to its remote state lets the item be scheduled for download again.
            if (!renameSucceeded) {
                Log.error(TAG_LOG, "Failed to rename file: " + tempFullName + " to " + fullName);
                lastErrorCode = ERROR_CODE_DEVICE_STORAGE_ERROR;
                // Restore item's state to remote, so that the download
                // can be initiated again
                MediaMetadataUtils.restoreItemToRemote(item, metadata);
                return false;
            }

            // From here on, use the final destination file
            fileA = new FileAdapter(fullName);
            
            updateMetadataTable(item);
            downloadCompleted();
            
        } catch (DownloadException de) {
            
            Log.error(TAG_LOG, "Download failed", de);
            // 400 and 403 become EXPIRED so run retries with a new URL; 2 is a local stream
            // problem, 1 a cancelled transfer, 404 a missing file that is not retried, and any
            // other code, 0 included, counts as a network failure.
            if (de.getCode() == 403 ||
                    de.getCode() == 400) {
                // We ask for a new url if this happens
                lastErrorCode = ERROR_CODE_EXPIRED;
            } else if (de.getCode() == 2) {
                // Probably a local data transfer issue
                lastErrorCode = ERROR_CODE_GENERIC;
            } else if (de.getCode() == 1) {
                // Download was cancelled
                lastErrorCode = ERROR_CODE_CANCELLED;
            } else if (de.getCode() == 404) {
                // If the file is not found we don't want to retry
                lastErrorCode = ERROR_CODE_NOT_FOUND;
            } else {
                // Any other failure
                lastErrorCode = ERROR_CODE_NETWORK;
            }
            // Rethrown so run sees the exception and can decide on the retry from lastErrorCode.
            throw de;
            
        } finally {
            // Both resources are closed on every path, and close errors are ignored so they cannot
            // hide the real outcome.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {}
            }
            if (fileA != null) {
                try {
                    fileA.close();
                } catch (Exception e) {}
            }
        }
        return true;
    }

    /**
     * Writes only changed columns into a new row with the item's id and applies it with update;
     * any failure becomes a SyncException 400, and the table is closed in every case.
     */
    protected void updateMetadataTable(Tuple item) {
        try {
            metadata.open();
            Tuple newItem = metadata.createNewRow(id);
            // The local path and folder name are updated only for items of
            // the known remote services or items having an owner
            String owner;
            if (item.containsColumn("owner") == true) {
                int ownerColIndex = item.getColIndexOrThrow("owner");
                owner = item.getStringFieldOrNullIfUndefined(ownerColIndex);
            } else {
                owner = null;
            }
            // Path and folder are written only for items of these three services or items with a
            // non-null "owner" value; other items keep their stored path.
            if (MediaMetadataUtils.isOneMediaHubItem(item) ||
                MediaMetadataUtils.isDropboxItem(item) ||
                MediaMetadataUtils.isGmailItem(item) ||
                owner != null) {
                
                newItem.setField(metadata.getColIndexOrThrow("item_path"),
                                 "file://" + fullName);
                newItem.setField(metadata.getColIndexOrThrow("native_folder_name"),
                                 new File(fullName).getParentFile().getName());
            }
            newItem.setField(metadata.getColIndexOrThrow("item_remote_dirty"), 0l);
            int mimeColumnIndex = item.getColIndexOrThrow("mime");
            String oldMime = item.getStringFieldOrNullIfUndefined(mimeColumnIndex);
            // A missing MIME type is derived from the final file's extension, e.g. "a.jpg" gives
            // "jpg", then the platform map's type for it.
            if (StringUtil.isNullOrEmpty(oldMime)) {
                MimeTypeMap mimeTypeMap = PlatformFactory.createMimeTypeMap();
                String extension = mimeTypeMap.getFileExtensionFromUrl(fullName);
                String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                newItem.setField(newItem.getColIndexOrThrow("mime"), mimeType);
            }
            metadata.update(newItem);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot update metadata table, this item has " +
                               "failed and cannot be resumed", e);
            throw new SyncException(400,
                    "Cannot download remote item (metadata update failure)");
        } finally {
            if (metadata != null) {
                try {
                    metadata.close();
                } catch (Exception e) {}
            }
        }
    }
    
    protected boolean isDownloadedFileCorrupted(Tuple item) {
        File tempFile = new File(tempFullName);
        long tempSize = tempFile.length();        
        int sizeColumnIndex = item.getColIndexOrThrow("size");
        long fileSize = item.getLongField(sizeColumnIndex);
        // A file longer than expected passes; only a short file sets GENERIC and blocks the
        // rename.
        if (tempSize < fileSize) {
            Log.error(TAG_LOG, "Downloaded failed. File size is wrong: " +
                    "tempFileSize=" + tempSize + " expectedFileSize=" + fileSize);
            lastErrorCode = ERROR_CODE_GENERIC;
            return true;
        }
        return false;
    }

    private String getFileFullName(String filename, String basedir) {
        StringBuffer sb = new StringBuffer(basedir);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "get file full name from "+filename+" directory: "+basedir);
        }
        String sep = String.valueOf(FileAdapter.getFileSeparator());
        // Adds a separator only when basedir does not already end with one, avoiding doubled
        // separators.
        if (basedir != null && !basedir.endsWith(sep)) {
            sb.append(sep);
        }
        sb.append(filename);
        return sb.toString();
    }
    
    private String getTempFullName(String filename, String tempDirectory) {
        StringBuffer sb = new StringBuffer(tempDirectory);
        String sep = String.valueOf(FileAdapter.getFileSeparator());
        if (!tempDirectory.endsWith(sep)) {
            sb.append(sep);
        }
        sb.append(filename).append(".").append(id).append(".part__");
        return sb.toString();
    }

    /**
     * Rename file tempNameStr to finalNameStr, and return true if rename
     * succeeded, or false otherwise. If the two files are not on the same
     * storage, or the plain rename fails, the file is copied through a
     * hidden swap file.
     */
    protected boolean renameTempFile(String tempNameStr, String finalNameStr)
    throws IOException {
        if (Log.isLoggable(Log.DEBUG)) {
        	Log.debug(TAG_LOG, "Renaming " + tempNameStr + " to " + finalNameStr + " check if them belong to the same storage: " + PlatformFactory.createFileSystemInfo().belongToSameStorage(tempNameStr, finalNameStr));
        }
        
        // A plain rename cannot move data across storages, so different storages go straight to
        // the copy path.
        boolean isOnSameDrive = PlatformFactory.createFileSystemInfo().belongToSameStorage(tempNameStr, finalNameStr);
        
        if (!isOnSameDrive) {
        	return renameThroughCopy(tempNameStr, finalNameStr);
        }
        
        FileAdapter tempFile = new FileAdapter(tempNameStr);
        if (tempFile.exists() == false) {
            Log.error(TAG_LOG, "Cannot rename missing file");
            return false;
        }
        
        FileAdapter destinationFile = new FileAdapter(finalNameStr);
        // An existing target is only logged; if the rename then fails, the copy path is tried.
        if (destinationFile.exists()) {
            Log.info(TAG_LOG, "Rename may fail as target file already exists " + finalNameStr);
        }
        
        if (tempFile.rename(finalNameStr) == true) {
            return true;
        }
        Log.info(TAG_LOG, "failed rename, we try to rename trough a copy");
        
        return renameThroughCopy(tempNameStr, finalNameStr);
    }
    
    /**
     * The data is written to a hidden sibling of the target first, so the final name appears only
     * after the whole copy, through a rename. If that rename fails, the temp file is kept.
     */
    private boolean renameThroughCopy(String tempNameStr, String finalNameStr) {
        try {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Copying " + tempNameStr + " to " + finalNameStr);
            }
            // The swap name adds a dot to the final file name, e.g. "/pics/a.jpg" gives
            // "/pics/.a.jpg".
            String swapFileStr = getHiddenFilePath(finalNameStr);
            FileAdapter tempFile = new FileAdapter(tempNameStr);
            FileAdapter swapFile = new FileAdapter(swapFileStr);
            InputStream is = tempFile.openInputStream();
            OutputStream os = swapFile.openOutputStream();
            // Copies in 1024-byte chunks until read returns zero or less.
            byte data[]	= new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(data)) > 0) {
                os.write(data, 0, bytesRead);
            }
            is.close();
            os.close();
            // The temp file is deleted only after the swap file reached its final name, so a
            // failure never loses both copies.
            if (!swapFile.rename(finalNameStr)) {
                return false;
            }
            tempFile.delete();
            return true;
        } catch (Exception e) {
            // Any failure, including one from the swap path, is reported as false and leads
            // download to restore the item to remote.
            Log.error(TAG_LOG, "Failed to rename file through copy", e);
            return false;
        }
    }
    
    private String getHiddenFilePath(String finalFilePath) {
        // A path without a separator makes substring throw, which renameThroughCopy catches and
        // turns into false.
        int lastSystemSlash = finalFilePath.lastIndexOf(FileAdapter.getFileSeparator());
        String basePath = finalFilePath.substring(0, lastSystemSlash);
        String fileName = finalFilePath.substring(lastSystemSlash + 1);
        fileName = "." + fileName;
        String path = basePath + FileAdapter.getFileSeparator() + fileName;
        return path;
    }
    
    /**
     * Hook called after the metadata update; the default only traces, and subclasses can add work
     * once a download has fully succeeded.
     */
    protected void downloadCompleted() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "downloadCompleted");
        }
    }
    
    public void downloadEnded(long downloadedSize) {
        if (this.hasListeners()) {
            // Reports the final byte count against targetSize so listeners get a last update
            // regardless of percentage.
            Progress p = new Progress(downloadedSize, targetSize);
            this.notifyProgress(p);
        }
    }

    public void downloadProgress(long downloadedBytes) {
        if (this.hasListeners()) {
            Progress p = new Progress(downloadedBytes, targetSize);
            // Listeners are notified only when the whole percentage changes, e.g. bytes going from
            // 10.2% to 10.8% send nothing.
            if (p.getPercentage() != lastPercentageCompleted) {
                lastPercentageCompleted = p.getPercentage();
                this.notifyProgress(p);
            }
        }
    }

    public void downloadStarted(long totalBytes) {
        // A total of -1 means the server gave no size, so the previous targetSize is kept for
        // progress.
        if (totalBytes != -1) {
            targetSize = totalBytes;
        }
    }

    /**
     * Gets the URL.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the file name.
     *
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets the target directory.
     *
     * @return the targetDirectory
     */
    public String getTargetDirectory() {
        return targetDirectory;
    }
    
    /**
     * Gets the temp directory.
     *
     * @return the tempDirectory
     */
    public String getTempDirectory() {
        return tempDirectory;
    }

    /**
     * Tells whether download operation has to be stopped 
     * altogether once the limit of locally available storage
     * capacity is detected. For normal scenarios, this should
     * be true (which means default behaviour), but some derived
     * classes might wish to return false here, so that download
     * could be attempted notwithstanding the storage shortage.
     * In such cases, possible downloads of other items may also
     * be affected by device storage limit, depending on their
     * actual size, and the outcome is entirely case-specific.  
     */
    protected boolean stopsDownloadAtStorageLimit() {
        return true;
    }    

}
