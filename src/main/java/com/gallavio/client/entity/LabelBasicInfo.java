/*
 * Holds a label's GUID together with the items under it and their media types, and works out the
 * label type from those media types through Labels.
 */
package com.gallavio.client.entity;

import com.gallavio.client.source.Labels;

import java.util.List;
import java.util.Vector;

public class LabelBasicInfo {

    private String labelGuid;
    private Vector<MetadataBasicInfo> items;

    private List<String> mediaTypes;

    /**
     * Keeps the given Vector and List references as passed; they are not copied.
     */
    public LabelBasicInfo(String labelGuid, Vector<MetadataBasicInfo> items, List<String> mediaTypes) {
        this.labelGuid = labelGuid;
        this.items = items;
        this.mediaTypes = mediaTypes;
    }

    public String getLabelGuid() {
        return labelGuid;
    }

    public Vector<MetadataBasicInfo> getItems() {
        return items;
    }

    public List<String> getMediaTypes() {
        return mediaTypes;
    }

    /**
     * Computed again on each call from mediaTypes rather than stored.
     */
    public String getLabelType() {
        return Labels.getLabelTypeFromMediaTypes(mediaTypes);
    }
}
