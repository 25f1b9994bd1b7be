/*
 * Marks a JSON metadata item as a file item; all accessors come from JSONMetadataItem.
 */
package com.gallavio.client.collection;

import com.gallavio.org.json.me.JSONObject;

public class FileJSONMetadataItem extends JSONMetadataItem implements FileMetadataItem {

    public FileJSONMetadataItem(JSONObject json) {
        super(json);
    }
}
