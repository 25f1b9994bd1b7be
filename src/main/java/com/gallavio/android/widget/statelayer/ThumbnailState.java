/*
 * Lists the boolean states a thumbnail overlay can show. Each constant pairs an attribute name
 * read from XML layout attributes, a fallback used when that attribute is absent, and an attribute
 * resource id. ThumbnailStateAttributeSet reads the name and fallback, and XCloudStatesLayer
 * passes these constants to setStateValue.
 */
package com.gallavio.android.widget.statelayer;

import be.basecompany.basecloud.R;

public enum ThumbnailState {
    TO_DOWNLOAD("state_to_download", false, R.attr.state_to_download),
    TO_UPLOAD("state_to_upload", false, R.attr.state_to_upload),
    ONGOING("state_ongoing", false, R.attr.state_ongoing),
    OVERQUOTA("state_over_quota", false, R.attr.state_over_quota),
    IS_FACEBOOK("state_is_facebook", false, R.attr.state_is_facebook),
    IS_DROPBOX("state_is_dropbox", false, R.attr.state_is_dropbox),
    IS_GMAIL("state_is_gmail", false, R.attr.state_is_gmail),
    IS_INSTAGRAM("state_is_instagram", false, R.attr.state_is_instagram),
    IS_OVERMAXSIZE("state_overmaxsize", false, R.attr.state_overmaxsize);

    private String attributeName;
    /**
     * Every constant sets this to false, so a state left out of a layout reads as off.
     */
    private boolean defaultValue;
    private int attributeId;

    ThumbnailState(String attributeName, boolean defaultValue, int attributeId) {
        this.attributeName = attributeName;
        this.defaultValue = defaultValue;
        this.attributeId = attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public int getAttributeId() {
        return attributeId;
    }
}
