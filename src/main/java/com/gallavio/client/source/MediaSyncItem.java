/*
 * Sync item for a media entry that reads its size, modification time and name from a wrapped media
 * JSON object. When built with only a guid and media type there is no wrapped object, so these
 * fall back to 0, -1 and an empty string. The media type comes either from the constructor
 * argument or from the wrapped object.
 */
package com.gallavio.client.source;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.sapisync.source.MediaJSONSyncItem;
import com.gallavio.sapisync.source.SapiSyncItem;

public class MediaSyncItem extends SapiSyncItem implements MediaJSONSyncItem {
    
    private MediaJSONObject mediaObject = null;
    private String mediaType = null;

    public MediaSyncItem(String guid, String mediaType) {
        super(guid);
        this.mediaType = mediaType;
    }

    public MediaSyncItem(String guid, String name, char state, String operation, MediaJSONObject mediaObject) {
        super(guid, name, state, operation);
        this.mediaObject = mediaObject;
        // A null media object leaves the media type null as well.
        this.mediaType = mediaObject != null ? mediaObject.getMediaType() : null;
    }

    public MediaSyncItem(String guid, String name, char state, String operation,
            JSONObject mediaInfo, String mediaType) throws JSONException {
        // A JSONException thrown while wrapping the media info reaches the caller, and no item is
        // built.
        this(guid, name, state, operation, new MediaJSONObject(mediaInfo, mediaType));
    }

    public MediaJSONObject getMediaJSONObject() {
        return mediaObject;
    }

    @Override
    public long getContentSize() {
        return mediaObject != null ? mediaObject.getSize() : 0;
    }
    
    @Override
    public long getLastModified() {
        return mediaObject != null ? mediaObject.getLastModifiedDate() : -1;
    }

    @Override
    public String getName() {
        return mediaObject != null ? mediaObject.getName() : "";
    }

    @Override
    public long getObjectSize() {
        // Same value as getContentSize, so 0 when no media object is wrapped.
        return this.getContentSize();
    }

    @Override
    public String getItemMediaType() {
        return mediaType;
    }
}
