package com.gallavio.platform;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * Extension lookup shared by MimeTypeMap implementations. Subclasses supply the type mapping.
 */
public abstract class BaseMimeTypeMap implements MimeTypeMap {

    /**
     * Return the file extension of a URI. This method performs the following steps:
     * <ol>
     *  <li> Decode the string as an UTF-8 encoded URL
     *  <li> Get the file name from the string
     *  <li> Find the extension in the file name
     *</ol>
     * @param url the URL to parse
     * @return The extension or an empty string if the extension cannot be determined.
     */
    @Override
    public String getFileExtensionFromUrl(String url) {
        if (url == null) {
            return "";
        }

        try {
            // An undecodable URL, such as a stray "%", is kept undecoded and parsed as is.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            //ignore
        }

        try {
            // Leave just the filename as a single extension string
            URI uri = new URI(url);
            url = uri.getAuthority() + uri.getPath(); // takes the file path (no extra params or fragments)
            // Only one trailing slash is removed, so "h/dir.d/" gives "d".
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
        } catch (URISyntaxException uriSyntaxException) {
            // The url string is an invalid URI string, use the input url to find the extension
            return getFileExtensionFromFileName(url);
        }
        return getFileExtensionFromFileName(url);
    }

    /**
     * Return the file extension of the given file name
     * @param filename a file name
     * @return The file extension or an empty string if the last "." does not exist.
     */
    @Override
    public String getFileExtensionFromFileName(String filename) {
        if (filename == null) {
            return "";
        }

        int dotPos = filename.lastIndexOf('.');
        // The extension is whatever follows the last dot. "archive.tar.gz" gives "gz", and a
        // trailing dot gives "".
        if (0 <= dotPos) {
            String ext = filename.substring(dotPos + 1);
            // This is to fix file names like "test.jpeg/filename=test.jpeg"
            return ext.contains("/") ? ext.substring(0, ext.indexOf("/")) : ext;
        }

        return "";
    }
}
