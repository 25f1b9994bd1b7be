package com.gallavio.client.collection;

import com.gallavio.client.entity.LabelBasicInfo;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.sapi.ILabelSapiManager;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.Collections;

/**
 * A Collection that retrieves the needed information from the API using a label guid.
 * It must be bootstrapped after being created via the factory.
 * The {@link #setLabelGuid(String, boolean)} method must be called before performing any operation,
 * and it is meant to be called only once.
 */
public class LabelCollection implements Collection {

    private static final String TAG_LOG = "LabelCollection";

    private String labelGuid = null;
    private boolean isSharedLabel = false;

    private final ILabelSapiManager labelSapiManager;

    private LabelBasicInfo labelBasicInfo;

    /**
     * The LabelCollection is created via {@link LabelCollectionFactory}
     * @param labelSapiManager the SAPI manager
     */
    public LabelCollection(ILabelSapiManager labelSapiManager) {
        this.labelSapiManager = labelSapiManager;
    }

    /**
     * Set the Label guid and if it is a shared one or not
     * @param labelGuid the guid of the Label
     * @param isSharedLabel true if the label has to be handled as a shared one
     * @throws Exception if the labelGuid is null or empty or if the method has already be called
     */
    public void setLabelGuid(String labelGuid, boolean isSharedLabel) throws Exception {
        // Validated before the once-only check, so an invalid guid never counts as the single
        // allowed call.
        if(StringUtil.isNullOrEmpty(labelGuid)) {
            throw new IllegalArgumentException("argument 'labelGuid' cannot be null or empty");
        }

        if(this.labelGuid != null) {
            throw new Exception("setLabelGuid method can be called only once");
        }
        this.labelGuid = labelGuid;
        this.isSharedLabel = isSharedLabel;
    }

    public String getLabelGuid() {
        return labelGuid;
    }

    @Override
    public LoadCollectionResult load() throws Exception {
        // load requires setLabelGuid to have been called first.
        if (StringUtil.isNullOrEmpty(labelGuid)) {
            throw new Exception("Cannot call 'load' without a valid Label guid: call setlabelGuid");
        }

        // On failure the error is logged and an Error result is returned instead of throwing.
        try {
            labelBasicInfo = labelSapiManager.getLabelsBasicInfo(labelGuid, isSharedLabel);
            // Sort list elements
            sortItems();
            return new LoadCollectionResult();

        } catch (Exception e) {
            if(Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Error loading the label items", e);
            }
            return new LoadCollectionResult(LoadCollectionResult.Status.Error, "label_collection_load_error");
        }
    }

    /**
     * Sorts the collection items on the client side, depending on the label type.
     */
    private void sortItems() {
        // Sorting is best effort: any failure is logged and the server order is kept.
        try {
            if (labelBasicInfo.getLabelType().equals("gallery")) {
                // results must be sorted by creationdate
                Collections.sort(labelBasicInfo.getItems(), (item1, item2) -> {
                    if (item1.getCreationDate() != null && item2.getCreationDate() != null) {
                        int res = item1.getCreationDate().compareTo(item2.getCreationDate());
                        if (res != 0) {
                            return res;
                        }
                    }

                    // Creation date is the same, sort by id
                    return Long.valueOf(item2.getMetadataId().getSapiId()).compareTo(item1.getMetadataId().getSapiId());
                });

            } else if (labelBasicInfo.getLabelType().equals("docs")) {
                // results must be sorted by lastmodificationdate
                Collections.sort(labelBasicInfo.getItems(), (item1, item2) -> {
                    if (item2.getModificationDate() != null && item1.getModificationDate() != null) {
                        int res = item2.getModificationDate().compareTo(item1.getModificationDate());
                        if (res != 0) {
                            return res;
                        }
                    }

                    // Modification date is the same, sort by id
                    return Long.valueOf(item2.getMetadataId().getSapiId()).compareTo(item1.getMetadataId().getSapiId());
                });
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error sorting the collection: no sort will be applied", e);
        }
    }

    @Override
    public int getItemsCount() {
        // Before a successful load the collection reports no items; the positional getters would
        // fail at that point.
        if (labelBasicInfo == null) {
            return 0;
        }
        return labelBasicInfo.getItems().size();
    }

    @Override
    public MetadataId getMetadataId(int position) {
        return labelBasicInfo.getItems().get(position).getMetadataId();
    }

    @Override
    public ViewTypes.ViewType getItemViewType(int position) {
        return labelBasicInfo.getItems().get(position).getViewType();
    }

    @Override
    public double getItemAspectRatio(int position) {
        return labelBasicInfo.getItems().get(position).getAspectRatio();
    }

    @Override
    public MetadataItem getMetadataItem(int position) {
        JSONObject metadataJsonObject;
        // Shared labels pass the label guid along with the metadata request.
        if(isSharedLabel) {
            metadataJsonObject = labelSapiManager.getItemMetadata(getMetadataId(position).getSapiId(), JSONMetadataItem.JSON_METADATA_FIELDS, labelGuid);
        }
        else {
            metadataJsonObject = labelSapiManager.getItemMetadata(getMetadataId(position).getSapiId(), JSONMetadataItem.JSON_METADATA_FIELDS);
        }
        // Null when the server returns no metadata.
        if(metadataJsonObject != null) {
            return MetadataItemFactory.fromJSON(metadataJsonObject);
        }
        return null;
    }

    @Override
    public String getSmallThumbnailUrl(int position) {
        return labelBasicInfo.getItems().get(position).getSmallThumbUrl();
    }

    @Override
    public String getBigThumbnailUrl(int position) {
        return labelBasicInfo.getItems().get(position).getBigThumbUrl();
    }

    @Override
    public String getMetadataOwnerId(int position) {
        return labelBasicInfo.getItems().get(position).getOwnerId();
    }
}
