/*
 * Runs one synchronization of a RefreshablePlugin's sync source and records how it ended. run
 * clears the previous error, skips the sync when cancelled, and hands the work to a fresh
 * SyncThread, which runs on the caller's thread. sync reads the sync and device configs;
 * synchronize then picks the mode, creates the manager through createManager, calls its sync and
 * stores the server's last sync end time. syncEnded always runs afterwards, saving configuration
 * and resetting the cancel flag and thread. A failure is kept in syncException, which feeds
 * isFailed and, for codes 5 and 418, isCancelled; setRefreshablePlugin must be called before run.
 */
package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.concurrent.ResumableTask;
import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.syncml.protocol.DevInf;
import com.gallavio.contacts.syncml.spds.DeviceConfig;
import com.gallavio.contacts.syncml.spds.SyncMLAnchor;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiSyncAnchor;
import com.gallavio.sapisync.SapiSyncManager;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.SyncManagerI;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;

public class SyncTask extends BasicTask implements CancellableTask, ResumableTask {
    private static final String TAG_LOG = "SyncTask";

    public static final int REFRESH_FROM_SERVER   = 0;
    public static final int REFRESH_TO_SERVER     = 1;


    private boolean reset;
    /**
     * Passed to plugin.prepareRefresh when reset is true; setResetMode sets it together with
     * reset.
     */
    private int resetDirection;

    // Cancel status variable
    private boolean isCancelled = false;

    protected final Customization customization;
    protected final Configuration configuration;
    private SyncThread syncThread;

    private RefreshablePlugin refreshablePlugin = null;
    private SyncException syncException = null;

    public SyncTask(Customization customization, Configuration config) {
        this.customization = customization;
        this.configuration = config;
        isCancelled = false;
    }

    public SyncSource getSyncSource() {
        if (refreshablePlugin != null) {
            return refreshablePlugin.getSyncSource();
        }
        return null;
    }

    /**
     * If a sync is in progress, the request is forwarded to its manager. The flag is set in either
     * case, so a later run is skipped until resume or syncEnded clears it.
     */
    public void cancel() {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Cancelling sync");
        }
        if (syncThread != null) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cancelling sync on sync thread");
            }
            syncThread.cancelSync();
        }
        isCancelled = true;
    }

    public void setRefreshablePlugin(RefreshablePlugin refreshablePlugin) {
        this.refreshablePlugin = refreshablePlugin;
    }

    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    public void setResetMode(boolean reset, int resetFrom) {
        this.reset = reset;
        this.resetDirection = resetFrom;
    }

    public void run() {
        // A stale error with code 5 or 418 would otherwise keep the task cancelled for good
        syncException = null;
        if (isCancelled()) {
            // This task was cancelled, avoid running it
            Log.error(TAG_LOG, "Sync has been cancelled");
            return;
        }
        // A new SyncThread for each run, kept in the field so cancel can reach the running
        // manager.
        syncThread = new SyncThread(refreshablePlugin);
        syncThread.sync();
    }

    /**
     * Tells if this task has been cancelled.
     *
     * @return true if the task is cancelled, false otherwise
     */
    public boolean isCancelled() {
        // Some sync error codes mark the task as cancelled
        if (syncException != null &&
                (syncException.getCode() == 5 ||
                        syncException.getCode() == 418)) {
            return true;
        }
        // Otherwise relay on the standard cancelled flag
        return isCancelled;
    }

    /**
     * Tells if this task is failed or not.
     *
     * @return true if the task is failed, false otherwise
     */
    public boolean isFailed() {
        // syncException is assigned only in synchronize and cleared when run starts, so this tells
        // whether the last run failed.
        return syncException != null;
    }

    /**
     * Always reports success; the work itself is stopped through cancel.
     */
    public boolean suspend() {
        cancel();
        return true;
    }

    /**
     * Clears the flag and starts the whole sync again through run; this class carries no progress
     * over.
     */
    public void resume() {
        isCancelled = false;
        run();
    }

    @Override
    public String toString() {
        return getId();
    }

    /**
     * Get an id that identifies this sync task. The id is based on the refreshable plugin.
     *
     * @return a string that identifies this task.
     */
    public String getId() {
        // Example: "SyncTask [" followed by the plugin's string form and "]", or "SyncTask [null]"
        // before a plugin is set.
        StringBuffer id = new StringBuffer();
        id.append(SyncTask.class.getSimpleName()).
                append(" [").
                append(refreshablePlugin).
                append(']');
        return id.toString();
    }

    /**
     * Called from the finally in SyncThread.sync, so it runs after every attempt, failed or not.
     * It copies the sync config's clientNonce into the configuration before saving. It also clears
     * the cancel flag so the next run is not skipped.
     */
    protected void syncEnded() {
        if (configuration != null) {
            if (configuration.getSyncConfig() != null) {
                configuration.setClientNonce(configuration.getSyncConfig().clientNonce);
            }
            configuration.save();
        }
        isCancelled = false;
        syncThread = null;
    }

    /**
     * Holds per-run state: the plugin, the manager created for this run, and the configs read at
     * the start.
     */
    private class SyncThread {

        private final RefreshablePlugin plugin;
        private SyncManagerI manager;

        private SyncConfig syncConfig;
        private DeviceConfig deviceConfig;

        // Creates a sync thread for the given plugin
        public SyncThread(RefreshablePlugin plugin) {
            this.plugin = plugin;
        }

        /**
         * Cancel the sync being executed on this sync thread.
         */
        public void cancelSync() {

            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Cancelling sync");
            }
            if (manager != null) {
                manager.cancel();
            }
        }

        /**
         * Every Throwable from synchronize is logged and swallowed, so callers see failures only
         * through isFailed and isCancelled.
         */
        public synchronized void sync() {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "SyncThread.run " + plugin.getTag());
            }

            syncConfig = configuration.getSyncConfig();
            deviceConfig = configuration.getDeviceConfig();

            try {

                // Synchronize
                try {
                    synchronize();
                } catch (Throwable t) {
                    Log.error(TAG_LOG, "Exception caught during synchronization", t);
                }
            } finally {
                syncEnded();
            }
        }

        private void synchronize() throws SyncException {

            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "synchronize");
            }

            if (!isCancelled) {

                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Firing sync for source " + plugin.getTag());
                }

                manager = createManager(plugin, syncConfig, deviceConfig);

                SyncSource ss = plugin.getSyncSource();

                try {
                    // Checked a second time after the manager exists, so a cancel arriving in
                    // between skips the sync call; the end time below is still read and saved.
                    if (!isCancelled) {

                        // Pending origins are handed to the source only when the last status
                        // equals 159; otherwise null is set.
                        boolean originsSyncPending = plugin.getConfig().getLastSyncStatus() == 159;
                        ss.setPendingOrigins(originsSyncPending ? plugin.getConfig().getPendingOrigins() : null);
                        if (Log.isLoggable(Log.DEBUG)) {
                            Log.debug(TAG_LOG, "originsSyncPending=" + originsSyncPending);
                        }

                        // Server caps are requested only when credentials still need a check,
                        // when forced, or when no server device info is known yet
                        boolean askForServerCaps = configuration.isCredentialsCheckPending() ||
                                                   configuration.getForceServerCapsRequest() ||
                                                   configuration.getServerDevInf() == null;
                        if (Log.isLoggable(Log.DEBUG)) {
                            Log.debug(TAG_LOG, "Asking for server caps: " + askForServerCaps);
                        }

                        // A reset takes its mode from prepareRefresh with the stored direction;
                        // otherwise the source's configured mode is used.
                        int syncMode;
                        if (reset) {
                            syncMode = plugin.prepareRefresh(resetDirection);
                        } else {
                            syncMode = ss.getConfig().getSyncMode();
                        }
                        
                        // For non-media sources the anchor must be a SyncMLAnchor, and a last
                        // value of zero replaces the chosen mode with 201. A ClassCastException
                        // here is caught below like any other failure.
                        if(!plugin.isMedia() && ((SyncMLAnchor)ss.getConfig().getSyncAnchor()).getLast() == 0) {
                            if (Log.isLoggable(Log.INFO)) {
                                Log.info(TAG_LOG, "Forcing a full sync because the anchor is zero");
                            }
                            syncMode = 201;
                        }

                        manager.sync(ss, syncMode, askForServerCaps);
                    }
                    // Store the last sync end time stamp as saved by the server
                    long lastSyncEndTimestamp = 0;
                    // Media sources read the download anchor of their SapiSyncAnchor. Other
                    // sources ask the server, which yields -1 when nothing matches.
                    if (plugin.isMedia() ) {
                        lastSyncEndTimestamp = ((SapiSyncAnchor) plugin.getSyncSource().getConfig().getSyncAnchor()).getDownloadAnchor();
                    } else {
                        lastSyncEndTimestamp = getPIMSourceServerLastSyncEndTimestamp(plugin);
                    }
                    plugin.getConfig().setServerLastSyncEndTime(lastSyncEndTimestamp);
                    plugin.getConfig().save();
                } catch (Exception e) {
                    // Failures that are not SyncException are wrapped with code 400 and the
                    // exception text, so isFailed reports them too.
                    if (e instanceof SyncException) {
                        syncException = (SyncException)e;
                    } else {
                        syncException = new SyncException(400, e.toString());
                    }
                }
            }
        }
    }


    /**
     * Overridable factory; this version builds a SapiSyncManager from the sync config, device
     * config and configuration.
     */
    protected SyncManagerI createManager(RefreshablePlugin plugin, SyncConfig config, DeviceConfig deviceConfig) {
        SyncManagerI manager;
        manager = new SapiSyncManager(config, deviceConfig, configuration);
        return manager;
    }

    /**
     * Sends a GET to the "get-last-sync" action of "profile" and walks data.lastsynchronizations.
     * It returns the endsync of the first entry whose deviceid equals this device's id and whose
     * syncsource equals the source's remote URI. Example: for a source with remote URI "src", an
     * entry with this device's id, syncsource "src" and endsync 1200 returns 1200. No match, or
     * any exception (which is logged), yields -1.
     */
    protected long getPIMSourceServerLastSyncEndTimestamp(RefreshablePlugin plugin) {
        long lastSyncTimestamp = -1;
        SapiHandler sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
        try {
            JSONObject response = sapiHandler.query("profile", "get-last-sync", null, null, null, "GET");
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                if (data.has("lastsynchronizations")) {
                    JSONArray array = data.getJSONArray("lastsynchronizations");
                    for (int i=0; i<array.length(); i++) {
                        JSONObject entry = array.getJSONObject(i);
                        String deviceId = entry.getString("deviceid");
                        if (configuration.getDeviceConfig().getDevID().equals(deviceId)) {
                            String syncSource = entry.getString("syncsource");
                            if (plugin.getSyncSource().getConfig().getRemoteUri().equals(syncSource)) {
                                lastSyncTimestamp = entry.getLong("endsync");
                                if (Log.isLoggable(Log.DEBUG)) {
                                    Log.debug(TAG_LOG, "Found PIM source last sync end time " + lastSyncTimestamp);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot get PIM source last sync timestamp", e);
        }
        return lastSyncTimestamp;
    }

    protected void adaptSyncConfig(SyncConfig syncConfig, DeviceConfig deviceConfig, DevInf remoteDevInf) {

        // WBXML is used only if forced by the client customization.
        if (customization.getUseWbxml()) {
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
