/*
 * Turns transfer activity for one item into a single stream of START, UPDATE and END events. init
 * creates the subject, registers for download and upload task messages on the bus, and subscribes
 * to both transfer monitors for the item. Bus messages for this item turn scheduled or started
 * into START and completed into END. PROGRESS events from the monitors become UPDATE events
 * carrying their Progress and are observed on the main thread. init must be called before
 * getNetworkOperationObservable or destroy, because the subject is null until then. destroy
 * unregisters from the bus, completes the stream and disposes the monitor subscriptions.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.engine.DownloadTaskMessage;
import com.gallavio.client.engine.ItemTaskMessage;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.engine.ProgressListener;
import com.gallavio.client.engine.UploadTaskMessage;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.transfer.upload.UploadsMonitor;
import com.gallavio.client.ui.transfer.TransferEvent;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

public class NetworkOperationObserver implements ProgressListener, BusMessageHandler {

    private String TAG_LOG = NetworkOperationObserver.class.getSimpleName();
    /**
     * Despite its name this is a BehaviorSubject, so a new subscriber first receives the most
     * recent event.
     */
    private BehaviorSubject<NetworkOperationEvent> publishSubject;
    private CompositeDisposable disposable = new CompositeDisposable();
    private long itemId;
    private final RefreshablePlugin refreshablePlugin;

    /**
     * progress is set only for UPDATE events and is null for START and END.
     */
    public static class NetworkOperationEvent{
        Type type;
        Progress progress;

        public NetworkOperationEvent(final Type type, final Progress progress) {
            this.type = type;
            this.progress = progress;
        }

        public Type getType()   {
            return type;
        }

        public Progress getProgress() {
            return progress;
        }

        public enum Type {
            START,
            UPDATE,
            END
        }
    }

    public NetworkOperationObserver(final long itemId, final RefreshablePlugin refreshablePlugin) {
        this.itemId = itemId;
        this.refreshablePlugin = refreshablePlugin;
    }

    public void init() {
        publishSubject = BehaviorSubject.create();

        Bus.getInstance().registerMessageHandler(DownloadTaskMessage.class, this);
        Bus.getInstance().registerMessageHandler(UploadTaskMessage.class, this);

        final ItemInfo item = ItemInfo.from(itemId, refreshablePlugin);

        // Only PROGRESS events pass the filter, because start and end come from the bus messages
        // instead.
        disposable.add(DownloadMonitor.getInstance().getDownloadEventsFor(item)
                .filter(downloadEvent -> downloadEvent.type == TransferEvent.Type.PROGRESS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        downloadEvent -> notifyProgress(downloadEvent.progress),
                        e -> Log.error(TAG_LOG, "Something went wrong during download monitoring", e)                        )
        );

        disposable.add(UploadsMonitor.getInstance().getUploadEventsFor(item)
                .filter(uploadEvent -> uploadEvent.type == TransferEvent.Type.PROGRESS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        uploadEvent -> notifyProgress(uploadEvent.progress),
                        e -> Log.error(TAG_LOG, "Something went wrong during upload monitoring", e)
                )
        );
    }

    public void destroy() {
        Bus.getInstance().unregisterMessageHandler(DownloadTaskMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(UploadTaskMessage.class, this);

        // Completing the subject ends every subscriber's stream, and any later onNext is ignored
        // by the completed subject.
        publishSubject.onComplete();

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    public long getItemId() {
        return itemId;
    }

    public Observable<NetworkOperationEvent> getNetworkOperationObservable() {
        return publishSubject;
    }

    @Override
    public void receiveMessage(BusMessage message) {
        if (message instanceof DownloadTaskMessage)
            handleDownloadTaskMessage((DownloadTaskMessage)message);
        else if (message instanceof UploadTaskMessage)
            handleUploadTaskMessage((UploadTaskMessage)message);
    }

    private void handleDownloadTaskMessage(DownloadTaskMessage message) {
        // Messages about other items are dropped.
        if (!message.getItemId().equals(itemId))
            return;

        handleItemTaskMessage(message);
    }

    /**
     * Scheduled and started both map to START. Any code other than scheduled, started or completed
     * emits nothing.
     */
    private void handleItemTaskMessage(final ItemTaskMessage itemTaskMessage) {
        if (itemTaskMessage.getMessageCode() == ItemTaskMessage.MESSAGE_SCHEDULED ||
                itemTaskMessage.getMessageCode() == ItemTaskMessage.MESSAGE_STARTED)
            publishSubject.onNext(new NetworkOperationEvent( NetworkOperationEvent.Type.START, null));
        else if (itemTaskMessage.getMessageCode() == ItemTaskMessage.MESSAGE_COMPLETED)
            publishSubject.onNext(new NetworkOperationEvent( NetworkOperationEvent.Type.END, null));
    }

    private void handleUploadTaskMessage(UploadTaskMessage message) {
        if (!message.getItemId().equals(itemId))
            return;

        handleItemTaskMessage(message);
    }

    /**
     * Also the ProgressListener entry point, so it emits on whatever thread the caller uses, not
     * necessarily the main thread.
     */
    @Override
    public void notifyProgress(Progress p) {
        publishSubject.onNext(new NetworkOperationEvent( NetworkOperationEvent.Type.UPDATE, p));
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }
}
