package com.gallavio.client.collection;

import com.gallavio.sapisync.sapi.ILabelSapiManager;

/**
 * Factory that creates the proper collection for a Label.
 */
public class LabelCollectionFactory {

    private ILabelSapiManager labelSapiManager;

    public LabelCollectionFactory(ILabelSapiManager labelSapiManager) {
        this.labelSapiManager = labelSapiManager;
    }

    /**
     * Create a collection representing a label
     * @return the collection
     */
    public Collection createNew(String labelGuid, boolean isSharedLabel) throws Exception {
        LabelCollection labelCollection = new LabelCollection(labelSapiManager);
        // Throws if the guid is null or empty.
        labelCollection.setLabelGuid(labelGuid, isSharedLabel);

        return labelCollection;
    }
}
