/*
 * Imports whatever another app sent to the receiving activity, off the UI thread. The item can be
 * a list of streams, a single stream, a contact card or plain text. doInBackground routes each
 * case. A single stream goes through share, which picks a media source plugin by file extension,
 * resolves a real file path through the content resolver when it can, and otherwise copies the
 * stream into the cache directory. Text and contact cards are first written as .txt or .vcf files
 * into the file source's default store directory. Every route ends in handleFileShare, which adds
 * the file to the plugin's local items and queues a pending upload; onPostExecute then reports
 * completion to the activity.
 */
package com.gallavio.android.source.media;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.analytics.Analytics;
import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.android.activities.AndroidReceiveShare;
import com.gallavio.android.source.AndroidSourcePlugin;
import com.gallavio.android.source.media.file.FileSourcePlugin;
import com.gallavio.android.source.media.gallery.GallerySourcePlugin;
import com.gallavio.android.source.media.music.MusicSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.monitor.ImportItemReporter;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.GallavioMediaSyncSource;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.local.ExcludedItemsConstraint;
import com.gallavio.client.source.local.LocalOperationsHandler;
import com.gallavio.client.source.local.SourceDigitalLifeConstraint;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.Screen;
import com.gallavio.montage.MontagePlayer;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.util.AndroidMediaUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;

/**
 * An AsyncTask that imports files shared from other apps.
 */

public class MediaShare extends AsyncTask<Void, Void, Void> implements FileCreatorAndSharer  {

    /**
     * Prefix checked in getFilePathFromUri; together with the FileSourcePlugin check it selects
     * the branch that answers file Uris with their path directly.
     */
    private final String FILE_PROTOCOL = "file://";
    private static final String TAG_LOG = "MediaShare";
    private final String FILE_SAVED_FORMAT = ".txt";
    private final String FILE_SAVED_VCARD_FORMAT = ".vcf";

    private AndroidReceiveShare activity = null;

    private Controller controller = null;

    private Intent intent = null;

    /**
     * Object for showing standard UI dialogs and alerts
     */
    private AndroidDisplayManager manager;

    private Screen screen = null;

    private Localization localization = null;

    /**
     * Suggested name for shared text, handed to MediaShareHelper; an empty or null value makes the
     * helper use the text itself as the name.
     */
    private String filename;

    public MediaShare(AndroidReceiveShare activity, Controller controller, Intent intent, Screen screen, String filename) {
        this.activity = activity;
        this.controller = controller;
        this.intent = intent;
        this.screen = screen;
        this.localization = controller.getLocalization();
        this.filename = filename;
        // Built from the application context, so messages can be shown while the task runs in the
        // background.
        this.manager = new AndroidDisplayManager(this.activity.getApplicationContext(), localization);
    }

    /**
     * Accepts directory entries whose names begin with the given prefix, which getFileNumber uses
     * to count earlier saves. For example, the prefix "note" matches "note.txt" and "note(1).txt",
     * and also "notes.txt".
     */
    public class FilterByName implements FilenameFilter {

        private String filename;

        public FilterByName(String filename) {
            this.filename = filename;
        }

        @Override
        public boolean accept(File directory, String filename) {
            // The parameter shadows the field: this.filename is the prefix, while filename is the
            // directory entry being tested.
            return filename.startsWith(this.filename);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Montage shares are handled by the montage player.
        if (MontagePlayer.handleShareIntent(intent)) {
            return null;
        }

        if (intent.getExtras() == null) {
            return null; // nothing shared: onPostExecute still closes the screen
        }
        // A multiple send is checked before EXTRA_STREAM because it carries EXTRA_STREAM as a
        // list, and casting that list to Uri below would throw.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            // we are handling sharing of multiple transferable items
            MediaShareHelper.from(this).handleSendMultiple(intent);
        } else if(intent.getExtras().containsKey(Intent.EXTRA_STREAM)) {
            // We're dealing with a single transferable item
            Uri data = (Uri) intent.getExtras().getParcelable(Intent.EXTRA_STREAM);

            // A stream without a path can be neither classified nor resolved, so it is dropped
            // without a message.
            if (data == null || data.getPath() == null) {
                return null;
            }
            // Any path containing "contacts" is treated as a contact card and copied as a .vcf
            // file; every other path goes through share.
            if (!data.getPath().contains("contacts")) {
                share(data);
            } else {
                // This is a vcard
                createFileAndShareVCard(data);
            }
        } else {
            // We're dealing with a text item
            if (intent.getExtras().containsKey(Intent.EXTRA_TEXT)) {
                MediaShareHelper.from(this).handleExtraTextIntent(intent, filename);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // AsyncTask calls this on the UI thread after doInBackground returns, including its early
        // returns, so the activity is told the share ended unless the task was cancelled.
        activity.onShareComplete(intent);
    }

    /**
     * Copy the *.vcf file and call handleFileShare to manage like a file
     */
    private void createFileAndShareVCard(Uri uri) {
        // Contact cards are always stored through the file source; when that plugin is missing,
        // nothing is saved and no message is shown.
        FileSourcePlugin plugin = (FileSourcePlugin) controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.FILES_ID);
        if (plugin != null) {
            File savetoDirectory = new File(plugin.getDefaultStoreToDirectory());

            try {
                // The saved name is the last path segment plus ".vcf", so "/x/as_vcard/abc"
                // becomes "abc.vcf". FileOutputStream truncates an existing file, so a file with
                // that name is overwritten.
                String contactfileName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
                // A null descriptor means the provider returned nothing to read, and the card is
                // skipped.
                AssetFileDescriptor fd = activity.getContentResolver().openAssetFileDescriptor(uri, "r");

                if (fd != null) {
                    FileInputStream assetInputStream = fd.createInputStream();
                    File file =  new File(savetoDirectory.getPath(), contactfileName + FILE_SAVED_VCARD_FORMAT);
                    copyInputStreamToFile(assetInputStream, file);
                    handleFileShare(file, plugin);
                }
            } catch (RuntimeException runtimeException) {
                Log.error(TAG_LOG, "An error occur when creating a vcard", runtimeException);
            } catch (Exception exception) {
                Log.error(TAG_LOG, "An error occur when creating a vcard", exception);
            }
        }
    }

    @Override
    public void share(@NonNull Uri uri) {
        // The @NonNull annotation is not enforced at runtime, so a null Uri is rejected here
        // explicitly.
        if (uri == null) {
            throw new IllegalArgumentException("Uri cannot be null");
        }
        Log.trace(TAG_LOG, () -> "Found a share with the uri " + uri.toString());

        // A missing manager ends the share silently, while retrieveSourcePlugin shows the generic
        // error itself before returning null for an unknown extension.
        RefreshablePluginManager refreshablePluginManager = controller.getRefreshablePluginManager();
        if (refreshablePluginManager == null) {
            return;
        }
        MediaSourcePlugin plugin = retrieveSourcePlugin(uri, refreshablePluginManager);
        if (plugin == null) {
            return;
        }

        // A null or unresolvable path leaves fileToShare null, which selects the stream copy below
        // instead of the in-place file.
        String filePath = getFilePathFromUri(uri, plugin);
        File fileToShare = getFileFromPath(plugin, filePath);
        try {
            if (fileToShare != null) {
                Log.trace(TAG_LOG, () -> "Handling current share as file.");
                handleFileShare(fileToShare, plugin);
            } else {
                Log.trace(TAG_LOG, () -> "Handling current share as stream.");
                handleStreamShare(uri, plugin);
            }
        } catch (Exception e) {
            manager.showMessage(screen,
                    localization.getLanguage("share_error_generic_error"));
            Log.error(TAG_LOG, () -> "Something terrible happened while sharing file.");
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no path was resolved. File.length() is 0 both for an empty file and for a
     * path that does not exist, so either case triggers a second lookup.
     */
    private File getFileFromPath(MediaSourcePlugin plugin, @Nullable String filePath) {
        if (filePath == null) {
            return null;
        }
        File fileToShare = new File(filePath);
        if (fileToShare.length() == 0) {
            fileToShare = retrieveCorrectFile(plugin, fileToShare);
        }
        return fileToShare;
    }

    @Nullable
    private File retrieveCorrectFile(MediaSourcePlugin plugin, File fileToShare) {
            File correctFile;
            Uri mediaUri = Uri.fromFile(fileToShare);
            String path = getFilePathFromUri(mediaUri, plugin);
            if (path == null) {
                printInvalidPathMessage();
                return null;
            }
            correctFile = new File(path);
        return correctFile;

    }

    /**
     * The trace log depends on the log level, but the user message is always shown.
     */
    private void printInvalidPathMessage() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Not possible to share because of filepath not found");
        }
        manager.showMessage(screen,
                localization.getLanguage("share_error_generic_error"));
    }

    /**
     * The handler is given the plugin's metadata and its twin and update detection policies. It
     * also gets a digital-life constraint marked as an intentional operation and an exclusion
     * constraint that answers false for every file.
     */
    private void handleFileShare(File fileToShare, MediaSourcePlugin plugin) {
        LocalOperationsHandler localHandler = new LocalOperationsHandler(
                plugin.getMediaMetadata(), plugin,
                plugin.getSourceLocalTwinDetectionPolicy(),
                plugin.getSourceLocalUpdateDetectionPolicy(),
                new SourceDigitalLifeConstraint(plugin, false).setIntentionalOperation(true),
                new ExcludedItemsConstraint() {
                    @Override
                    public boolean allowsItem(File file, boolean isDirectory) {
                        // Add all the files that were excluded
                        return false;
                    }
                });
        // Three result codes get special handling. Already present shows a message, newly added
        // reports an import to analytics, and excluded triggers an explicit import. Every result
        // then continues to the metadata lookup.
        int addRet = localHandler.handleAddOrUpdateOperation(fileToShare);
        if (addRet == LocalOperationsHandler.OPERATION_RESULT_DIGITAL_LIFE_ITEM_UNTOUCHED) {
            // the item already existed
            Log.debug(TAG_LOG, "File is already part of the digital life.");
            manager.showMessage(screen,
                    localization.getLanguage("share_error_file_already_added"));
        } else if (addRet == LocalOperationsHandler.OPERATION_RESULT_ADDED_TO_DIGITAL_LIFE) {
            Log.debug(TAG_LOG, "File was correctly imported in digital life.");
            new ImportItemReporter(Analytics.monitor).reportImport(true, plugin);
        }
        if (addRet == LocalOperationsHandler.OPERATION_RESULT_EXCLUDED_ITEM_UNTOUCHED) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "File item was excluded, importing to digital life");
            }
            localHandler.handleImportOperation(fileToShare);
        }
        // Retrieve metadata
        Tuple metadata = MediaMetadataUtils.findItemForLocalFile(fileToShare, plugin.getMetadataTable());
        // A pending upload is built from the metadata row of the file; without that row nothing is
        // queued for upload, and only a log line records it.
        if (metadata == null) {
            Log.error(TAG_LOG, () -> "Failed to enqueue pending upload. Cannot find metadata for: " + fileToShare);
            return;
        }
        // An oversize item makes createAutoUpload throw; the item is then skipped with a log entry
        // and no user message.
        try {
            // Create pending upload
            PendingUpload pendingUpload = PendingUploadFactory.createAutoUpload(metadata, plugin.getId());
            // Save pending upload
            PendingUploadRepository pendingUploadRepository =
                    PendingUploadRepository.getInstance(activity);
            pendingUploadRepository.insert(pendingUpload);
        } catch (ItemIsOversizeException e) {
            Log.error(TAG_LOG, () -> "Item will be skipped due to it's size");
        }

    }

    /**
     * Copies the stream into the activity's cache directory, then handles the copy like any local
     * file. That cache file is what gets imported.
     */
    private void handleStreamShare(Uri uri, MediaSourcePlugin plugin) throws Exception {
        ContentResolver contentResolver = activity.getContentResolver();
        // Create InputStream to save the content of the file in a variable
        InputStream inputStream = contentResolver.openInputStream(uri);
        String filename = getFileNameFromUri(uri, contentResolver);
        // Create temporary File to store content and path.
        File tempDir = activity.getCacheDir();
        File tempFileToShare;
        // Only the last name segment is kept, so a display name like "../x/photo.jpg" becomes
        // "photo.jpg" inside the cache directory. An earlier cache file with the same name is
        // overwritten.
        if(filename != null && !filename.isEmpty()) {
            // We have found the real name of file. So we use it, without any directory part.
            tempFileToShare = new File(tempDir.getAbsolutePath() + File.separator + new File(filename).getName());
        } else {
            // We haven't found the real name of file. So we try to create a temp file
            tempFileToShare = File.createTempFile("shared_file_", "." + this.getExtensionFromUri(uri), tempDir);
        }
        copyInputStreamToFile(inputStream, tempFileToShare);
        handleFileShare(tempFileToShare, plugin);
    }

    public String getFileNameFromUri(Uri uri, ContentResolver contentResolver) {
        String filename = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if(cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        filename = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (filename == null) {
            filename = uri.getPath();
            int cut = filename.lastIndexOf(File.separator);
            if (cut != -1) {
                filename = filename.substring(cut + 1);
            }
        }
        return filename;
    }

    /**
     * Retrieves the file extension from the Uri mime type
     */
    @Nullable
    private String getExtensionFromUri(Uri uri) {
        // Returns the MIME subtype as the extension: "text/plain" gives "plain" and
        // "application/pdf" gives "pdf". A missing type, or one that does not split into exactly
        // two parts, gives null.
        String mimeType = this.activity.getContentResolver().getType(uri);
        if (mimeType == null) {
            return null;
        }
        String[] mimeTypeParts = mimeType.split("/");
        String extension = null;
        if (mimeTypeParts.length == 2) {
            extension = mimeTypeParts[1];
        }
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Retriving file extension from mime type: " + extension);
        }
        return extension;
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream. It then closes both streams,
     * so the caller hands over ownership of inputStream.
     */
    private void copyInputStreamToFile(InputStream inputStream, File destFile) throws Exception {
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        byte[] buf = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buf)) > 0) {
            fileOutputStream.write(buf, 0, bytesRead);
        }
        fileOutputStream.close();
        inputStream.close();
    }

    /**
     * Create the *.txt file and call handleFileShare to manage like a file
     */
    @Override
    public void createFileAndShare(String text , String filename) {
        try {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Creating a file with the shared text");
            }

            FileSourcePlugin plugin = (FileSourcePlugin) controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.FILES_ID);
            if (plugin != null) {
                File savetoDirectory = new File(plugin.getDefaultStoreToDirectory());

                // Use the name without any directory part
                String baseName = new File(filename.trim()).getName();

                // The count of entries that start with the base name gives the first suffix to
                // try. With "note.txt" and "note(1).txt" present, the count is 2 and "note(2).txt"
                // is tried.
                int filesize = getFileNumber(savetoDirectory.getPath(), baseName);

                String filenameSaved;

                if(filesize == 0) {
                    filenameSaved = baseName + FILE_SAVED_FORMAT;
                } else {
                    filenameSaved = baseName + "(" + String.valueOf(filesize) + ")" + FILE_SAVED_FORMAT;
                }
                File file =  new File(savetoDirectory.getPath(), filenameSaved);
                // The prefix count can land on a name already in use, for instance when
                // "notes.txt" also matched. The loop then increments the suffix until a free name
                // is found.
                while (file.exists()) {
                    filesize++;
                    filenameSaved = baseName + "(" + String.valueOf(filesize) + ")" + FILE_SAVED_FORMAT;
                    file = new File(savetoDirectory.getPath(), filenameSaved);
                }
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
                bufferedWriter.write(text);
                bufferedWriter.close();
                handleFileShare(file, plugin);
            }

        } catch (IOException identifier) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.error(TAG_LOG, "An error occur when creating a file", identifier);
            }
            manager.showMessage(screen,
                    localization.getLanguage("share_error_generic_error"));
        }
    }

    /**
     * File.list returns null when the path is not a directory or cannot be read, and that case
     * counts as no earlier files.
     */
    private int getFileNumber(String path, String filename) {
        File file = new File(path);
        String[] list = file.list(new FilterByName(filename));
        if (list != null) {
            return list.length;
        }
        return 0;
    }

    /**
     * The extension is taken from the resolved file path and lowercased, so "/sdcard/IMG.JPG"
     * gives "jpg"; without a usable path, the MIME subtype is used instead. An unknown extension
     * shows the generic error. Otherwise the first enabled source supporting it is chosen, falling
     * back to the file source, which may itself be null.
     */
    private MediaSourcePlugin retrieveSourcePlugin(Uri uri, RefreshablePluginManager refreshablePluginManager) {
        String fullFilePath = ((AndroidMediaUtils) PlatformFactory.createMediaUtils()).getFilePathFromUri(uri);
        String extension =
                (StringUtil.isNotNullNorEmpty(fullFilePath) &&
                        StringUtil.getFileExtension(fullFilePath) != null) ?
                StringUtil.getFileExtension(fullFilePath).toLowerCase(Locale.ENGLISH) :
                getExtensionFromUri(uri);

        if (extension == null) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Not possible to share because filepath is null");
            }
            manager.showMessage(screen,
                    localization.getLanguage("share_error_generic_error"));
            return null;
        }

        MediaSourcePlugin plugin = findMediaSourcePluginForExtension(refreshablePluginManager, extension);
        if (plugin == null) {
            // We still didn't find a source supporting the extension.
            // Use as fallback the file source. This can still import files with multiple extensions.
            plugin = (MediaSourcePlugin) refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.FILES_ID);
            if (Log.isLoggable(Log.DEBUG) && plugin != null) {
                Log.debug(TAG_LOG, "Using fallback source " + plugin.getTag());
            }
        }
        return plugin;
    }

    @Nullable
    private MediaSourcePlugin findMediaSourcePluginForExtension(RefreshablePluginManager refreshablePluginManager, String extension) {
        Enumeration<SourcePlugin> enabledSources =
                refreshablePluginManager.getEnabledAndWorkingSources();
        while (enabledSources.hasMoreElements()) {
            AndroidSourcePlugin source = (AndroidSourcePlugin) enabledSources.nextElement();
            if (!(source instanceof MediaSourcePlugin)) {
                continue;
            }
            GallavioMediaSyncSource mediaSyncSource = (GallavioMediaSyncSource) source.getSyncSource();
            if (mediaSyncSource != null && mediaSyncSource.getSupportedExtensions() == null
                    || !Arrays.asList(mediaSyncSource.getSupportedExtensions()).contains(extension)) {
                continue;
            }
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Source " + source.getTag() + " supports extension " +
                        extension);
            }
            return (MediaSourcePlugin) source;
        }
        return null;
    }

    /**
     * If you need a FilePathFromURI for a Sharer in the future, the place to
     * start looking is on an exception thrown in this function
     */
    @Nullable
    private String getFilePathFromUri(Uri uri, AndroidSourcePlugin plugin) {
        Cursor cursor = null;
        String filePath = null;
        String column = "";
        String[] projection = null;
        if(plugin instanceof FileSourcePlugin || uri.toString().startsWith(FILE_PROTOCOL)) {
            if (uri.toString().startsWith("file")) {
                return uri.getPath();
            }
            if (!uri.toString().startsWith("vcard")) {
                column = MediaStore.MediaColumns.DATA;
                projection = new String[]{column};
            } else {
                return uri.getPath();
            }
        }

        if (plugin instanceof GallerySourcePlugin) {
            column = MediaStore.MediaColumns.DATA;
            projection = new String[]{column};
        } else if (plugin instanceof MusicSourcePlugin) {
            column = MediaStore.MediaColumns.DATA;
            projection = new String[]{column};
        }
        try {
            cursor = this.activity.getContentResolver().query(uri,projection,null,null,null);
            if(cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                filePath = cursor.getString(column_index);
            }
        } catch (Exception exception) {
            return filePath;
        } finally {
            // The cursor is closed on every exit, including the early return from the catch block.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return filePath;
    }
}
