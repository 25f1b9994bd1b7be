/*
 * Reads an item's identifiers from the "id" field of its JSON; the collection id equals that
 * number.
 */
package com.gallavio.client.collection;

import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.StringUtil;

/**
 * A simple implementation of the {@link MetadataId} interface for a JSON object.
 */
public class JSONMetadataId implements MetadataId {

    protected final JSONObject json;

    public JSONMetadataId(JSONObject json) {
        this.json = json;
    }

    @Override
    public long getCollectionId() {
        return getSapiId();
    }

    @Override
    public String getGlobalId() {
        // -1 marks an absent or empty id, which gives a null global id; id "42" gives "42".
        if (getSapiId() != -1) {
            return String.valueOf(getSapiId());
        }
        return null;
    }

    @Override
    public long getSapiId() {
        String id = json.optString("id");
        if (StringUtil.isNotNullNorEmpty(id)) {
            // A non-numeric id throws NumberFormatException here.
            return Long.valueOf(id);
        }
        return -1;
    }
}
