/*
 * SMS version of the snapshot backup screen. Backup goes through an SMS snapshot backup
 * controller, and restore parses the JSON into an SMSSnapshot and writes its entries through the
 * SMS repository. Restore emits progress states and then a restore success state.
 */
package com.gallavio.android.controller;

import android.content.Context;

import com.gallavio.android.controller.snapshotbackup.SmsSnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.SnapshotBackupController;
import com.gallavio.client.engine.Progress;
import com.gallavio.dal.SmsRepository;
import com.gallavio.util.JsonParserImpl;

import io.reactivex.Observable;

public class SMSBackupScreenController extends SnapshotBackupScreenController<SMSSnapshot> {

    private SmsRepository smsRepository;

    public SMSBackupScreenController(Context context, Observable<UIEvent> uiEvents) {
        super(context, uiEvents);
        // smsRepository is assigned after the super constructor has already called
        // createRestoreController; this works because saveModel reads the field only when a
        // restore runs, not when the method reference is created.
        smsRepository = new SmsRepository(context);
    }

    @Override
    protected SnapshotBackupController<SMSSnapshot> createBackupController(Context context) {
        return new SmsSnapshotBackupController(context);
    }

    @Override
    protected SnapshotRestoreController<SMSSnapshot> createRestoreController() {
        return new SnapshotRestoreController<>(
                this::parseModel,
                this::saveModel
        );
    }

    private SMSSnapshot parseModel(String json){
        return JsonParserImpl.getNewInstance().fromJson(json, SMSSnapshot.class);
    }

    /**
     * Each Progress from the repository becomes a UIStateProgress with the restore message; the
     * success state is appended only after the progress stream completes, so an error from the
     * repository ends the stream without success.
     */
    private Observable<UIState> saveModel(SMSSnapshot snapshot){
        Observable<Progress> progressObservable = smsRepository.setMessages(snapshot.getEntries());
        return progressObservable
                .<UIState>map( progress ->
                        new UIStateProgress(
                            localization.getLanguage("sms_backup_loading_restore"),
                            progress
                        )
                )
                .concatWith(Observable.just(
                        new UIStateSuccessRestore(localization.getLanguage("snapshot_restore_success"))
                ));
    }
}
