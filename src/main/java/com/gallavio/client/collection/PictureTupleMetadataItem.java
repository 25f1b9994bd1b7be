/*
 * Reads picture EXIF values from storage tuple columns. The numeric width and height columns are
 * converted to decimal strings to fit the string interface. Each getter throws if its column is
 * missing from the tuple and returns null when the value is undefined.
 */
package com.gallavio.client.collection;

import com.gallavio.storage.Tuple;

public class PictureTupleMetadataItem extends TupleMetadataItem implements PictureMetadataItem {

    public PictureTupleMetadataItem(Tuple tuple) {
        super(tuple);
    }

    @Override
    public String getExifDeviceModel() {
        int col = tuple.getColIndexOrThrow("exif_device_model");
        String result = tuple.getStringFieldOrNullIfUndefined(col);
        return result;
    }

    @Override
    public String getExifWidth() {
        String result = null;

        int col = tuple.getColIndexOrThrow("exif_width");
        // An undefined width gives null, so the info factory leaves out the resolution row; a
        // stored 4000 becomes "4000".
        if (!tuple.isUndefined(col)) {
            result = String.valueOf(tuple.getLongField(col));
        }

        return result;
    }

    @Override
    public String getExifHeight() {
        String result = null;

        int col = tuple.getColIndexOrThrow("exif_height");
        if (!tuple.isUndefined(col)) {
            result = String.valueOf(tuple.getLongField(col));
        }

        return result;
    }

}
