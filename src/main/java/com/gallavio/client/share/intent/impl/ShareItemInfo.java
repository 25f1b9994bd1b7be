/*
 * Immutable pairing of a share Uri with the item's media type, which ItemsIntentProvider maps to a
 * MIME type.
 */
package com.gallavio.client.share.intent.impl;

import android.net.Uri;

public class ShareItemInfo {
    private final Uri uri;
    private final String mediaType;

    public ShareItemInfo(Uri uri,
                         String mediaType) {
        this.uri = uri;
        this.mediaType = mediaType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMediaType() {
        return mediaType;
    }
}
