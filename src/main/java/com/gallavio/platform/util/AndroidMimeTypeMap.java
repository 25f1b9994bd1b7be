package com.gallavio.platform.util;

import android.webkit.MimeTypeMap;

import com.gallavio.platform.BaseMimeTypeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * MimeTypeMap utility class.
 *
 */
public class AndroidMimeTypeMap extends BaseMimeTypeMap {

    private MimeTypeMap nativeMap = MimeTypeMap.getSingleton();

    public String getMimeTypeFromExtension(String extension) {

        //The method for obtaining the MIME type require that the extension
        //is lower-cased, so convert it if needed
        String lowerCaseExtension = extension.toLowerCase(Locale.ENGLISH);

        return nativeMap.getMimeTypeFromExtension(lowerCaseExtension);
    }

    public String getExtensionFromMimeType(String mimeType) {
        return nativeMap.getExtensionFromMimeType(mimeType);
    }

    /**
     * Mime types reported as supported whatever BaseMimeTypeMap decides; comparison is exact and
     * case-sensitive.
     */
    private static final List<String> alwaysSupported = new ArrayList<>();

    static {
        alwaysSupported.add("audio/mpeg");
    }

    @Override
    public boolean isAlwaysSupportedMimeType(String mimeType) {
        return alwaysSupported.contains(mimeType);
    }

}
