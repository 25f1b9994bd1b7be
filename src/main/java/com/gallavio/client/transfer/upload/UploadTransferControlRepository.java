/*
 * Stores the upload transfer control status in the controller's key-value store under one key and
 * reads it back either once or as an Observable. Both reads fall back to Playing when nothing has
 * been saved.
 */
package com.gallavio.client.transfer.upload;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.transfer.TransferControlRepositoryI;
import com.gallavio.client.transfer.TransferControlStatus;

import io.reactivex.Observable;

public class UploadTransferControlRepository implements TransferControlRepositoryI {

    /**
     * save, getStatus and getCurrentStatus all use this key, so changing it leaves any earlier
     * saved status unread.
     */
    private static final String STORE_KEY_TRANSFER_CONTROL_STATUS = "upload_transfer_control_status_key";

    private static UploadTransferControlRepository sInstance;

    protected UploadTransferControlRepository() {

    }

    public static UploadTransferControlRepository getInstance() {
        if (sInstance == null) {
            sInstance = new UploadTransferControlRepository();
        }
        return sInstance;
    }

    @Override
    public void save(TransferControlStatus status) {
        Controller.getInstance().getStore().put(STORE_KEY_TRANSFER_CONTROL_STATUS, status);
    }

    @Override
    public Observable<TransferControlStatus> getStatus() {
        // Playing is passed as the fallback, so subscribers get Playing until a status is saved.
        return Controller.getInstance().getStore().getObservable(STORE_KEY_TRANSFER_CONTROL_STATUS, TransferControlStatus.class, TransferControlStatus.Playing);
    }

    public TransferControlStatus getCurrentStatus() {
        return Controller.getInstance().getStore().get(STORE_KEY_TRANSFER_CONTROL_STATUS, TransferControlStatus.class, TransferControlStatus.Playing);
    }
}
