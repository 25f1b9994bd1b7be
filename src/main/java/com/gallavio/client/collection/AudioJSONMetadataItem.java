/*
 * Reads track fields from a JSON item's nested metadata object, with a title fallback to the file
 * name minus its extension.
 */
package com.gallavio.client.collection;

import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.StringUtil;

public class AudioJSONMetadataItem extends JSONMetadataItem implements AudioMetadataItem {

    public AudioJSONMetadataItem(JSONObject json) {
        super(json);
    }

    @Override
    public String getTrackArtist() {
        return getMetadataStringValue("artist");
    }

    @Override
    public String getTrackAlbum() {
        return getMetadataStringValue("album");
    }

    @Override
    public String getTrackTitle() {
        String title = getMetadataStringValue("title");
        // An empty title counts as missing too.
        if (StringUtil.isNullOrEmpty(title)) {
            String name = getName();
            if (StringUtil.isNotNullNorEmpty(name)) {
                title = StringUtil.removeExtensionFromFilename(name);
            }
        }
        // Turns a still-missing title into an empty string, so callers never get null.
        return title == null ?  "" : title;
    }

    private String getMetadataStringValue(String key) {
        JSONObject jsonObject = getMetadata();
        // Null when the metadata object or the key is absent, so a missing title triggers the
        // file-name fallback.
        if (jsonObject != null && jsonObject.has(key)) {
            return jsonObject.optString(key);
        }
        return null;
    }
}
