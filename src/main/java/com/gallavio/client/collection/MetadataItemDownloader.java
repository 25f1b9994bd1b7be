/*
 * Downloads an item's remote content into a file in the cache directory. It then moves that file
 * into the default local directory of the plugin for the item's media type and asks the media
 * provider to rescan the new path. Both file names come from the item name, which must be a bare
 * file name, and are made unique by adding a counter before the extension. Any exception along the
 * way is logged and turned into a null result.
 */
package com.gallavio.client.collection;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.sapisync.source.util.HttpDownloader;
import com.gallavio.util.BaseMediaUtils;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MetadataItemDownloader {

    private final static String TAG_LOG = "MetadataItemDownloader";

    private final HttpDownloader httpDownloader;

    public MetadataItemDownloader(HttpDownloader httpDownloader) {
        this.httpDownloader = httpDownloader;
    }

    /**
     * Returns the saved target file, or null if name validation, the HTTP download, the move or
     * the refresh throws. The temp and target names are both fixed before the download starts, so
     * the target is checked for uniqueness against its directory as it was at that moment.
     */
    public File download(MetadataItem metadataItem) {

        String metadataItemRemoteUrl = metadataItem.getRemoteUrl();

        OutputStream out = null;

        try {
            File tempFile = computeTempFile(metadataItem);
            File targetFile = computeTargetFile(metadataItem);
            try {
                out = new FileOutputStream(tempFile);
                httpDownloader.download(metadataItemRemoteUrl, out);

            } finally {
                if (out != null) {
                    out.close();
                }
            }

            // Runs only after the stream is closed, so the copy reads the fully written temp file.
            BaseMediaUtils.moveFileThroughCopy(tempFile, targetFile);
            refreshMediaProvider(targetFile);
            return targetFile;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to download collection item", e);
            return null;
        }

    }

    private void refreshMediaProvider(File targetFile) {
        Controller.getInstance().getMediaUtils().refreshMediaProvider(targetFile.getPath());
    }

    private File computeTempFile(MetadataItem metadataItem) {
        return ensureUniqueFile(getTempDirectory(), metadataItem.getName());
    }

    private File computeTargetFile(MetadataItem metadataItem) {
        return ensureUniqueFile(getTargetDirectory(metadataItem), metadataItem.getName());
    }

    private File getTempDirectory() {
        return ensureDirectory(Controller.getInstance().getMediaUtils().getCacheDirectory());
    }

    private File getTargetDirectory(MetadataItem metadataItem) {
        return ensureDirectory(MediaTypePluginManager.getMediaTypePlugin(metadataItem.getMediaType()).getLocalDefaultDirectory());
    }

    private File ensureDirectory(File dir) {
        // Creates the directory together with any missing parents when it does not exist yet.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String checkFileName(String fileName) {
        // Rejects null, empty, "." and ".." names, and any name that holds a path separator: new
        // File(name).getName() keeps only the last path element, so "a/b.jpg" gives "b.jpg", which
        // differs, and the name is refused.
        if (fileName == null || fileName.length() == 0
                || ".".equals(fileName) || "..".equals(fileName)
                || !fileName.equals(new File(fileName).getName())) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        return fileName;
    }

    /**
     * Adds -0, -1, and so on until no file of that name exists in dir, placing the counter before
     * the last dot. With photo.jpg and photo-0.jpg present, "photo.jpg" becomes photo-1.jpg. A
     * name with no dot, such as notes, becomes notes-0. The counter is always applied to the
     * original name, so suffixes never pile up.
     */
    private File ensureUniqueFile(File dir, String fileName) {
        checkFileName(fileName);
        File file = new File(dir, fileName);

        int i = 0;
        while (file.exists()) {
            int lastIndexOfDot = StringUtil.lastIndexOf(fileName, '.');
            String candidateFileName;
            if (lastIndexOfDot != -1) {
                candidateFileName = String.format("%s-%s%s",
                        fileName.substring(0, lastIndexOfDot),
                        i,
                        fileName.substring(lastIndexOfDot));
            } else {
                candidateFileName = String.format("%s-%s",
                        fileName,
                        i);
            }
            file = new File(dir, candidateFileName);

            i++;
        }

        return file;
    }

}
