/*
 * Specializes the snapshot backup screen for the call log: CallLogSnapshotBackupController makes
 * the backups. Restores parse the JSON snapshot and write its entries through CallLogRepository.
 * Each progress value from the repository becomes a localized progress state, and the stream ends
 * with one localized success state.
 */
package com.gallavio.android.controller;

import android.content.Context;

import com.gallavio.android.controller.snapshotbackup.CallLogSnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.SnapshotBackupController;
import com.gallavio.dal.CallLogRepository;
import com.gallavio.util.JsonParserImpl;

import io.reactivex.Observable;

public class CallLogBackupScreenController extends SnapshotBackupScreenController<CallLogSnapshot> {

    protected CallLogRepository callLogRepository;

    public CallLogBackupScreenController(Context context, Observable<UIEvent> uiEvent) {
        super(context, uiEvent);
        // The repository is opened with the same context the base class receives.
        callLogRepository = new CallLogRepository(context);
    }

    @Override
    protected SnapshotBackupController<CallLogSnapshot> createBackupController(Context context) {
        return new CallLogSnapshotBackupController(context);
    }

    @Override
    protected SnapshotRestoreController<CallLogSnapshot> createRestoreController() {
        CallLogBackupScreenController ref = this;
        // The lambdas capture this instance because parsing and saving use its repository and
        // localization fields.
        return new SnapshotRestoreController<CallLogSnapshot>(snapshot -> ref.parseModel(snapshot), model -> ref.saveModel(model));
    }

    private CallLogSnapshot parseModel(String s) {
        return JsonParserImpl.getNewInstance().fromJson(s, CallLogSnapshot.class);
    }

    private Observable<UIState> saveModel(CallLogSnapshot callLogSnapshot) {
        return callLogRepository.setCallLogEntries(callLogSnapshot.getEntries()).
                <UIState>map(progress -> {
                    return new UIStateProgress(localization.getLanguage("sms_backup_loading_restore"), progress);
                }).
                concatWith(Observable.just(new SnapshotBackupScreenController.UIStateSuccessRestore(localization.getLanguage("snapshot_restore_success"))));
    }

}
