/*
 * Forwards an open item's state and its transfer progress to a listener screen. attachToItem works
 * out the item's state and, for uploads and downloads, subscribes to that item's progress events,
 * which reach the screen on the main thread. The listener is the shared state: it is set and read
 * under infoBarLock, and while it is null every update is dropped, so setInfoScreen must come
 * first. onDestroy disposes every subscription; later subscriptions added to the disposed
 * CompositeDisposable are disposed at once by RxJava.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.engine.ProgressListener;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.UploadsMonitor;
import com.gallavio.client.ui.OpenItemScreen;
import com.gallavio.client.ui.OpenItemStateHandler;
import com.gallavio.client.ui.transfer.TransferEvent;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class InfoBarController implements ProgressListener {

    static private final String TAG_LOG = "InfoBarController";

    public interface InfoBarControllerListener {
        void setOpenItemState(OpenItemScreen.OpenItemState newState);
        void setOpenItemProgress(Progress progress);
        void setOpenItemProgressBarVisible(boolean visible);
    }

    /**
     * Guards the screen field, so a listener swap cannot race an update being delivered.
     */
    private final Object infoBarLock = new Object();

    private InfoBarControllerListener screen;
    private RefreshablePlugin refreshablePlugin;
    private CompositeDisposable disposable = new CompositeDisposable();
    private Controller controller;

    public InfoBarController(final RefreshablePlugin refreshablePlugin,
            final Controller controller) {
        this.refreshablePlugin = refreshablePlugin;
        this.controller = controller;
    }

    public void setInfoScreen(InfoBarControllerListener screen) {
        synchronized (infoBarLock) {
            this.screen = screen;
        }
    }

    @Override
    public synchronized void notifyProgress(Progress progress) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Progress notified: " + progress);
        }

        setOpenItemProgress(progress);
    }

    public void attachToItem(Tuple currentItem) {
        OpenItemScreen.OpenItemState newOpenItemState = new OpenItemStateHandler(controller, refreshablePlugin).computeOpenItemState(currentItem);

        // Only UPLOADING and SAVING subscribe to progress; any other state just sets the state.
        if (OpenItemScreen.OpenItemState.UPLOADING.equals(newOpenItemState)) {
            attachToUploadingItem(currentItem);
        } else if (OpenItemScreen.OpenItemState.SAVING.equals(newOpenItemState)) {
            attachToDownloadingItem(currentItem);
        }

        // Runs after subscribing, so the state is set for every outcome, including states with no
        // subscription.
        setOpenItemState(newOpenItemState);
    }

    private void attachToUploadingItem(Tuple currentItem) {
        ItemInfo itemInfo = ItemInfo.from((Long)currentItem.getKey(), refreshablePlugin);
        this.disposable.add(UploadsMonitor.getInstance().
                getUploadEventsFor(itemInfo).
                filter(event -> event.type == TransferEvent.Type.PROGRESS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(transferEvent -> notifyProgress(transferEvent.progress),
                        err -> Log.error(TAG_LOG, "Something went wrong during upload monitoring", err))
        );
    }

    private void attachToDownloadingItem(Tuple currentItem) {
        ItemInfo itemInfo = ItemInfo.from((Long) currentItem.getKey(), refreshablePlugin);
        this.disposable.add(DownloadMonitor.getInstance().
                getDownloadEventsFor(itemInfo).
                filter(event -> event.type == TransferEvent.Type.PROGRESS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(transferEvent -> notifyProgress(transferEvent.progress),
                        err -> Log.error(TAG_LOG, "Something went wrong during download monitoring", err))
        );
    }

    public void setProgressBarVisible(boolean visible) {
        synchronized (infoBarLock) {
            if(this.screen != null) {
                this.screen.setOpenItemProgressBarVisible(visible);
            }
        }
    }

    private void setOpenItemProgress(Progress progress) {
        synchronized (infoBarLock){
            if(this.screen != null) {
                this.screen.setOpenItemProgress(progress);
            }
        }
    }

    public void onDownloadSuccess(boolean setOpenedItemState, Tuple downloadedTuple) {
        // Reduces to: the tuple is null, or it is a OneMediaHub item; other downloaded items leave
        // the screen as it is.
        if((downloadedTuple == null) || (downloadedTuple != null && MediaMetadataUtils.isOneMediaHubItem(downloadedTuple))) {

            if(setOpenedItemState) {
                setOpenItemState(OpenItemScreen.OpenItemState.DEFAULT_STATE);
            }

            setProgressBarVisible(false);
        }

    }

    public void onDestroy() {
        // Guarded so a repeated onDestroy does nothing.
        if(this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
    }

    public void onDownloadError() {
        // A failed download puts the item back to REMOTE_ITEM, while upload success and error both
        // return DEFAULT_STATE.
        setOpenItemState(OpenItemScreen.OpenItemState.REMOTE_ITEM);
    }

    public void onUploadSuccess() {
        setOpenItemState(OpenItemScreen.OpenItemState.DEFAULT_STATE);
    }

    public void onUploadError() {
        setOpenItemState(OpenItemScreen.OpenItemState.DEFAULT_STATE);
    }

    public void setOpenItemState(OpenItemScreen.OpenItemState newOpenItemState) {
        synchronized (infoBarLock) {
            if(this.screen != null) {
                this.screen.setOpenItemState(newOpenItemState);
            }
        }
    }

}
