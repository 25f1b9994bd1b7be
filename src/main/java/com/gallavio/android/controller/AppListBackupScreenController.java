/*
 * Specializes the snapshot backup screen for the list of apps: backups are made by
 * ApplistSnapshotBackupController, and restores parse the JSON snapshot into an AppListSnapshot.
 * Restoring writes nothing to the device. saveModel emits a single success state that carries the
 * parsed snapshot for the screen to consume.
 */
package com.gallavio.android.controller;

import android.content.Context;

import com.gallavio.android.controller.snapshotbackup.ApplistSnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.SnapshotBackupController;
import com.gallavio.util.JsonParserImpl;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AppListBackupScreenController extends SnapshotBackupScreenController<AppListSnapshot> {
    private static final String TAG_LOG = "AppListBackupScreenController";

    public AppListBackupScreenController(Context context, Observable<UIEvent> uiEvent) {
        super(context, uiEvent);
    }

    @Override
    protected SnapshotBackupController<AppListSnapshot> createBackupController(Context context) {
        return new ApplistSnapshotBackupController(context);
    }

    @Override
    protected SnapshotRestoreController<AppListSnapshot> createRestoreController() {
        return new ApplistSnapshotRestoreController();
    }

    private static class ApplistSnapshotRestoreController extends SnapshotRestoreController<AppListSnapshot> {

        public ApplistSnapshotRestoreController() {
            // Static method references suffice because parsing and saving use no instance state.
            super(AppListBackupScreenController::parseModel, AppListBackupScreenController::saveModel);
        }
    }

    private static AppListSnapshot parseModel(String s) {
        // A fresh parser instance is created per call; the JSON must match the AppListSnapshot
        // field layout.
        return JsonParserImpl.getNewInstance().fromJson(s, AppListSnapshot.class);
    }

    private static Observable<UIState> saveModel(AppListSnapshot appListSnapshot) {
        // Exactly one state is emitted, and subscribeOn moves the subscription onto the io
        // scheduler.
        return Observable.<UIState>just(new UIStateAppListRestoreSuccess(appListSnapshot)).subscribeOn(Schedulers.io());
    }

    public static class UIStateAppListRestoreSuccess extends UIStateSuccess {
        AppListSnapshot model;

        public UIStateAppListRestoreSuccess(AppListSnapshot model) {
            // Null is passed to the base success state; the payload is the snapshot, read through
            // getModel.
            super(null);
            this.model = model;
        }

        public AppListSnapshot getModel() {
            return model;
        }
    }
}
