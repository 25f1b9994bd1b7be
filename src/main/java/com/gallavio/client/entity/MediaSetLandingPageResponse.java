package com.gallavio.client.entity;

/**
 * A helper that holds a  URL (to the landing page) and a setId key to identify it
 */
public class MediaSetLandingPageResponse {
    private String url;
    private String setId;

    public MediaSetLandingPageResponse(String url, String setId) {
        this.url = url;
        this.setId = setId;
    }

    public String getUrl() {
        return url;
    }

    public String getSetId() {
        return setId;
    }
}
