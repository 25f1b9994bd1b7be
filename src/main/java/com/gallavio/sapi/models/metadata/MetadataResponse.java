/*
 * Gson model that pairs a media server URL with a list of picture metadata. The annotations map
 * the JSON keys mediaserverurl and pictures onto differently named Java fields.
 */
package com.gallavio.sapi.models.metadata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class MetadataResponse {
    @SerializedName("mediaserverurl")
    private String mediaServerUrl;
    /**
     * The field name is singular, but it holds the whole list read from the pictures key.
     */
    @SerializedName("pictures")
    private List<PictureMetadata> picture;

    public String getMediaServerUrl() {
        return mediaServerUrl;
    }

    public void setMediaServerUrl(String mediaServerUrl) {
        this.mediaServerUrl = mediaServerUrl;
    }

    public List<PictureMetadata> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureMetadata> picture) {
        this.picture = picture;
    }

}
