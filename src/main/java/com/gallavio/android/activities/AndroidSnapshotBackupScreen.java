package com.gallavio.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.controller.AppListBackupScreenController;
import com.gallavio.android.controller.CallLogBackupScreenController;
import com.gallavio.android.controller.SMSBackupScreenController;
import com.gallavio.android.controller.SnapshotBackupScreenController;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIEvent;
import com.gallavio.android.controller.SnapshotBackupScreenController.UIState;
import com.gallavio.android.controller.snapshotbackup.ApplistSnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.CallLogSnapshotBackupController;
import com.gallavio.android.controller.snapshotbackup.SnapshotBackupInfo;
import com.gallavio.android.controller.snapshotbackup.SmsSnapshotBackupController;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.android.smsbackup.DefaultSMSAppManager;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.AppListRestoreScreen;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SMS, call log and apps list backup screens (SMS_BACKUP_SCREEN, CALL_LOG_BACKUP_SCREEN,
 * APP_LIST_BACKUP_SCREEN): the screen id in EXTRA_SCREEN_ID picks the snapshot controller. The
 * buttons send UI events to the controller and its UI states are shown; a state asking for
 * permissions requests the permission group of the backup. A restore lets the user pick one of the
 * backup files of that kind on the server; a restored apps list opens APP_LIST_RESTORE_SCREEN.
 */
public class AndroidSnapshotBackupScreen extends ScreenBasicFragmentActivity {

    private static final String TAG_LOG = AndroidSnapshotBackupScreen.class.getSimpleName();

    /** Extra: the name of the Controller.ScreenID shown. */
    public static final String EXTRA_SCREEN_ID = "SNAPSHOT_SCREEN_ID";

    private Controller.ScreenID screenId;
    private String[] permissionGroups;
    private String extension;
    private SnapshotBackupScreenController<?> controller;
    private final PublishSubject<UIEvent> events = PublishSubject.create();
    private TextView status;
    private TextView lastBackup;
    private final DefaultSMSAppManager smsApp = new DefaultSMSAppManager(this);
    /** The backup picked on the Messages screen while the system is asked to make this app the default SMS app. */
    private long pickedBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_snapshot_backup);
        String id = getIntent().getStringExtra(EXTRA_SCREEN_ID);
        screenId = id != null ? Controller.ScreenID.valueOf(id) : Controller.ScreenID.SMS_BACKUP_SCREEN;
        String titleKey;
        if (screenId == Controller.ScreenID.CALL_LOG_BACKUP_SCREEN) {
            controller = new CallLogBackupScreenController(getApplicationContext(), events);
            permissionGroups = new String[]{"android.permission-group.CALL_LOG"};
            extension = CallLogSnapshotBackupController.CALL_LOG_EXTENSION;
            titleKey = "menu_calllog";
        } else if (screenId == Controller.ScreenID.APP_LIST_BACKUP_SCREEN) {
            controller = new AppListBackupScreenController(getApplicationContext(), events);
            permissionGroups = new String[0];
            extension = ApplistSnapshotBackupController.APP_LIST_EXTENSION;
            titleKey = "menu_applist";
        } else {
            controller = new SMSBackupScreenController(getApplicationContext(), events);
            permissionGroups = new String[]{"android.permission-group.SMS"};
            extension = SmsSnapshotBackupController.SMS_EXTENSION;
            titleKey = "menu_sms";
        }
        setTitle(Controller.getInstance().getLocalization().getLanguage(titleKey));

        status = (TextView) findViewById(R.id.snapshotbackup_status);
        lastBackup = (TextView) findViewById(R.id.snapshotbackup_last);
        showLastBackup();
        CheckBox auto = (CheckBox) findViewById(R.id.snapshotbackup_auto);
        auto.setChecked(controller.isAutoBackupEnabled());
        auto.setOnCheckedChangeListener((button, checked) -> {
            if (checked != controller.isAutoBackupEnabled()) {
                events.onNext(new SnapshotBackupScreenController.UIEventAutoEnabled(checked));
            }
        });
        findViewById(R.id.snapshotbackup_backup_btn).setOnClickListener(v -> events.onNext(new SnapshotBackupScreenController.UIEventBackup()));
        findViewById(R.id.snapshotbackup_restore_btn).setOnClickListener(v -> events.onNext(new SnapshotBackupScreenController.UIEventRestore()));

        cd().add(controller.getUiStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showState, e -> Log.error(TAG_LOG, "Snapshot screen state error", e)));
        events.onNext(new SnapshotBackupScreenController.UIEventPermissions(Permissions.Check.from(this).isGranted(permissionGroups)));
    }

    private void showState(UIState state) {
        if (state instanceof SnapshotBackupScreenController.UIStatePermissions) {
            Permissions.Request.from(this).request(permissionGroups);
        } else if (state instanceof SnapshotBackupScreenController.UIStateAutoEnabled) {
            controller.setAutoBackupEnabled(((SnapshotBackupScreenController.UIStateAutoEnabled) state).getEnabled());
        } else if (state instanceof SnapshotBackupScreenController.UIStateLoading) {
            status.setText(((SnapshotBackupScreenController.UIStateLoading) state).getMessage());
        } else if (state instanceof SnapshotBackupScreenController.UIStateProgress) {
            status.setText(((SnapshotBackupScreenController.UIStateProgress) state).getMessage());
        } else if (state instanceof SnapshotBackupScreenController.UIStatePickFile) {
            pickBackupFile();
        } else if (state instanceof AppListBackupScreenController.UIStateAppListRestoreSuccess) {
            status.setText(Controller.getInstance().getLocalization().getLanguage("snapshot_restore_success"));
            Map<String, Object> params = new HashMap<>();
            params.put(AppListRestoreScreen.PARAM_RESTORE_APPLICATIONS,
                    ((AppListBackupScreenController.UIStateAppListRestoreSuccess) state).getModel().getEntries());
            Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.APP_LIST_RESTORE_SCREEN, params);
        } else if (state instanceof SnapshotBackupScreenController.UIStateSuccess) {
            status.setText(((SnapshotBackupScreenController.UIStateSuccess) state).getMessage());
            showLastBackup();
        } else if (state instanceof SnapshotBackupScreenController.UIStateError) {
            status.setText(((SnapshotBackupScreenController.UIStateError) state).getMessage());
        }
    }

    /** The last backup's date and number of items; nothing before the first backup. */
    private void showLastBackup() {
        SnapshotBackupInfo info = controller.getLastBackupInfo();
        if (info != null) {
            Localization loc = Controller.getInstance().getLocalization();
            lastBackup.setText(StringUtil.replaceAll(StringUtil.replaceAll(loc.getLanguage("snapshot_last_backup"),
                    "${DATE}", loc.getDateFormattedLikeOSSettings(info.getTimestamp())), "${N}", String.valueOf(info.getItems())));
        }
    }

    /**
     * Offers the backup files of this kind that the files source knows (on the server or still on
     * this phone); the one picked is restored.
     */
    private void pickBackupFile() {
        List<Tuple> backups = new ArrayList<>();
        Table table = Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.FILES_ID).getMetadataTable();
        QueryResult result = null;
        try {
            table.open();
            result = table.query();
            while (result.hasMoreElements()) {
                Tuple item = result.nextElement();
                String name = MediaMetadataUtils.getFilename(item);
                if (name != null && name.endsWith("." + extension)) {
                    backups.add(item);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot list the backup files", e);
        } finally {
            if (result != null) {
                result.close();
            }
        }
        if (backups.isEmpty()) {
            status.setText(Controller.getInstance().getLocalization().getLanguage("snapshot_restore_no_backup"));
            return;
        }
        String[] names = new String[backups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = MediaMetadataUtils.getFilename(backups.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(Controller.getInstance().getLocalization().getLanguage("snapshot_restore_pick"))
                .setItems(names, (dialog, which) -> restore((Long) backups.get(which).getKey()))
                .show();
    }

    /** Only the default SMS app may write messages: on the Messages screen the system is asked for that role first. */
    private void restore(long key) {
        if (screenId == Controller.ScreenID.SMS_BACKUP_SCREEN && !smsApp.isDefaultSMSApplication()) {
            pickedBackup = key;
            smsApp.showChangeSMSAppDisclamer();
        } else {
            events.onNext(new SnapshotBackupScreenController.UIEventRestoreFile(key));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DefaultSMSAppManager.CHANGE_DEFAULT_APP_REQUEST_CODE && resultCode == RESULT_OK) {
            events.onNext(new SnapshotBackupScreenController.UIEventRestoreFile(pickedBackup));
        } else if (requestCode == DefaultSMSAppManager.CHANGE_DEFAULT_APP_REQUEST_CODE) {
            status.setText(Controller.getInstance().getLocalization().getLanguage("snapshot_restore_error"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // a granted permission replays the event that asked for it; a refusal is not sent, so it
        // does not ask again, and the box shows the setting again (which sends no event)
        if (granted) {
            events.onNext(new SnapshotBackupScreenController.UIEventPermissions(true));
        } else {
            ((CheckBox) findViewById(R.id.snapshotbackup_auto)).setChecked(controller.isAutoBackupEnabled());
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return screenId;
    }
}
