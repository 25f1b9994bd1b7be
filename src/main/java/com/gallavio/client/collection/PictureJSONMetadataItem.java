/*
 * Reads picture EXIF values from the object returned by getExif. Each getter returns null when
 * that object is absent or lacks the field, which makes the info factory leave out the matching
 * row.
 */
package com.gallavio.client.collection;

import com.gallavio.org.json.me.JSONObject;

public class PictureJSONMetadataItem extends JSONMetadataItem implements PictureMetadataItem {

    public PictureJSONMetadataItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public String getExifDeviceModel() {
        JSONObject exif = getExif();
        if(exif != null) {
            return exif.optString("Model", null);
        }
        return null;
    }

    @Override
    public String getExifHeight() {
        JSONObject exif = getExif();
        if(exif != null) {
            // The height comes from the "Exif Image Length" entry and is returned as stored text.
            return exif.optString("Exif Image Length", null);
        }
        return null;
    }

    @Override
    public String getExifWidth() {
        JSONObject exif = getExif();
        if(exif != null) {
            return exif.optString("Exif Image Width", null);
        }
        return null;
    }

}
