/*
 * Holds one source's persisted settings (enabled flag, last sync status, max item size, server
 * sync end time, pending origins and the serialized SourceConfig) and moves them to and from the
 * Configuration store. Each value lives under a key built from a constant plus the plugin id. The
 * setters only change fields and set the dirty flag. commit() or save() writes them out, and
 * load() reads them once and runs migrateConfig when the stored version differs from VERSION. A
 * caller is expected to call load before reading values; otherwise the fields keep their
 * initializer values.
 */
package com.gallavio.client.refreshable;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class RefreshablePluginConfig {

    private static final String TAG_LOG = "RefreshablePluginConfig";

    /**
     * Each key below is stored as the constant plus "-" and the plugin id, for example
     * "SOURCE_STATUS-2048". The exception is CONF_KEY_SOURCE_CONFIG, which gets the id appended
     * with no dash.
     */
    protected static final String CONF_KEY_SYNC_STATUS =
            "SOURCE_STATUS";
    protected static final String CONF_KEY_SOURCE_ENABLED =
            "SYNC_SOURCE_ENABLED";
    protected static final String CONF_KEY_SOURCE_CONFIG = "SOURCE_CONFIG";
    protected static final String CONF_KEY_CONFIG_VERSION
            = "SYNC_SOURCE_CONFIG_VERSION";
    protected static final String CONF_KEY_MAX_ITEM_SIZE
            = "MAX_ITEM_SIZE";
    protected static final String CONF_KEY_SERVER_LAST_SYNC_END_TIME
            = "SERVER_LAST_SYNC_END_TIME";
    protected static final String CONF_KEY_PENDING_ORIGINS
            = "CONF_KEY_PENDING_ORIGINS";
    
    /**
     * Older version strings; migrateConfig needs no per-version steps for them.
     */
    protected static final String VERSION_4 = "4";
    protected static final String VERSION_3 = "3";
    protected static final String VERSION_2 = "2";
    protected static final String VERSION_1 = "1";

    /**
     * Current config version; when the version read by load differs (including null when nothing
     * was stored), load calls migrateConfig.
     */
    protected static final String VERSION = "5";

    protected String version;
    protected boolean enabled;
    /**
     * Set by every setter and by migrateConfig, and cleared by save. commit only calls save while
     * this is true.
     */
    protected boolean dirty = false;
    /**
     * Default status, also used by load when no status key exists, and the only value that can
     * replace a stored 159.
     */
    protected int lastSyncStatus = 128;
    protected long maxItemSize = 0;
    /**
     * -1 until a time is loaded or set; resetAllSources in the manager writes -1 back.
     */
    private long serverLastSyncEndTime = -1;
    private List<String> pendingOrigins;

    /**
     * Guards load so the store is read only once per instance.
     */
    protected boolean loaded = false;
    protected boolean enabledByDefault = true;

    protected RefreshablePlugin refreshablePlugin;
    protected Configuration configuration;
    protected Customization customization;


    public RefreshablePluginConfig(RefreshablePlugin refreshablePlugin, Customization customization, Configuration configuration) {
        this(refreshablePlugin, customization, configuration, true);
    }

    /**
     * Only stores collaborators; no values are read until load is called.
     */
    public RefreshablePluginConfig(RefreshablePlugin refreshablePlugin, Customization customization, Configuration configuration, boolean enabledByDefault) {
        this.refreshablePlugin = refreshablePlugin;
        this.configuration = configuration;
        this.customization = customization;
        this.enabledByDefault = enabledByDefault;
    }

    /**
     * In this base class nothing is recorded; the call only logs an error.
     */
    public void setLabelScanDone(boolean labelScanDone) {
        Log.error(TAG_LOG, "This source plugin does not support labels scan");
    }

    public boolean needsLabelScan() {
        return false;
    }

    public void sourceSetupCompleted() {
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        dirty = true;
    }

    public int getLastSyncStatus() {
        return lastSyncStatus;
    }


    /**
     * With a stored 159, a call with any status other than 128 leaves the field and the dirty flag
     * unchanged; with any other stored value, every call replaces it.
     */
    public void setLastSyncStatus(int status) {
        // A stored status 159 is only replaced by status 128
        if (status == 128
                || lastSyncStatus != 159 ) {
            lastSyncStatus = status;
            dirty = true;
        }
    }

    public long getServerLastSyncEndTime() {
        return serverLastSyncEndTime;
    }

    public void setServerLastSyncEndTime(long serverLastSyncEndTime) {
        this.serverLastSyncEndTime = serverLastSyncEndTime;
        dirty = true;
    }

    public long getMaxItemSize() {
        return this.maxItemSize;
    }

    public void setMaxItemSize(long maxItemSize) {
        this.maxItemSize = maxItemSize;
        dirty = true;
    }

    /**
     * Serializes the sync source's SourceConfig into a byte array under "SOURCE_CONFIG" plus the
     * id. It is skipped when the plugin has no SyncSource, and serialization errors are logged
     * rather than thrown.
     */
    public void saveSourceSyncConfig() {
        int sourceId = refreshablePlugin.getId();

        SyncSource source = refreshablePlugin.getSyncSource();
        if(source != null) {
            SourceConfig sc = source.getConfig();
            String key = CONF_KEY_SOURCE_CONFIG + sourceId;

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
                DataOutputStream dos = new DataOutputStream(baos);
                sc.serialize(dos);
                
                configuration.saveByteArrayKey(key, baos.toByteArray());
                dos.close();
            } catch (Exception e) {
                Log.error(TAG_LOG, "Exception while storing SourceConfig ["
                        + sc.getName() + "] " , e);
            }
        }
    }

    /**
     * Synchronized so that concurrent saves do not interleave writes and the dirty reset.
     */
    public synchronized void save() {
        int sourceId = refreshablePlugin.getId();

        saveSourceSyncConfig();
        // The SourceConfig bytes are written on every call, even when no field is dirty.
        if(!dirty) {
            // Nothing else to save
            return;
        }
        StringBuffer sb = new StringBuffer(CONF_KEY_CONFIG_VERSION);
        sb.append("-").append(sourceId);
        configuration.saveStringKey(sb.toString(), version);

        sb = new StringBuffer(CONF_KEY_SYNC_STATUS);
        sb.append("-").append(sourceId);
        configuration.saveIntKey(sb.toString(), getLastSyncStatus());

        sb = new StringBuffer(CONF_KEY_SOURCE_ENABLED);
        sb.append("-").append(sourceId);
        configuration.saveBooleanKey(sb.toString(), enabled);

        sb = new StringBuffer(CONF_KEY_MAX_ITEM_SIZE);
        sb.append("-").append(sourceId);
        configuration.saveLongKey(sb.toString(), getMaxItemSize());

        sb = new StringBuffer(CONF_KEY_SERVER_LAST_SYNC_END_TIME);
        sb.append("-").append(sourceId);
        configuration.saveLongKey(sb.toString(), getServerLastSyncEndTime());

        sb = new StringBuffer(CONF_KEY_PENDING_ORIGINS);
        sb.append("-").append(sourceId);
        // An empty or missing list is stored as an empty string
        if(pendingOrigins != null && !pendingOrigins.isEmpty()) {
            // Origins are joined with commas; load splits them back on ",".
            configuration.saveStringKey(sb.toString(),
                    StringUtil.toCommaSeparatedList(pendingOrigins));
        } else {
            configuration.saveStringKey(sb.toString(), "");
        }

        // Dirty is cleared before the configuration save, so a change made during that call stays
        // marked dirty.
        dirty = false;
        configuration.save(refreshablePlugin);
    }

    /**
     * sc may be null; then only the plain values are loaded and no SourceConfig bytes are read.
     */
    public void load(SourceConfig sc) {

        // Once loaded, later calls return at once even if the store has changed since.
        if(loaded) {
            // The config has already been loaded
            return;
        }
        int sourceId = refreshablePlugin.getId();

        StringBuffer sb = new StringBuffer(CONF_KEY_CONFIG_VERSION);
        sb.append("-").append(sourceId);
        // A null version here means nothing was saved before, which forces migrateConfig below.
        version = configuration.loadStringKey(sb.toString(), null);

        if(sc != null) {
            String key = CONF_KEY_SOURCE_CONFIG + sourceId;
            try {
                byte[] buf = configuration.loadByteArrayKey(key, null);
                if (buf != null) {
                    if(Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Data Found");
                    }
                    DataInputStream dis = new DataInputStream(
                            new ByteArrayInputStream(buf));
                    sc.deserialize(dis);
                    dis.close();
                }
            } catch (Exception e) {
                Log.error(TAG_LOG,
                        "Exception while initializating (reading) of SourceConfig ["
                        + sc.getName() + "] " + e.toString());
            }
        }

        sb = new StringBuffer(CONF_KEY_SYNC_STATUS);
        sb.append("-").append(sourceId);

        // Missing keys fall back to defaults: status 128, enabled from the customization's active
        // flag for this id, and the current field values for the two long fields.
        lastSyncStatus = configuration.loadIntKey(sb.toString(), 128);

        sb = new StringBuffer(CONF_KEY_SOURCE_ENABLED);
        sb.append("-").append(sourceId);
        enabled = configuration.loadBooleanKey(sb.toString(), customization.isSourceActive(sourceId));

        sb = new StringBuffer(CONF_KEY_MAX_ITEM_SIZE);
        sb.append("-").append(sourceId);
        maxItemSize = configuration.loadLongKey(sb.toString(), maxItemSize);

        sb = new StringBuffer(CONF_KEY_SERVER_LAST_SYNC_END_TIME);
        sb.append("-").append(sourceId);
        serverLastSyncEndTime = configuration.loadLongKey(sb.toString(), serverLastSyncEndTime);

        sb = new StringBuffer(CONF_KEY_PENDING_ORIGINS);
        sb.append("-").append(sourceId);
        // An empty or missing string leaves pendingOrigins as it was, which is null on a fresh
        // instance.
        String commaSeparatedList = configuration.loadStringKey(sb.toString(), null);
        if (StringUtil.isNotNullNorEmpty(commaSeparatedList)) {
            pendingOrigins = new Vector<>();
            String[] list = StringUtil.split(commaSeparatedList, ",");
            if (list != null) {
                Collections.addAll(pendingOrigins, list);
            }
        }


        // Runs before loaded is set to true; the migration's commit therefore happens during the
        // first load.
        if (!VERSION.equals(version)) {
            migrateConfig(version, VERSION, sc);
        }
        loaded = true;
    }

    /**
     * Saves only when dirty, but always asks the configuration to commit so that earlier writes
     * also reach disk.
     */
    public void commit() {
        if(dirty) {
            // The config has been changed.
            save();
        }
        // Ask to commit also to the configuration, to persist all data to
        // disk.
        configuration.commit();
    }

    public boolean isDirty() {
        return dirty;
    }
    /**
     * Migrate the current sync source configuration from the given version to
     * the new version
     */
    protected void migrateConfig(String oldVersion, String newVersion, SourceConfig sc) {
        // Previous versions need no migration steps
        version = VERSION;
        // Setting dirty makes the following commit write every field, including the new version
        // string.
        dirty = true;
        commit();
    }

    /**
     * Stored as given, without copying; changes made later to the same list are written on the
     * next save.
     */
    public void setPendingOrigins(List<String> pendingOrigins) {
        this.pendingOrigins = pendingOrigins;
        dirty = true;
    }

    public List<String> getPendingOrigins() {
        return pendingOrigins;
    }
}
