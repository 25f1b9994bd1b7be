/*
 * Exposes one shared sync adapter to the system through onBind. When the system requests a
 * contacts sync, the adapter does not sync by itself; it asks the contacts sync scheduler to queue
 * the work.
 */
package com.gallavio.contacts.job;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.gallavio.contacts.ContactsSync;
import com.gallavio.util.Log;

/**
 * The contacts sync adapter of the app's account (it also carries the contacts account
 * description, so disabling it hides the custom contacts editor). A sync the system asks for is
 * handed to the contacts sync scheduler, which runs it as a job.
 */
public class ContactsSyncAdapterService extends Service {

    private static final String TAG_LOG = "ContactsSyncAdapterService";

    /**
     * Static, so every instance of the service binds the same adapter; it is created once, in
     * onCreate.
     */
    private static SyncAdapter syncAdapter;

    private static class SyncAdapter extends AbstractThreadedSyncAdapter {

        SyncAdapter(Context context) {
            // The second argument asks the base class to auto-initialize the sync adapter.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority,
                                  ContentProviderClient provider, SyncResult syncResult) {
            ContactsSyncSchedulerI scheduler = ContactsSync.getInstance().scheduler();
            // If ContactsSync has no scheduler yet, the request is dropped with only a log line,
            // and syncResult is left untouched.
            if (scheduler == null) {
                Log.error(TAG_LOG, "Contacts sync not initialized, ignoring sync request");
                return;
            }
            scheduler.trySchedule(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The class lock keeps two service instances from each creating an adapter. The
        // application context is used so that the adapter does not hold on to this service.
        synchronized (ContactsSyncAdapterService.class) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onCreate before onBind, so the adapter exists by now.
        return syncAdapter.getSyncAdapterBinder();
    }
}
