package com.gallavio.client.source;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.order.FoldersOrderedView;
import com.gallavio.sapisync.SapiSyncAnchor;
import com.gallavio.storage.Table;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Owns the local folders store, its sync source and the persisted source configuration, and
 * forwards table changes to the bus.
 */
public class FoldersPlugin {

    private static final String TAG_LOG = "FoldersPlugin";

    private static final String FOLDERS_REMOTE_URI = "folder";

    private static final String FOLDERS_SOURCE_NAME = "folders";

    /*
     * Configuration keys
     */
    private static final String FOLDERS_SOURCE_CONFIG_KEY = "FOLDERS_SOURCE_CONFIG";

    private final SyncSource syncSource;

    private final Folders folders = new Folders();

    private final Configuration configuration;

    public FoldersPlugin(Controller controller) {
        this.configuration = controller.getConfiguration();
        // The sync source is built before the proxy is registered, so table changes made while the
        // source loads its stored configuration are not forwarded to the bus.
        this.syncSource = setupSyncSource(folders, controller);

        // Create the bus proxy and connect to the table
        FoldersBusProxy foldersBusProxy = new FoldersBusProxy(getFoldersTable());
        getFoldersTable().registerObserver(foldersBusProxy);
    }

    /**
     * Returns the {@link Folders} managed by this plugin.
     * @return the folders
     */
    public Folders getFolders() {
        return folders;
    }

    /**
     * Returns the {@link Table} associated with {@link Folders}.
     *
     * @return table used for storing folders in local database
     */
    public Table getFoldersTable() {
        return folders.getTable();
    }

    /**
     * Creates an {@link FoldersOrderedView} which is an ordered view on the folders. 
     *
     * @return the new view to view the folders ordered.
     */
    public FoldersOrderedView createFoldersOrderedView() {
        return new FoldersOrderedView(getFoldersTable());
    }

    /**
     * Returns the SyncSource for the folders plugin
     *
     * @return the SyncSource instance
     */
    public SyncSource getSyncSource() {
        return syncSource;
    }

    protected SyncSource setupSyncSource(Folders folders, final Controller controller) {
        SourceConfig config = new SourceConfig(FOLDERS_SOURCE_NAME, "application/*",
                FOLDERS_REMOTE_URI);
        // Avoid all the compression and encoding tasks
        config.setEncoding("none");
        // The numeric sync mode is passed straight to the source configuration.
        config.setSyncMode(204);

        SapiSyncAnchor anchor = new SapiSyncAnchor();
        config.setSyncAnchor(anchor);

        // Load configuration stored
        loadFoldersPluginConfig(config);

        SyncSource source = new FolderSyncSource(config, folders, controller);
        return source;
    }

    protected void loadFoldersPluginConfig(SourceConfig config) {
        byte [] foldersConfig = configuration.loadByteArrayKey(FOLDERS_SOURCE_CONFIG_KEY, null);
        // With no stored configuration the defaults set above stay in place; a failed deserialize
        // is logged and keeps whatever was already applied.
        if (foldersConfig != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(foldersConfig);
            DataInputStream dais = new DataInputStream(bais);
            try {
                config.deserialize(dais);
                dais.close();
            } catch (Exception e) {
                Log.error(TAG_LOG, "Exception while initializating folders source config", e);
            }
        }
    }

    /**
     * Stores the current configuration status to the local database.
     */
    public void saveFoldersPluginConfig() {
        ByteArrayOutputStream baos;
        DataOutputStream daos;
        try {
            baos = new ByteArrayOutputStream(512);
            daos = new DataOutputStream(baos);

            SourceConfig config = getSyncSource().getConfig();
            config.serialize(daos);
            byte [] configurationBytes = baos.toByteArray();

            configuration.saveByteArrayKey(FOLDERS_SOURCE_CONFIG_KEY, configurationBytes);
            // The byte array is only written to the configuration and then persisted; an exception
            // at either step is logged and the previous stored value remains.
            configuration.save();
            daos.close();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Exception while storing folders source config", e);
        }
    }

    public void reset() {
        // Resets the anchor before the table so the next sync cannot reuse an anchor that refers
        // to removed rows.
        getSyncSource().getSyncAnchor().reset();
        resetTable(folders.getTable());
    }

    private void resetTable(Table table) {
        try {
            // Errors while opening or resetting are logged, and the table is closed either way.
            table.open();
            table.reset();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot reset table: " + table.getName(), e);
        } finally {
            try {
                table.close();
            } catch(Exception e) {}
        }
    }
}
