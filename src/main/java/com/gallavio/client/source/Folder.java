/*
 * Plain data holder with two constructors. The id and name constructor serves a local row and
 * leaves guid, parent guid, status and media types null. The JSON constructor serves a server
 * entry and leaves the local id and parent id at FOLDER_ID_UNKNOWN. Id, name and parent guid have
 * no setter and are fixed after construction; the other fields may be filled in later.
 */
package com.gallavio.client.source;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * A folder of the user's cloud: a local row of the folders table or an entry of the server's
 * folder list.
 */
public class Folder {

    /**
     * Folders built from JSON keep FOLDER_ID_UNKNOWN, since they carry only a guid.
     */
    private long id = Folders.FOLDER_ID_UNKNOWN;
    private String name;
    private String guid;
    private String parentGuid;
    private long parentId = Folders.FOLDER_ID_UNKNOWN;
    private String deviceName = "";
    private String[] mediaTypes;
    private String status;
    private long lastUpdate;
    private long type = Folders.FOLDER_TYPE_NORMAL;

    public Folder(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads a folder of the server list: id (the guid), name, parentid (the parent guid),
     * devicename, status, date (last update), magic and mediatypes (comma separated).
     */
    public Folder(JSONObject json) throws JSONException {
        // id and name are required: getString throws JSONException when either key is missing, and
        // the optional fields below then fall back to null, an empty string or 0.
        guid = json.getString("id");
        name = json.getString("name");
        parentGuid = json.has("parentid") ? json.getString("parentid") : null;
        deviceName = json.has("devicename") ? json.getString("devicename") : "";
        status = json.has("status") ? json.getString("status") : null;
        lastUpdate = json.has("date") ? json.getLong("date") : 0;
        // A folder is magic only when the key exists and is true; otherwise it is normal.
        type = json.has("magic") && json.getBoolean("magic") ? Folders.FOLDER_TYPE_MAGIC : Folders.FOLDER_TYPE_NORMAL;
        // A missing mediatypes key passes null to Folders.splitValues.
        mediaTypes = Folders.splitValues(json.has("mediatypes") ? json.getString("mediatypes") : null);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String[] getMediaTypes() {
        return mediaTypes;
    }

    public void setMediaTypes(String[] mediaTypes) {
        this.mediaTypes = mediaTypes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public boolean isMagicFolder() {
        return type == Folders.FOLDER_TYPE_MAGIC;
    }
}
