/*
 * Presents a server JSON object as a MetadataItem, reading each property by key through the opt
 * accessors, which give defaults for absent fields instead of throwing. JSON_METADATA_FIELDS lists
 * the fields requested with item metadata; LabelCollection passes it to getItemMetadata.
 */
package com.gallavio.client.collection;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;

public class JSONMetadataItem implements MetadataItem {

    protected final JSONObject json;

    /**
     * Static and mutable: filled once by the static block below and shared by every metadata
     * request that passes it.
     */
    public static JSONArray JSON_METADATA_FIELDS = new JSONArray();

    static {
        JSON_METADATA_FIELDS.put("name");
        JSON_METADATA_FIELDS.put("size");
        JSON_METADATA_FIELDS.put("modificationdate");
        JSON_METADATA_FIELDS.put("creationdate");
        JSON_METADATA_FIELDS.put("origin");
        JSON_METADATA_FIELDS.put("url");
        JSON_METADATA_FIELDS.put("exif");
        JSON_METADATA_FIELDS.put("videometadata");
        JSON_METADATA_FIELDS.put("playbackurl");
        JSON_METADATA_FIELDS.put("transcodingstatus");
        JSON_METADATA_FIELDS.put("audiometadata");
    }

    public JSONMetadataItem(JSONObject json) {
        this.json = json;
    }

    @Override
    public String getName() {
        return json.optString("name");
    }

    @Override
    public long getSize() {
        return json.optLong("size");
    }

    @Override
    public long getLastModificationDate() {
        return json.optLong("modificationdate");
    }

    @Override
    public long getCreationDate() {
        return json.optLong("creationdate");
    }

    @Override
    public String getNativeFolderName() {
        return null;
    }

    @Override
    public String getOrigin() {
        // A missing origin gives null rather than an empty name.
        if (json.has("origin")) {
            return json.optJSONObject("origin").optString("name");
        } else {
            return null;
        }
    }

    @Override
    public String getOwner() {
        return json.optString("userid");
    }

    @Override
    public String getRemoteUrl() {
        return json.optString("url");
    }

    @Override
    public String getMediaType() {
        return json.optString("mediatype");
    }

    /**
     * Nested objects: null when absent, which the audio subclass checks before reading keys.
     */
    protected JSONObject getMetadata() {
        return json.optJSONObject("metadata");
    }

    protected JSONObject getExif() {
        return json.optJSONObject("exif");
    }
}
