/*
 * Specializes TransferViewStateFactory for downloads by returning the tag "download" from
 * getTransferTag.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.localization.Localization;

public class DownloadTransferViewStateFactory extends TransferViewStateFactory {

    public DownloadTransferViewStateFactory(Localization localization) {
        super(localization);
    }

    @Override
    protected String getTransferTag() {
        return "download";
    }
}
