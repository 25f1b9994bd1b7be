/*
 * Upload variant of TransferViewModel: builds a new reducer, an upload action processor and an
 * upload view state factory from the given dependencies, then hands them, with configuration, to
 * the base class.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.transfer.PendingTransferRetrier;
import com.gallavio.client.ui.DisplayManager;

public class UploadTransferViewModel extends TransferViewModel {

    public UploadTransferViewModel(final Localization localization,
                                   final DisplayManager displayManager, 
                                   final Configuration configuration, 
                                   final PendingTransferRetrier pendingTransferRetrier) {
        // The reducer, processor and factory are created per instance; only the passed-in
        // dependencies are shared with other objects.
        super(new TransferStateReducer(), 
                new UploadTransferActionProcessor(displayManager, pendingTransferRetrier),
                new UploadTransferViewStateFactory(localization),
                configuration);
    }
}
