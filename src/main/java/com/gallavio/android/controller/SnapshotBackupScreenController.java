/*
 * Turns a stream of UI events into a stream of UI states for a snapshot backup and restore screen.
 * Subclasses supply the backup and restore controllers through factory methods that the
 * constructor calls, so subclass fields are not yet assigned while those methods run. getUiStates
 * pairs each user event with the latest permission event, turns allowed events into backup,
 * restore, pick-file or auto-backup states, and reports a permissions state otherwise. No state is
 * emitted until at least one permission event has arrived.
 */
package com.gallavio.android.controller;

import android.content.Context;

import com.gallavio.android.controller.snapshotbackup.SnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.SnapshotBackupInfo;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.localization.Localization;
import com.gallavio.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

public abstract class SnapshotBackupScreenController<T> {

    private static final String TAG_LOG = "SnapshotBackupScreenController";
    protected Observable<UIEvent> uiEvents;
    protected Context context;
    protected Localization localization;
    private SnapshotBackupController backupController;
    private SnapshotRestoreController restoreController;

    private ObservableTransformer<UIEventRestoreFile, UIState> restoreTransformation;
    private ObservableTransformer<UIEventBackup, UIState> backupTransformation;

    /**
     * Events sent from the view: backup, restore (pick a file), restore a chosen file by item id,
     * auto-backup toggle, and the current permission result.
     */
    public static class UIEvent{}

    public static class UIEventBackup extends UIEvent{}

    public static class UIEventRestore extends UIEvent{}

    public static class UIEventRestoreFile extends UIEvent{
        private long itemId;

        public UIEventRestoreFile(long itemId) {
            this.itemId = itemId;
        }

        public long getItemId() {
            return itemId;
        }
    }

    public static class UIEventAutoEnabled extends UIEvent{
        private boolean enabled;

        public UIEventAutoEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class UIEventPermissions extends UIEvent{
        private boolean allowed;

        public UIEventPermissions(boolean allowed) {
            this.allowed = allowed;
        }

        public boolean isAllowed() {
            return allowed;
        }
    }

    /**
     * States sent to the view; the view tells them apart by their class.
     */
    public static class UIState{}

    public static class UIStatePickFile extends UIState{}

    public static class UIStatePermissions extends UIState{}

    public static class UIStateLoading extends UIState{
        private String message;

        public UIStateLoading(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class UIStateProgress extends UIState{
        private String message;
        private Progress progress;

        public UIStateProgress( String message, Progress progress ){
            this.message = message;
            this.progress = progress;
        }

        public Progress getProgress() {
            return progress;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class UIStateSuccess extends UIState{
        private String message;

        public UIStateSuccess(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class UIStateError extends UIState{
        private String message;

        public UIStateError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class UIStateAutoEnabled extends UIState{
        private boolean enabled;

        public UIStateAutoEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * A separate subtype, so the view can tell a finished restore from a finished backup while
     * still treating it as a success.
     */
    public static class UIStateSuccessRestore extends UIStateSuccess {
        public UIStateSuccessRestore(String message) {
            super(message);
        }
    }

    protected SnapshotBackupScreenController(Context context, Observable<UIEvent> uiEvents){
        this.context = context;
        // share() lets the many ofType subscriptions in getUiStates use one upstream subscription
        // instead of subscribing to the events once per filter.
        this.uiEvents = uiEvents.share();

        localization = Controller.getInstance().getLocalization();

        backupController = createBackupController(context);
        restoreController = createRestoreController();

        SnapshotBackupScreenController<T> thisController = this;

        // Each backup event emits a loading state first, then a success state when performBackup
        // finishes, or an error state in place of an error, so a failed backup does not end the
        // state stream; flatMap lets overlapping backups run side by side.
        backupTransformation = backupEvents -> backupEvents.flatMap( backup -> thisController.backupController.performBackup()
                .andThen( Observable.just( thisController.composeSuccessfulBackupState()))
                .onErrorReturn(error -> thisController.composeBackupErrorState(error))
                .startWith( new UIStateLoading(thisController.localization.getLanguage("sms_backup_loading_backup") ) ));

        // Each restore event emits a loading state and then the restore controller's own states
        // for that item id; an error is replaced by the restore error state and that restore ends.
        restoreTransformation = restoreEvents -> restoreEvents
                .flatMap( file -> thisController.restoreController.performRestore(file.getItemId())
                .onErrorReturnItem(thisController.composeRestoreErrorState())
                .startWith( new UIStateLoading(thisController.localization.getLanguage("sms_backup_loading_restore")) ));
    }

    /**
     * Builds a new pipeline on each call; the states depend on the permission events that arrive
     * after subscribing.
     */
    public Observable<UIState> getUiStates(){

        Observable<UIEventPermissions> permissions = uiEvents.ofType(UIEventPermissions.class);

        Observable<UIEventAutoEnabled> autoEnabledOb = uiEvents.ofType(UIEventAutoEnabled.class);

        Observable<UIEventRestoreFile> restoreFile = uiEvents.ofType(UIEventRestoreFile.class);

        // every user event paired with the latest permission state; a later permission event
        // replays the last user event only when its permission state changed, e.g. once granted
        Observable<Pair<UIEvent, UIEventPermissions>> eventsWithPermissions = Observable.combineLatest(
                Observable.<UIEvent>merge(
                    uiEvents.ofType(UIEventRestore.class),
                    uiEvents.ofType(UIEventBackup.class),
                    restoreFile,
                    autoEnabledOb
                ),
                permissions,
                Pair::new
            ).distinctUntilChanged((a, b) -> a.getLeft() == b.getLeft()
                && a.getRight().isAllowed() == b.getRight().isAllowed());

        // The same paired stream is split into allowed and not-allowed branches; each branch
        // subscribes to it separately.
        Observable<UIEvent> onlyWhenAllowed = eventsWithPermissions
                .filter( (pair) -> pair.getRight().isAllowed())
                .map(Pair::getLeft);

        Observable<UIEvent> onlyNotWhenPermissionNotAllowed = eventsWithPermissions
                .filter( (pair) -> !pair.getRight().isAllowed())
                .map(Pair::getLeft);

        List<ObservableSource<? extends UIState>> stateList = new ArrayList<>();

        // The allowed auto-backup toggle is echoed back as a state; the setting itself is changed
        // through setAutoBackupEnabled.
        stateList.add(
                onlyWhenAllowed.ofType(UIEventAutoEnabled.class)
                .map(uiEvent -> new UIStateAutoEnabled(
                        uiEvent.getEnabled()
                ))
        );
        stateList.add(
                onlyWhenAllowed.ofType(UIEventBackup.class)
                        .compose(backupTransformation)
        );
        stateList.add(
                onlyWhenAllowed.ofType(UIEventRestoreFile.class)
                        .compose(restoreTransformation)
        );
        // A restore request without a file only asks the view to let the user pick one, which then
        // comes back as a UIEventRestoreFile.
        stateList.add(
                onlyWhenAllowed.ofType(UIEventRestore.class)
                        .map(uiEvent -> new UIStatePickFile())
        );
        // Any user event that arrives while permission is denied, of any kind, becomes a request
        // to ask for permissions.
        stateList.add(
            onlyNotWhenPermissionNotAllowed.map( uiEvent -> new UIStatePermissions() )
        );

        // All five branches are merged into one state stream in the order their states are
        // emitted.
        return Observable.mergeArray(stateList.toArray(new ObservableSource[stateList.size()]));
    }

    /**
     * These calls go straight to the backup controller, outside the event stream.
     */
    public boolean isAutoBackupEnabled(){
        return backupController.isAutoBackupEnabled();
    }

    public void setAutoBackupEnabled(boolean enabled){
        backupController.setAutoBackupEnabled(enabled);
    }

    public SnapshotBackupInfo getLastBackupInfo(){
        return backupController.getLastBackupInfo();
    }

    protected UIState composeSuccessfulBackupState(){
        return new UIStateSuccess(localization.getLanguage("snapshot_backup_success"));
    }

    /**
     * The message comes from localization and is the same for every error passed in.
     */
    protected UIState composeBackupErrorState(Throwable error){
        UIState errorState = new UIStateError(localization.getLanguage("snapshot_backup_error"));
        return errorState;
    }

    protected UIState composeRestoreErrorState(){
        UIState errorState = new UIStateError(localization.getLanguage("snapshot_restore_error"));
        return errorState;
    }

    /**
     * Called from the base constructor, before subclass constructors assign their own fields.
     */
    protected abstract SnapshotBackupController<T> createBackupController(Context context);
    protected abstract SnapshotRestoreController<T> createRestoreController();
}
