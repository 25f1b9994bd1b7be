/*
 * Decides whether a contacts sync may run and then runs it. isSyncRequired checks, in order, that
 * sync is enabled, permission is granted, the user is logged in and a native account exists or can
 * be created, then, once a first sync has finished, that local changes exist if asked. sync builds
 * a ContactsSyncTask from the ContactsSync singleton's configuration and runs it, with a bus
 * handler that cancels it on CancelSyncMessage. Every dependency is read from that singleton, so
 * ContactsSync.init must have run first.
 */
package com.gallavio.contacts.job;

import android.accounts.Account;
import android.content.Context;

import com.gallavio.contacts.AccountManager;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;
import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.sync.SyncSource;
import com.gallavio.contacts.sync.TrackableSyncSource;
import com.gallavio.contacts.syncml.protocol.DevInf;
import com.gallavio.contacts.syncml.spds.DeviceConfig;
import com.gallavio.contacts.syncml.spds.SyncMLAnchor;
import com.gallavio.functional.Optional;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

public class ContactsSyncEngine {

    /**
     * The sync direction mode
     */
    public static final String RESET_DIRECTION_EXTRA = "RESET_DIRECTION_EXTRA";

    /**
     * The extra indicating that the sync must check local changes. This option is not considered
     * when a sync is run for the first time on the device
     */
    public static final String CHECK_LOCAL_CHANGES_EXTRA = "CHECK_LOCAL_CHANGES_EXTRA";

    private static final String LOG_TAG = ContactsSyncEngine.class.getSimpleName();

    private final Context context;

    public ContactsSyncEngine(Context context) {
        this.context = context;
    }

    /**
     *
     * @param shouldCheckLocalChanges {@code false} if we don't want to check local changes, {@code true} otherwise
     *
     * @return {@code true} if there are enough conditions to run the sync
     */
    public boolean isSyncRequired(boolean shouldCheckLocalChanges) {
        if (!contactsEnabled()) {
            Log.error(LOG_TAG, () -> "Contacts plugin is not enabled -> giving up");
            return false;
        }

        if (!contactsPermissionGranted()) {
            Log.error(LOG_TAG, () -> "Contacts permission is not granted -> giving up");
            return false;
        }

        if (!isLoggedIn()) {
            Log.error(LOG_TAG, () -> "User is not logged in -> giving up");
            return false;
        }

        if (!checkNativeAccount()) {
            Log.error(LOG_TAG, () -> "Native account not created properly -> giving up");
            return false;
        }

        // Before the first sync the local-changes flag is ignored: with an anchor whose last value
        // is 0, the sync goes ahead even if the tracker reports nothing.
        if (isFirstSyncCompleted() && shouldCheckLocalChanges && !hasLocalChanges()) {
            Log.error(LOG_TAG, () -> "No local changes to propagate -> giving up");
            return false;
        }

        return true;
    }

    /**
     * Returns true when the anchor still shows no completed sync after the run; ContactsSyncJob
     * turns that into a reschedule.
     */
    public boolean sync(Optional<Integer> resetMode) {
        Log.info(LOG_TAG, () -> String.format("Contacts sync started"));
        try {
            ContactsSyncConfiguration contactsSyncConfiguration = ContactsSync.getInstance().configuration();

            SyncConfig syncConfig = contactsSyncConfiguration.getSyncConfig();
            DeviceConfig deviceConfig = contactsSyncConfiguration.getDeviceConfig();
            DevInf serverDevInf = contactsSyncConfiguration.getServerDevInf();
            ContactsSyncTask syncTask = new ContactsSyncTask(syncSource(), syncConfig, deviceConfig,
                    serverDevInf, context, resetMode);

            syncTask.sync();
            // Read after the sync: if the anchor's last value is still 0, the first sync did not
            // finish, so the method returns true.
            return !isFirstSyncCompleted();
        } finally {
            Log.info(LOG_TAG, () -> String.format("Contacts sync completed"));
        }
    }

    private boolean hasLocalChanges() {
        SyncSource source = syncSource();
        // A source without a tracker cannot report changes, so it is treated as changed and the
        // sync proceeds.
        if (source instanceof TrackableSyncSource) {
            return ((TrackableSyncSource)source).getTracker().hasChanges();
        }

        return true;
    }

    private boolean contactsEnabled() {
        return ContactsSync.getInstance().configuration().isEnabled();
    }

    private boolean contactsPermissionGranted() {
        return ContactsSync.getInstance().permission().isGranted(context);
    }

    private boolean isLoggedIn() {
        return ContactsSync.getInstance().configuration().isLoggedIn();
    }

    private boolean checkNativeAccount() {
        ContactsSyncCustomization customization = ContactsSync.getInstance().customization();
        ContactsSyncConfiguration configuration = ContactsSync.getInstance().configuration();
        // The account is only looked up or created when native data sync is off or the native
        // address book is unavailable; otherwise the check passes at once.
        if (!customization.isNativeDataSyncEnable() || !configuration.isNativeAddressBookAvailable()) {
            AccountManager accountManager = ContactsSync.getInstance().accountManager();
            Account account = accountManager.getNativeAccount(context);
            if (account == null) {
                String username = configuration.getUsername();
                String accountName;

                // Falls back to the user id when the username is null or empty.
                if(StringUtil.isNullOrEmpty(username)){
                    accountName = configuration.getUserid();
                } else {
                    accountName = username;
                }
                String addCommand = ContactsSync.getInstance().getNativeAccountName();
                // String.replace substitutes every ${USERNAME} occurrence; with the template
                // "${USERNAME}" and username "jdoe" the account name becomes "jdoe".
                addCommand = addCommand.replace("${USERNAME}", accountName);

                account = accountManager.addNewGallavioAccount(context, addCommand);
            }

            // A null result from addNewGallavioAccount makes the whole sync check fail.
            return account != null;
        }
        return true;
    }

    private boolean isFirstSyncCompleted() {
        SyncSource ss = syncSource();
        // Assumes the source's anchor is a SyncMLAnchor; any other anchor type throws
        // ClassCastException here. A last value above 0 counts as a completed sync.
        SyncMLAnchor anchor = (SyncMLAnchor) ss.getSyncAnchor();
        long lastSynchronization = anchor.getLast();
        return lastSynchronization > 0;
    }

    private class ContactsSyncTask extends SyncTask implements BusMessageHandler  {

        public ContactsSyncTask(SyncSource ss, SyncConfig sc, DeviceConfig dc, DevInf serverDevinf, Context context, Optional<Integer> resetMode) {
            super(ss, sc, dc, serverDevinf, context);
            // The reset flag and direction are set only when a reset mode was passed; otherwise
            // the task keeps SyncTask's defaults.
            resetMode.ifPresent(integer -> setResetMode(true, integer));
        }

        @Override
        public void sync() {
            prepareSync();

            // The handler is registered only while super.sync runs, and the finally block removes
            // it even if the sync throws, so a later cancel message cannot reach a finished task.
            BusService.registerMessageHandler(CancelSyncMessage.class, this);
            try {
                super.sync();
            } finally {
                BusService.unregisterMessageHandler(CancelSyncMessage.class, this);
            }
        }

        private void prepareSync() {
            ContactsSync.getInstance().listener().prepareSync();
        }

        @Override
        public void receiveMessage(BusMessage busMessage) {
            if (busMessage instanceof CancelSyncMessage) {
                cancel();
            }
        }

        @Override
        public boolean runOnSeparateThread() {
            return false;
        }
    }

    /**
     * Each call asks the singleton plugin again, so the checks and the sync use whatever source
     * the plugin holds at that moment.
     */
    private SyncSource syncSource() {
        return ContactsSync.getInstance().source();
    }
}
