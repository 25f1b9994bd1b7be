/*
 * Process-wide singleton that republishes the server-full flag of each completed upload task. It
 * uses a BehaviorSubject that starts at false and replays the latest value to new subscribers.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.ItemUploadTask;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class UploadsNotification {

    private static final UploadsNotification instance = new UploadsNotification();

    private BehaviorSubject<Boolean> serverFullSubject;

    private UploadsNotification() {
        this.serverFullSubject = BehaviorSubject.createDefault(false);
    }

    public static UploadsNotification getInstance() {
        return instance;
    }

    public void itemUploadCompleted(ItemUploadTask task) {
        // Emits on every completion, including repeats of the same value.
        serverFullSubject.onNext(task.isServerFull());
    }

    public Observable<Boolean> getServerFull() {
        // Returns the subject itself, typed as Observable so callers can only subscribe.
        return serverFullSubject;
    }
}
