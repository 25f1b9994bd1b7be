/*
 * Persists per-source state for a media plugin: first-scan and label-scan flags, the last save
 * location and a metadata version. Each value lives under its own key suffixed with "-" and the
 * plugin id. load reads them back and, for media plugins, upgrades the plugin's metadata when the
 * stored version differs from "11".
 */
package com.gallavio.android.source.media;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.refreshable.RefreshablePluginConfig;
import com.gallavio.sync.SourceConfig;
import com.gallavio.util.Log;

public class MediaSourcePluginConfig extends RefreshablePluginConfig {
    private static final String TAG_LOG = "MediaSourcePluginConfig";

    /**
     * Stored as this constant plus "-" and the source id, so source 3 uses
     * "CONF_KEY_FIRST_SCAN_DONE-3"; the other keys follow the same pattern.
     */
    private static final String CONF_KEY_FIRST_SCAN_DONE = "CONF_KEY_FIRST_SCAN_DONE";

    private static final String CONF_KEY_LABEL_SCAN_DONE = "CONF_KEY_LABEL_SCAN_DONE";

    private static final String CONF_KEY_LAST_SAVE_TO_LOCATION = "CONF_KEY_LAST_SAVE_TO_LOCATION";

    private static final String CONF_KEY_METADATA_VERSION = "CONF_KEY_METADATA_VERSION";

    /**
     * If true a full local scan has been run.
     */
    protected boolean firstScanDone = false;

    /**
     * If true, labels scan is not needed.
     */
    protected boolean labelScanDone = false;

    /**
     * Stores the location where the last item has been saved
     */
    protected String lastSaveToLocation = null;

    /**
     * metadata version
     */
    protected String metadataVersion = "11";

    public MediaSourcePluginConfig(MediaSourcePlugin refreshablePlugin, Customization customization, Configuration configuration) {
        super(refreshablePlugin, customization, configuration);
    }


    /**
     * Save config in the local storage.
     * Override in subclasses with their specific data.
     */
    @Override
    public void save() {
        // Writes this class's four keys before delegating to the parent's save. lastSaveToLocation
        // and metadataVersion may be written as null.
        int sourceId = refreshablePlugin.getId();

        StringBuffer sb = new StringBuffer(CONF_KEY_FIRST_SCAN_DONE);
        sb.append("-").append(sourceId);
        configuration.saveBooleanKey(sb.toString(), firstScanDone);

        sb = new StringBuffer(CONF_KEY_LABEL_SCAN_DONE);
        sb.append("-").append(sourceId);
        configuration.saveBooleanKey(sb.toString(), labelScanDone);

        sb = new StringBuffer(CONF_KEY_LAST_SAVE_TO_LOCATION);
        sb.append("-").append(sourceId);
        configuration.saveStringKey(sb.toString(), lastSaveToLocation);

        sb = new StringBuffer(CONF_KEY_METADATA_VERSION);
        sb.append("-").append(sourceId);
        configuration.saveStringKey(sb.toString(), metadataVersion);

        super.save();
    }

    /**
     * Load config from the local storage.
     * Override in subclasses with their specific data.
     * @param syncConfig the sync config
     */
    @Override
    public void load(SourceConfig syncConfig) {
        // Reads the four keys with false or null defaults. A missing metadataVersion can be reset
        // to "11" below, so the default does not force an upgrade by itself.
        int sourceId = refreshablePlugin.getId();

        StringBuffer sb = new StringBuffer(CONF_KEY_FIRST_SCAN_DONE);
        sb.append("-").append(sourceId);
        firstScanDone = configuration.loadBooleanKey(sb.toString(), false);
        sb = new StringBuffer(CONF_KEY_LABEL_SCAN_DONE);
        sb.append("-").append(sourceId);
        labelScanDone = configuration.loadBooleanKey(sb.toString(), false);

        sb = new StringBuffer(CONF_KEY_LAST_SAVE_TO_LOCATION);
        sb.append("-").append(sourceId);
        lastSaveToLocation = configuration.loadStringKey(sb.toString(), null);

        sb = new StringBuffer(CONF_KEY_METADATA_VERSION);
        sb.append("-").append(sourceId);
        metadataVersion = configuration.loadStringKey(sb.toString(), null);

        if (refreshablePlugin.isMedia()) {
            // Example: with no stored metadata version and no SYNC_SOURCE_CONFIG_VERSION key, the
            // version is taken as "11" and no upgrade runs. With that key present, the version
            // stays null and upgradeMetadata(null) is called.
            if (metadataVersion == null) {
                sb = new StringBuffer("SYNC_SOURCE_CONFIG_VERSION");
                sb.append("-").append(sourceId);
                String sourceConfigVersion = configuration.loadStringKey(sb.toString(), null);
                if (sourceConfigVersion == null) {
                    // If sourceConfigVersion is still null means that all the sources are configuration are in their initial format
                    metadataVersion = "11";
                }
            }

            // Upgrade the metadata when its version is outdated
            if (!"11".equals(metadataVersion)) {

                // Upgrade the metadata
                MediaSourcePlugin mediaSource = (MediaSourcePlugin)refreshablePlugin;
                mediaSource.getMediaMetadata().upgradeMetadata(metadataVersion);

                // Set the new version
                metadataVersion = "11";

                // Mark the config as dirty
                dirty = true;
            }
        }
        // The parent loads after this class's fields are set.
        super.load(syncConfig);
    }

    public boolean isFirstScanDone() {
        return firstScanDone;
    }

    public void setFirstScanDone(boolean flag) {
        this.firstScanDone = flag;
    }

    public boolean isLabelScanDone() {
        return labelScanDone;
    }

    @Override
    public void setLabelScanDone(boolean flag) {
        this.labelScanDone = flag;
    }

    @Override
    public void migrateConfig(String fromVersion, String toVersion, SourceConfig syncConfig) {

        // The parent migration runs first; a null source version additionally forces a server
        // capabilities request.
        super.migrateConfig(fromVersion, toVersion, syncConfig);

        if (fromVersion == null) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Migrating config from null to 1");
            }
            configuration.setForceServerCapsRequest(true);
        }
    }

    @Override
    public boolean needsLabelScan() {
        return !isLabelScanDone();
    }

    /**
     * @return the lastSaveToLocation
     */
    public String getLastSaveToLocation() {
        return lastSaveToLocation;
    }

    /**
     * @param lastSaveToLocation the lastSaveToLocation to set
     */
    public void setLastSaveToLocation(String lastSaveToLocation) {
        this.lastSaveToLocation = lastSaveToLocation;
    }
}
