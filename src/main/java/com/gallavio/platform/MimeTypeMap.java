/*
 * Declares two-way lookups between file extensions and MIME types, plus extension extraction from
 * names and URLs.
 */
package com.gallavio.platform;

public interface MimeTypeMap {

    String getMimeTypeFromExtension(String extension);

    String getExtensionFromMimeType(String mimeType);

    boolean isAlwaysSupportedMimeType(String mimeType);

    String getFileExtensionFromFileName(String fileName);

    String getFileExtensionFromUrl(String url);
}
