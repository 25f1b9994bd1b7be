/*
 * Holds the display data for one media item: its identifier, thumbnail URLs, aspect ratio, view
 * type, owner, origin and dates. The constructor sets the values fixed at creation, while guid,
 * view type, origin and both dates are filled in later through setters.
 */
package com.gallavio.client.entity;

import com.gallavio.client.collection.MetadataId;
import com.gallavio.client.collection.ViewTypes;

import org.joda.time.DateTime;

public class MetadataBasicInfo {

    /**
     * Stays 0 until setGuid is called, since the constructor does not set it.
     */
    private long guid;
    /**
     * The -1 start value is always replaced, because the only constructor assigns the given aspect
     * ratio.
     */
    private double aspectRatio = -1;
    /**
     * Final and set once in the constructor; transient, so Java serialization skips it.
     */
    private final transient MetadataId metadataId;
    private String smallThumbUrl;
    private String bigThumbUrl;
    private ViewTypes.ViewType viewType;
    private DateTime modificationDate;
    private DateTime creationDate;
    private String ownerId;
    private String origin;

    public MetadataBasicInfo(double aspectRatio, MetadataId metadataId, String smallThumbUrl,
                             String bigThumbUrl, ViewTypes.ViewType viewType, String ownerId) {
        this.aspectRatio = aspectRatio;
        this.metadataId = metadataId;
        this.smallThumbUrl = smallThumbUrl;
        this.bigThumbUrl = bigThumbUrl;
        this.viewType = viewType;
        this.ownerId = ownerId;
    }

    public long getGuid() {
        return guid;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setGuid(Long guid) {
        this.guid = guid;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public String getBigThumbUrl() {
        return bigThumbUrl;
    }

    public MetadataId getMetadataId() {
        return metadataId;
    }

    public String getSmallThumbUrl() {
        return smallThumbUrl;
    }

    public ViewTypes.ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewTypes.ViewType viewType) {
        this.viewType = viewType;
    }

    public DateTime getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(DateTime modificationDate) {
        this.modificationDate = modificationDate;
    }

    public DateTime getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(DateTime creationDate) {
        this.creationDate = creationDate;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }
}
