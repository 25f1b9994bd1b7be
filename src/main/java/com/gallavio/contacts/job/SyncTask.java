package com.gallavio.contacts.job;

import android.content.Context;

import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.sync.SyncException;
import com.gallavio.contacts.sync.SyncManagerI;
import com.gallavio.contacts.sync.SyncSource;
import com.gallavio.contacts.syncml.protocol.DevInf;
import com.gallavio.contacts.syncml.spds.DeviceConfig;
import com.gallavio.contacts.syncml.spds.SyncMLAnchor;
import com.gallavio.contacts.syncml.spds.SyncManager;
import com.gallavio.util.Log;

/**
 * SyncTask is responsible for starting and performing the synchronization. It
 * can be cancelled.
 */
class SyncTask {


    private static final String TAG_LOG = "SyncTask";

    /**
     * Reset directions that prepareRefresh accepts. Any other value is rejected.
     */
    public static final int REFRESH_FROM_SERVER = 0;
    public static final int REFRESH_TO_SERVER = 1;

    private final SyncManagerI manager;
    
    private final SyncConfig syncConfig; 
    
    private final DeviceConfig deviceConfig; 
    
    private final DevInf serverDevInf; 
    
    private final SyncSource syncSource;
    
    private final Context appContext; 
    
    private SyncException syncException = null;

    private boolean isCancelled;

    private boolean reset;

    private int resetDirection;

    /**
     * Constructor
     * @param source the sync source
     * @param syncConfig the client config
     * @param deviceConfig the device config
     * @param serverDevInf the server devinf
     * @param context the application context
     */
    public SyncTask(SyncSource source,
                    SyncConfig syncConfig,
                    DeviceConfig deviceConfig,
                    DevInf serverDevInf,
                    Context context) 
    {

        this.syncSource = source;
        this.syncConfig = syncConfig;
        this.deviceConfig = deviceConfig;
        this.serverDevInf = serverDevInf;
        this.appContext = context;

        
        // createManager also changes the passed deviceConfig, setting WBXML before the manager
        // reads it.
        manager = createManager(syncConfig, deviceConfig, context);
    }

    /**
     * Cancels the sync
     */
    public void cancel() {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Cancelling sync");
        }
        if (manager != null) {
            manager.cancel();
        }
        isCancelled = true;
    }


    public void setResetMode(boolean reset, int direction) {
        this.reset = reset;
        this.resetDirection = direction;
    }


    /**
     * Gets whether the sync was cancelled or not
     * @return a boolean
     */
    public boolean isCancelled() {
        // Codes 5 and 418 also count as cancellation. syncException is cleared when the next
        // sync() starts.
        if (syncException != null &&
           (syncException.getCode() == 5 ||
            syncException.getCode() == 418)) {
            return true;
        }
        return isCancelled;
    }

    /**
     * Checks if the sync has been performed with success
     *
     * @return true if the last sync has ended with an error, otherwise false
     */
    public boolean isFailed() {
        return (syncException != null);
    }



    /**
     * Stores the client nonce of the sync config in the configuration and
     * resets the cancelled flag
     */
    protected void syncEnded() {

        // Sets the current nonce in the shared info
        ContactsSyncConfiguration sharedInfo = ContactsSync.getInstance().configuration();
        if (sharedInfo != null && sharedInfo.getSyncConfig() != null) {
            sharedInfo.setClientNonce(
                    sharedInfo.getSyncConfig().clientNonce
            );
        }
        // Only runs after an attempted sync. If sync() returns early because of cancel(), the flag
        // stays set.
        isCancelled = false;
    }

    private SyncManagerI createManager(SyncConfig syncConfig, DeviceConfig deviceConfig, Context context) {
        adaptDeviceConfig(deviceConfig);
        return new SyncManager(syncConfig, deviceConfig, context);
    }

    /**
     * Synchronized, so one task runs at most one sync at a time. cancel() is not synchronized and
     * can reach the manager during a sync.
     */
    public synchronized void sync() {
        syncException = null;
        if (isCancelled()) {
            Log.error(TAG_LOG, "Sync has been cancelled");
            return;
        }
        try {
            synchronize();
        } catch (Throwable t) {
            Log.error(TAG_LOG, "Exception caught during synchronization", t);
        } finally {
            syncEnded();
        }
    }

    private void synchronize() throws SyncException {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "synchronize");
        }
        if (isCancelled) {
            return;
        }
        if (!isCancelled) {
            try {
                // Server caps are requested when the user is not logged in, when a request
                // is forced or when no server devinf is stored
                ContactsSyncConfiguration sharedInfo = ContactsSync.getInstance().configuration();

                // Example: logged in, no forced request and a stored devinf gives false. Any other
                // combination asks for caps.
                boolean asking = !(sharedInfo.isLoggedIn() && !sharedInfo.getForceServerCapsRequest()) ||
                        sharedInfo.getServerDevInf() == null;
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Asking for server caps: " + asking);
                }

                // A reset overrides the source's sync mode. A bad direction throws
                // IllegalArgumentException, which is stored below as a code 400 failure.
                int direction = reset ? prepareRefresh(resetDirection) :
                        syncSource.getConfig().getSyncMode();

                // Force a full sync if anchor is zero
                long last = ((SyncMLAnchor)syncSource.getConfig().getSyncAnchor()).getLast();
                // A zero anchor wins even over a reset: direction becomes 201, the SyncML slow
                // sync.
                if (last == 0) {
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "Forcing a full sync because the anchor is zero");
                    }
                    direction = 201;
                }

                manager.sync(syncSource, direction, asking);
            } catch (Exception e) {
                if (e instanceof SyncException) {
                    syncException = (SyncException)e;
                } else {
                    // Non-SyncException failures are wrapped as code 400 with the exception text,
                    // so isFailed() sees them too.
                    syncException = new SyncException(400,e.toString());
                }
            }
        }
    }

    public int prepareRefresh(int direction) {
        switch (direction) {
            case REFRESH_FROM_SERVER:
                // SyncML alert code for refresh from server.
                return 205;
            case REFRESH_TO_SERVER:
                // SyncML alert code for refresh from client.
                return 203;
            default: {
                throw new IllegalArgumentException("Invalid refresh direction " + direction);
            }
        }
    }
    /**
     * Enables or disables WBXML on the device config according to the customization
     *
     * @param deviceConfig the device config to adapt
     */
    private void adaptDeviceConfig(DeviceConfig deviceConfig) {
        if (ContactsSync.getInstance().customization().getUseWbxml()) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "WBXML usage is forced by Customization");
            }
            deviceConfig.setWBXML(true);
        } else {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "WBXML disabled");
            }
            deviceConfig.setWBXML(false);
        }
    }



}
