/*
 * Supplies UPLOAD_TAG to the base factory, so every title and subtitle key is looked up with the
 * upload tag.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.localization.Localization;

public class UploadTransferViewStateFactory extends TransferViewStateFactory {

    public UploadTransferViewStateFactory(final Localization localization) {
        super(localization);
    }

    @Override
    protected String getTransferTag() {
        return UPLOAD_TAG;
    }
}
