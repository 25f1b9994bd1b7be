/*
 * Backs up the list of user-installed apps through SnapshotBackupController. PackageManagerWrapper
 * supplies the snapshot, and the file name is built from the App_list base and the appbk
 * extension. The nested managers keep the auto-backup switch in Configuration and the last-backup
 * summary in the controller store.
 */
package com.gallavio.android.controller.snapshotbackup;

import android.content.Context;

import com.gallavio.android.PackageManagerWrapper;
import com.gallavio.android.controller.AppListSnapshot;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;

public class ApplistSnapshotBackupController extends SnapshotBackupController<AppListSnapshot> {

    public static final String APP_LIST_BASE_FILENAME = "App_list";
    public static final String APP_LIST_EXTENSION = "appbk";

    public static final String APP_LIST_LAST_BACKUP_STORE_KEY = "APP_LIST_LAST_BACKUP_STORE_KEY";

    public ApplistSnapshotBackupController(Context context) {
        super(
                context,
                () -> PackageManagerWrapper.getUserInstalledApps(context).map(AppListSnapshot::new),
                () -> getBackupFileName(APP_LIST_BASE_FILENAME, APP_LIST_EXTENSION),
                new ApplistAutoBackupManager(),
                new AppListLastBackupManager());
    }

    /**
     * Stores the summary under APP_LIST_LAST_BACKUP_STORE_KEY; reading it blocks the calling
     * thread until the store answers.
     */
    private static class AppListLastBackupManager implements SnapshotBackupController.LastBackupManager<AppListSnapshot> {
        @Override
        public void setLastSnapshotBackupInfo(SnapshotBackupInfo info) {
            Controller.getInstance().getStore().put(APP_LIST_LAST_BACKUP_STORE_KEY, info);
        }

        @Override
        public SnapshotBackupInfo getLastSnapshotBackupInfo() {
            return Controller.getInstance()
                    .getStore()
                    .get(APP_LIST_LAST_BACKUP_STORE_KEY, SnapshotBackupInfo.class)
                    .blockingGet();
        }

        @Override
        public SnapshotBackupInfo convertModelToInfo(AppListSnapshot snapshot) {
            // Records the current time and the number of app entries in the snapshot; for example,
            // 42 apps give an item count of 42.
            return new SnapshotBackupInfo(
                    System.currentTimeMillis(),
                    snapshot.getEntries().size());
        }
    }

    private static class ApplistAutoBackupManager implements SnapshotBackupController.AutoBackupManager {

        /**
         * Configuration is fetched once, when the manager is created in the outer constructor.
         */
        Configuration configuration = Controller.getInstance().getConfiguration();

        @Override
        public boolean isAutoBackupEnabled() {
            // Returns the stored setting alone, with no permission check.
            return configuration.getApplistAutobackupEnabled();
        }

        @Override
        public void setAutoBackupEnabled(boolean value) {
            configuration.setApplistAutobackupEnabled(value);
            // Saved at once, so the change persists.
            configuration.save();
        }
    }
}
