/*
 * Turns transfer view intents into side effects for downloads. The storage and settings intents
 * open screens. Pause and play store a control status in the download repository, force-play sets
 * the forced-download flag, and retry asks the retrier to retry. The intent itself is then
 * emitted.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.transfer.PendingTransferRetrier;
import com.gallavio.client.transfer.TransferControlStatus;
import com.gallavio.client.transfer.download.DownloadTransferControlRepository;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.dal.ForcedDownloadRepository;

import io.reactivex.Observable;

public class DownloadTransferActionProcessor implements TransferActionProcessor {

    protected final DisplayManager displayManager;
    protected final PendingTransferRetrier pendingTransferRetrier;

    public DownloadTransferActionProcessor(DisplayManager displayManager, PendingTransferRetrier pendingTransferRetrier) {
        this.displayManager = displayManager;
        this.pendingTransferRetrier = pendingTransferRetrier;
    }

    @Override
    public Observable<Object> processAction(Object action) {
        // fromCallable runs process only when subscribed, and again on every subscription. An
        // exception thrown there arrives as onError.
        return Observable.fromCallable(() -> process(action));
    }

    /**
     * An action of any other type causes no side effect. Every action is returned unchanged, so
     * the stream emits exactly the input.
     */
    private Object process(Object action) {
        if (action instanceof TransferViewIntent.GetStorageIntent) {
            displayManager.showScreen(Controller.ScreenID.EXPAND_PHONE_SCREEN_ID);
        } else if (action instanceof TransferViewIntent.ChangeSettingsIntent) {
            displayManager.showScreen(Controller.ScreenID.SETTINGS_SCREEN_ID);
        } else if (action instanceof TransferViewIntent.PauseIntent) {
            DownloadTransferControlRepository.getInstance().save(TransferControlStatus.Paused);
        } else if (action instanceof TransferViewIntent.PlayIntent) {
            DownloadTransferControlRepository.getInstance().save(TransferControlStatus.Playing);
        } else if (action instanceof TransferViewIntent.ForcePlayIntent) {
            // Only records that the download was forced; the stored control status is left as it
            // is.
            ForcedDownloadRepository.getInstance().wasForced(true);
        } else if (action instanceof TransferViewIntent.RetryIntent) {
            pendingTransferRetrier.retry();
        }
        return action;
    }
}
