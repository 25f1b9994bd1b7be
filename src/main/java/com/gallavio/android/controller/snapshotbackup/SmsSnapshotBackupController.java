/*
 * Backs up SMS messages through SnapshotBackupController. SmsRepository supplies the messages, and
 * the file name uses the SMS base and the smsbk extension. The nested managers keep the
 * auto-backup switch in Configuration and the last-backup summary in the controller store, under a
 * key private to this class.
 */
package com.gallavio.android.controller.snapshotbackup;

import android.content.Context;

import com.gallavio.android.controller.SMSSnapshot;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.dal.SmsRepository;

public class SmsSnapshotBackupController extends SnapshotBackupController<SMSSnapshot>{
    public static final String SMS_BASE_FILENAME = "SMS";
    public static final String SMS_EXTENSION = "smsbk";

    private static final String SMS_LAST_BACKUP_STORE_KEY = "SMS_LAST_BACKUP_STORE_KEY";

    public SmsSnapshotBackupController(Context context) {
        super(context,
                () -> new SmsRepository(context).getMessages().map(SMSSnapshot::new),
                () -> getBackupFileName(SMS_BASE_FILENAME, SMS_EXTENSION),
                new SMSAutoBackupManager(context),
                new SMSLastBackupManager());
    }

    private static class SMSLastBackupManager implements SnapshotBackupController.LastBackupManager<SMSSnapshot> {
        @Override
        public void setLastSnapshotBackupInfo(SnapshotBackupInfo info) {
            Controller.getInstance().getStore().put(SMS_LAST_BACKUP_STORE_KEY, info);
        }

        @Override
        public SnapshotBackupInfo getLastSnapshotBackupInfo() {
            // Reading blocks the calling thread until the store answers.
            return Controller.getInstance()
                    .getStore()
                    .get(SMS_LAST_BACKUP_STORE_KEY, SnapshotBackupInfo.class)
                    .blockingGet();
        }

        @Override
        public SnapshotBackupInfo convertModelToInfo(SMSSnapshot smsSnapshot) {
            // Records the time the summary is built and the number of messages in the snapshot.
            return new SnapshotBackupInfo(
                    System.currentTimeMillis(),
                    smsSnapshot.getEntries().size());
        }
    }

    private static class SMSAutoBackupManager implements SnapshotBackupController.AutoBackupManager {

        private Context context;
        private Configuration configuration;

        public SMSAutoBackupManager(Context context) {
            this.context = context;
            // The configuration captured here is the one the setter writes and saves.
            this.configuration = Controller.getInstance().getConfiguration();
        }

        @Override
        public boolean isAutoBackupEnabled() {
            // Enabled only when SMS permission is granted and the setting is on, so a stored true
            // with the permission revoked still reports false.
            boolean isReadSmsPermissionGranted = Permissions.Check
                    .from(context)
                    .isSmsPermissionGranted();
            // The setting is read through Controller.getInstance() on each call rather than from
            // the captured configuration field.
            boolean isAutobackupSettingNabled = Controller.getInstance()
                    .getConfiguration()
                    .getSMSAutoBackupEnabled();
            return isReadSmsPermissionGranted && isAutobackupSettingNabled;
        }

        @Override
        public void setAutoBackupEnabled(boolean value) {
            configuration.setSMSAutoBackupEnabled(value);
            configuration.save();
        }
    }
}
