package com.gallavio.client.refreshable;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.mediatype.MediaTypeContentResolver;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.ContentResolver;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the metadata table in line with the device for media hub items. Depending on what it
 * finds, it fixes a moved path, restores the item to remote-only, or deletes the row.
 */
public class RefreshablePluginContentResolver implements ContentResolver {

    private static final String TAG_LOG = "RefreshablePluginContentResolver";

    private RefreshablePlugin refreshablePlugin;
    private Controller controller;
    private Object context;

    public RefreshablePluginContentResolver(RefreshablePlugin refreshablePlugin, Controller controller, Object context) {
        this.refreshablePlugin = refreshablePlugin;
        this.controller = controller;
        this.context = context;
    }

    /**
     * A file that still exists at its stored path, or an item that is not yet validated, is left
     * unchanged. Otherwise the media provider is asked for the item's current path.
     */
    public void updateRemoteStatus(Tuple item, Table table) {
        if (item == null || table == null) {
            return;
        }

        // Only media hub items are handled here
        if (!MediaMetadataUtils.isOneMediaHubItem(item)) {
            return;
        }

        // Retrieve the needed information from the item tuple
        String path = MediaMetadataUtils.getItemPath(item);
        // Check to see if the item is on the device
        if (StringUtil.isNotNullNorEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                // The item exists on the device. Nothing else to do here.
                return;
            }
        }

        // The item is not on the device
        if (MediaMetadataUtils.isNotYetValidated(item)) {
            // The item still to be validated. Get out
            return;
        }

        String newPath = getItemPathFromMediaProvider(item);
        if (newPath != null) {
            // path may be null here. That
            // happens when the provider knows the item but it has no stored path.
            if (!newPath.equals(path)) {
                // The path changed, meaning that the file is on the device
                // but it was moved by an external application
                item.setField(item.getColIndexOrThrow("item_path"), "file://" + newPath);
                item.setField(item.getColIndexOrThrow("item_remote_dirty"), 0L);
                MediaMetadataUtils.updateItem(item, table);
            }
        } else {
            // An item with no stored path and no provider match is left untouched. Otherwise it is
            // kept as remote-only if a copy exists on the cloud, and removed if not.
            if (StringUtil.isNotNullNorEmpty(path)) {
                if (MediaMetadataUtils.isOnCloud(item)) {
                    MediaMetadataUtils.restoreItemToRemote(item, table);
                } else {
                    MediaMetadataUtils.removeItem(item.getKey(), table);
                }
            }
        }
    }

    /*
     * Abstract the retrieving of the file info from the media provider based on
     * its media type
     */
    private String getItemPathFromMediaProvider(Tuple item) {
        MediaTypeContentResolver ampcr = getMediaTypeContentResolver(item);
        if (ampcr != null) {
            return ampcr.getItemPathFromMediaProvider(item);
        }
        return null;
    }

    /**
     * Checks every row whose item_path passes filter type 7 against the value "". Any exception
     * stops the scan and is logged. The query result and the table are always closed, and errors
     * from closing are ignored.
     */
    public void updateLocalDeletes() {
        Table metadataTable = refreshablePlugin.getMetadataTable();
        QueryFilter qf = metadataTable.createQueryFilter();
        QueryResult qr = null;
        try {
            metadataTable.open();
            qf.addValueFilter(metadataTable.getColIndexOrThrow("item_path"),
                    true,
                    7,
                    "");
            qr = metadataTable.query(qf);
            if (qr != null) {
                while (qr.hasMoreElements()) {
                    // The table is fetched again for each row instead of reusing metadataTable;
                    // this relies on the plugin returning the same table that is already open.
                    updateRemoteStatus(qr.nextElement(), refreshablePlugin.getMetadataTable());
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error updating local deletes on " + refreshablePlugin.getTag(), e);
        } finally {
            if (qr != null) {
                try {
                    qr.close();
                } catch (Exception e) {}
            }
            try {
                metadataTable.close();
            } catch (IOException e) {}
        }
    }

    private MediaTypeContentResolver getMediaTypeContentResolver(String mimeType) {
        // If getMediaTypePlugin returns null for this mime type, this line throws instead of
        // returning null.
        return MediaTypePluginManager.getMediaTypePlugin(mimeType).createMediaTypeContentResolver(controller, context);
    }

    private MediaTypeContentResolver getMediaTypeContentResolver(Tuple item) {
        String mimeType = item.getStringField(item.getColIndexOrThrow("media_type"));
        return getMediaTypeContentResolver(mimeType);
    }   
}
