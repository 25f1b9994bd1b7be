package com.gallavio.sapi.models.folder;

import com.google.gson.annotations.SerializedName;

import io.reactivex.annotations.Nullable;

/**
 * Gson model of a folder; it has setters only for the name and the magic flag.
 */
public class Folder {

    private long id;

    private String name;

    private boolean magic;

    @SerializedName("devicename")
    private String deviceName;

    private String status;

    /**
     * A primitive long, so a missing JSON value reads as 0.
     */
    private long date;

    /**
     * A boxed Long, so a missing "linkid" stays null instead of becoming 0.
     */
    @SerializedName("linkid")
    private Long linkid;

    /**
     * Gets the folder id.
     *
     * @return the id.
     */
    public long getId() {
        return id;
    }

    /**
     * Gets the folder name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the magic folder flag.
     *
     * @return a boolean flag.
     */
    public boolean isMagic() {
        return magic;
    }

    /**
     * Gets the device name.
     *
     * @return the name.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Gets the folder status.
     *
     * @return the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets the folder date.
     *
     * @return the date.
     */
    public long getDate() {
        // Returns 0 when the JSON has no date.
        return date;
    }

    /**
     * Sets the folder name.
     *
     * @param name the folder name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the magic flag for the folder.
     *
     * @param isMagic the magic flag.
     */
    public void setMagic(boolean isMagic) {
        this.magic = isMagic;
    }

    /**
     * Gets the link id.
     *
     * @return the id, null if not available
     */
    @Nullable
    public Long getLinkid() {
        return linkid;
    }
}
