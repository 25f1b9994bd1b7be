package com.gallavio.client.share.common;

import android.net.Uri;

import com.gallavio.util.FileUtils;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * ShareUriProvider provides a URI for the given file, so it can be shared
 * with other applications.
 */
public class ShareUriProvider {

    private static final String TAG_LOG = "ShareUriProvider";

    private MediaUtils mediaUtils;

    public ShareUriProvider(final MediaUtils mediaUtils) {
        this.mediaUtils = mediaUtils;
    }

    /**
     * Retrieve the URI associated to the given file.
     *
     * If the file extension is not all lower case, the file is copied to
     * the cache directory with lower case extension.
     *
     * @param file the file from which the URI is retrieved.
     * @return the URI associated to the file.
     */
    public Uri retrieveShareUriForFile(final File file) {
        final String fullFilename = file.getName();
        final String filenameWithoutExtension = StringUtil.removeExtensionFromFilename(fullFilename);
        final String filenameExtension = StringUtil.getFileExtension(fullFilename);

        File fileToShare = file;
        if (hasUppercaseExtension(filenameExtension)) {
            fileToShare = createLowercaseExtensionCopy(file, filenameWithoutExtension, filenameExtension);
        }

        return mediaUtils.getUriFromFileProvider(fileToShare);
    }

    /**
     * Any character that is not lower case, not only letters, triggers the copy, so an extension
     * of "JPG" becomes a ".jpg" copy.
     */
    private boolean hasUppercaseExtension(final String filenameExtension) {
        return !StringUtil.isAllLowercase(filenameExtension);
    }

    private File createLowercaseExtensionCopy(final File file,
                                              final String filenameWithoutExtension,
                                              final String filenameExtension) {
        File payloadFile = file;

        try {
            final File temporaryFolder = mediaUtils.getCacheDirectory();
            // createTempFile adds a generated part to the name, so the shared file name differs
            // from the original. It also requires a prefix of at least three characters, so shorter
            // base names are padded before being used as the prefix.
            final String tempPrefix = filenameWithoutExtension.length() < 3 ? filenameWithoutExtension + "___" : filenameWithoutExtension;
            final File withLowercaseExtension = File.createTempFile(tempPrefix, "." + filenameExtension.toLowerCase(), temporaryFolder);
            // Assigned before the copy, so if copyFile fails the returned file is the new,
            // possibly empty temp file, not the original.
            payloadFile = withLowercaseExtension;
            FileUtils.copyFile(file, withLowercaseExtension);
        } catch (IOException e) {
            Log.error(TAG_LOG, "Error while creating temporary file.", e);
        }

        // Falls back to the original file only when the temp file itself could not be created.
        return payloadFile;
    }
}
