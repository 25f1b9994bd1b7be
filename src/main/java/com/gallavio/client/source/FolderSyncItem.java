/*
 * Sync item for a folder whose name and last modified time come from a Folder built from the
 * server's JSON info. The content size is always zero and the media type is always folder.
 */
package com.gallavio.client.source;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.source.SapiSyncItem;

public class FolderSyncItem extends SapiSyncItem {

    private Folder folder = null;
    
    /**
     * Folder parsing may throw JSONException, in which case no item is created.
     */
    public FolderSyncItem(String library, String name, char separator, String path, JSONObject fileInfo, String eTag) throws JSONException {
        super(library, name, separator, path);
        folder = new Folder(fileInfo);
    }
    
    public Folder getFolder() {
        return folder;
    }

    @Override
    public long getLastModified() {
        if (folder != null) {
            return folder.getLastUpdate();
        } else {
            return -1; 
        }
    }

    @Override
    public String getName() {
        if (folder != null) {
            return folder.getName();
        }
        return "";
    }

    @Override
    public long getContentSize() {
        return 0;
    }

    @Override
    public String getItemMediaType() {
        return "folder";
    }
}
