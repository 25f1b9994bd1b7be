/*
 * Keeps the download pause/play control status as one shared value under a fixed key in the
 * controller's store, reached through a lazily created single instance. save writes the value;
 * getStatus returns an Observable of it and getCurrentStatus reads it once, both passing Playing
 * as the default value.
 */
package com.gallavio.client.transfer.download;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.transfer.TransferControlRepositoryI;
import com.gallavio.client.transfer.TransferControlStatus;

import io.reactivex.Observable;

public class DownloadTransferControlRepository implements TransferControlRepositoryI {

    /**
     * Both reads and the write use this key, so changing it cuts them off from any value already
     * saved under the old one.
     */
    private static final String STORE_KEY_TRANSFER_CONTROL_STATUS = "download_transfer_control_status_key";

    private static DownloadTransferControlRepository sInstance;

    protected DownloadTransferControlRepository() {
    }

    public static DownloadTransferControlRepository getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadTransferControlRepository();
        }
        return sInstance;
    }

    @Override
    public void save(TransferControlStatus status) {
        Controller.getInstance().getStore().put(STORE_KEY_TRANSFER_CONTROL_STATUS, status);
    }

    @Override
    public Observable<TransferControlStatus> getStatus() {
        return Controller.getInstance().getStore()
                .getObservable(STORE_KEY_TRANSFER_CONTROL_STATUS, TransferControlStatus.class, TransferControlStatus.Playing);
    }

    public TransferControlStatus getCurrentStatus() {
        return Controller.getInstance().getStore()
                .get(STORE_KEY_TRANSFER_CONTROL_STATUS, TransferControlStatus.class, TransferControlStatus.Playing);
    }
}
