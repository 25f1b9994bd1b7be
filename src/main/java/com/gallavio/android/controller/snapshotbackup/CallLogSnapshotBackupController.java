/*
 * Backs up the device call log through SnapshotBackupController. CallLogRepository supplies the
 * entries, and the file name uses the Call_Log base and the callbk extension. The nested managers
 * keep the auto-backup setting in Configuration and the last-backup summary in the controller
 * store.
 */
package com.gallavio.android.controller.snapshotbackup;

import android.content.Context;

import com.gallavio.android.controller.CallLogSnapshot;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.dal.CallLogRepository;

public class CallLogSnapshotBackupController extends SnapshotBackupController<CallLogSnapshot> {

  public static final String CALL_LOG_BASE_FILENAME = "Call_Log";
  public static final String CALL_LOG_EXTENSION = "callbk";

  public static final String CALL_LOG_LAST_BACKUP_STORE_KEY = "CALL_LOG_LAST_BACKUP_STORE_KEY";

  public CallLogSnapshotBackupController(Context context) {
    super(
        context,
        () -> new CallLogRepository(context).getCallLogEntries().map(CallLogSnapshot::new),
        () -> getBackupFileName(CALL_LOG_BASE_FILENAME, CALL_LOG_EXTENSION),
        new CallLogAutoBackupManager(context),
        new CallLogLastBackupManager());
  }

  private static class CallLogLastBackupManager
      implements SnapshotBackupController.LastBackupManager<CallLogSnapshot> {
    @Override
    public void setLastSnapshotBackupInfo(SnapshotBackupInfo info) {
      Controller.getInstance().getStore().put(CALL_LOG_LAST_BACKUP_STORE_KEY, info);
    }

    @Override
    public SnapshotBackupInfo getLastSnapshotBackupInfo() {
      // Blocks the calling thread until the store returns the summary saved under
      // CALL_LOG_LAST_BACKUP_STORE_KEY.
      return Controller.getInstance()
          .getStore()
          .get(CALL_LOG_LAST_BACKUP_STORE_KEY, SnapshotBackupInfo.class)
          .blockingGet();
    }

    @Override
    public SnapshotBackupInfo convertModelToInfo(CallLogSnapshot snapshot) {
      // The timestamp is taken when the summary is built, which performBackup does after the
      // backup file has been written and queued; the count is the number of call-log entries.
      return new SnapshotBackupInfo(System.currentTimeMillis(), snapshot.getEntries().size());
    }
  }

  private static class CallLogAutoBackupManager
      implements SnapshotBackupController.AutoBackupManager {

    Context context;
    Configuration configuration;

    public CallLogAutoBackupManager(Context context) {
      this.context = context;
      // Configuration is captured once at construction and reused by both methods.
      configuration = Controller.getInstance().getConfiguration();
    }

    @Override
    public boolean isAutoBackupEnabled() {
      // Auto backup counts as enabled only when the call-log permission is granted and the setting
      // is on. Turning the setting on without the permission still reads as disabled.
      boolean isReadPermissionGranted = Permissions.Check.from(context).isCallLogPermissionGranted();
      boolean isAutoBackupEnabled = configuration.getCallLogAutobackupEnabled();
      return isReadPermissionGranted && isAutoBackupEnabled;
    }

    @Override
    public void setAutoBackupEnabled(boolean value) {
      configuration.setCallLogAutobackupEnabled(value);
      configuration.save();
    }
  }
}
