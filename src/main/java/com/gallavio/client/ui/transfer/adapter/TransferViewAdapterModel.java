/*
 * Merges the upload and download view models' state streams into one status stream. Each model's
 * states become a pending flag, where anything other than Idle counts as pending. Each flag stream
 * starts with false and drops repeated values. The two flags are then combined and reduced to one
 * of four statuses.
 */
package com.gallavio.client.ui.transfer.adapter;

import com.gallavio.client.ui.transfer.DownloadTransferViewModel;
import com.gallavio.client.ui.transfer.TransferViewModel;
import com.gallavio.client.ui.transfer.TransferViewState;
import com.gallavio.client.ui.transfer.UploadTransferViewModel;

import io.reactivex.Observable;

public class TransferViewAdapterModel implements ITransferViewAdapterModel {
    private final UploadTransferViewModel uploadTransferViewModel;
    private final DownloadTransferViewModel downloadTransferViewModel;

    public TransferViewAdapterModel(UploadTransferViewModel uploadTransferViewModel, DownloadTransferViewModel downloadTransferViewModel) {
        this.uploadTransferViewModel = uploadTransferViewModel;
        this.downloadTransferViewModel = downloadTransferViewModel;
    }

    /**
     * Returns an observable which returns the status of the transfers
     */
    public Observable<TransferViewAdapterStatus> states() {
        // combineLatest re-reduces whenever either flag changes; for example, upload pending with
        // download idle yields Upload, and both pending yields UploadAndDownload.
        return Observable.combineLatest(isUploadPending(), isDownloadPending(), this::reduceStatus).distinctUntilChanged();
    }

    private Observable<Boolean> isUploadPending() {
        return isPending(uploadTransferViewModel);
    }

    private Observable<Boolean> isDownloadPending() {
        return isPending(downloadTransferViewModel);
    }

    private Observable<Boolean> isPending(TransferViewModel transferViewModel) {
        // Because startWith(false) seeds both flags, combineLatest can emit Idle at once instead
        // of waiting for each model's first state.
        return transferViewModel.states().map(this::isPending).startWith(false).distinctUntilChanged();
    }

    private boolean isPending(TransferViewState transferViewState) {
        return !(transferViewState instanceof TransferViewState.Idle);
    }

    private TransferViewAdapterStatus reduceStatus(boolean isUploadPending, boolean isDownloadPending) {
        if (isUploadPending && isDownloadPending) {
            return TransferViewAdapterStatus.UploadAndDownload;

        } else if (isUploadPending) {
            return TransferViewAdapterStatus.Upload;

        } else if (isDownloadPending) {
            return TransferViewAdapterStatus.Download;
        }

        return TransferViewAdapterStatus.Idle;
    }
}
