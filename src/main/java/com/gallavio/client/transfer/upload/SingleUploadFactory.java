/*
 * Builds a SingleUpload for each queued PendingUpload; every upload shares one controller and
 * montage curator, and each gets its own interrupt from TransferCompositionRoot.
 */
package com.gallavio.client.transfer.upload;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.IMontageCurator;
import com.gallavio.client.transfer.SingleTransferFactory;
import com.gallavio.client.transfer.TransferCompositionRoot;

public class SingleUploadFactory implements SingleTransferFactory<SingleUpload, PendingUpload> {

    private final Controller controller;
    private final IMontageCurator montageCurator;

    public SingleUploadFactory(Controller controller, IMontageCurator montageCurator) {
        this.controller = controller;
        this.montageCurator = montageCurator;
    }

    @Override
    public SingleUpload create(PendingUpload pendingUpload) {
        // Passes the refreshable id, so SingleUpload's constructor resolves the plugin through the
        // controller.
        return new SingleUpload(pendingUpload.getItemId(), pendingUpload.getRefreshableId(), controller, TransferCompositionRoot.createUploadInterrupt(pendingUpload), montageCurator);
    }
}
