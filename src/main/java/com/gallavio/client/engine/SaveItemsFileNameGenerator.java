/*
 * Chooses a file name for saving an item tuple. Items whose origin column is "facebook" get a name
 * built from their creation date and the extension in their remote URL; all others use their name
 * column. Missing columns surface as IllegalArgumentException from getColIndexOrThrow and are
 * swallowed, falling through to the next option or to null.
 */
package com.gallavio.client.engine;

import com.gallavio.storage.Tuple;

public class SaveItemsFileNameGenerator {

    private static final String FACEBOOK_ORIGIN = "facebook";

    public static String getFileNameForTuple(Tuple item) {
        try {
            if (FACEBOOK_ORIGIN.equals(item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("origin")))) {
                return composeFacebookFileName(item);
            }
        } catch (IllegalArgumentException ex) {
            // No field origin
        }
        try {
            return item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("name"));
        } catch (IllegalArgumentException ex) {
            // No field name
        }
        // Reached only when the tuple has no name column.
        return null;
    }

    private static String composeFacebookFileName(Tuple item) {

        Long creationDate = 0L;
        String remoteUrl = null;

        try {
            creationDate = item.getLongField(item.getColIndexOrThrow("creation_date"));
            remoteUrl = item.getStringField(item.getColIndexOrThrow("item_remote_url"));
        } catch (IllegalArgumentException ex) {
            // Missing creation date or remote url
            remoteUrl = null;
            creationDate = 0L;
        }

        // Example: creation date 1500 and URL ".../clip.mp4?x=1" give "VID_1500.mp4". Any
        // extension other than jpg or mp4, including the empty one for a null URL, gives a ".jpeg"
        // name; a missing column resets both values, giving "IMG_0.jpeg".
        if (getExtensionFromUrl(remoteUrl).equals("jpg")) {
            return "IMG_" + Long.toString(creationDate) + ".jpg";
        } else if (getExtensionFromUrl(remoteUrl).equals("mp4")) {
            return "VID_" + Long.toString(creationDate) + ".mp4";
        } else {
            return "IMG_" + Long.toString(creationDate) + ".jpeg";
        }
    }

    public static String getExtensionFromUrl(String itemUrl) {

        if (itemUrl == null) {
            return "";
        }
        // "%3F" is the percent-encoded '?', so an encoded query string is cut off first; without
        // either form, the whole URL is scanned.
        int extensionEnd = itemUrl.indexOf( "%3F");
        if (extensionEnd == -1) {
            extensionEnd = itemUrl.indexOf( "?");
            if (extensionEnd == -1) {
                extensionEnd = itemUrl.length();
            }
        }
        String urlPrefix = itemUrl.substring(0, extensionEnd);
        int extensionStart = urlPrefix.lastIndexOf(".");

        if (extensionStart != -1 && ++extensionStart < extensionEnd) {
            return itemUrl.substring(extensionStart, extensionEnd);
        } else {
            return "";
        }
    }
}
