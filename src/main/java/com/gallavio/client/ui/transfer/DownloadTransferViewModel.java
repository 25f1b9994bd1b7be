/*
 * Download variant of TransferViewModel. It wires a new state reducer, the download action
 * processor and the download view-state factory into the base class, together with the given
 * configuration.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.transfer.PendingTransferRetrier;
import com.gallavio.client.ui.DisplayManager;

public class DownloadTransferViewModel extends TransferViewModel {

    public DownloadTransferViewModel(Localization localization,
                                     DisplayManager displayManager,
                                     Configuration configuration,
                                     PendingTransferRetrier pendingTransferRetrier) {
        // Each view model gets its own reducer, processor and factory instances; none are shared
        // between view models.
        super(new TransferStateReducer(),
                new DownloadTransferActionProcessor(displayManager, pendingTransferRetrier),
                new DownloadTransferViewStateFactory(localization),
                configuration);
    }
}
