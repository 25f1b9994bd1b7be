/*
 * Publishes upload lifecycle events to any number of observers through one eagerly created
 * instance. Each start, progress and end call pushes a TransferEvent into a BehaviorSubject, so a
 * new subscriber first receives the latest event. getLastUploadEvent returns that event directly
 * and gives null before any event.
 */
package com.gallavio.client.transfer.upload;

import com.gallavio.client.controller.ItemInfo;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.ui.transfer.TransferEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class UploadsMonitor {

    final BehaviorSubject<TransferEvent> uploadEventsSubject = BehaviorSubject.create();

    private static final UploadsMonitor instance = new UploadsMonitor();

    public static UploadsMonitor getInstance() {
        return instance;
    }

    public TransferEvent getLastUploadEvent() {
        return uploadEventsSubject.getValue();
    }

    public Observable<TransferEvent> getUploadEvents() {
        return uploadEventsSubject;
    }

    public Observable<TransferEvent> getUploadEventsFor(ItemInfo itemInfo) {
        return getUploadEvents()
                .filter(transferEvent -> transferEvent.itemInfo.equals(itemInfo));
    }


    public void uploadStarted(ItemInfo itemInfo) {
        // Start and end events carry no progress, so their progress is null.
        TransferEvent event = new TransferEvent(TransferEvent.Type.START, itemInfo, null);
        uploadEventsSubject.onNext(event);
    }

    public void uploadProgress(ItemInfo itemInfo, Progress progress) {
        TransferEvent event = new TransferEvent(TransferEvent.Type.PROGRESS, itemInfo, progress);
        uploadEventsSubject.onNext(event);
    }

    public void uploadCompleted(ItemInfo itemInfo) {
        TransferEvent event = new TransferEvent(TransferEvent.Type.END, itemInfo, null);
        uploadEventsSubject.onNext(event);
    }
}
