/*
 * Picture metadata that adds the EXIF device model and the image width and height as strings.
 */
package com.gallavio.client.collection;

public interface PictureMetadataItem extends MetadataItem {

    public String getExifDeviceModel();

    public String getExifHeight();

    public String getExifWidth();

}
