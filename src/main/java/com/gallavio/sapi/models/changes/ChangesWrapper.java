/*
 * Groups the changes a response reports per category (folder, family, label, link, picture, file,
 * audio, video, contact), each as a ChangesArray of new, updated and deleted ids, together with a
 * list of strings under "externalservices" and an array of profile change entries. Gson fills the
 * fields from the JSON keys, and callers read each category through its getter, getting null when
 * the response left that key out.
 */
package com.gallavio.sapi.models.changes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangesWrapper {

    @Expose
    @SerializedName("folder")
    private ChangesArray folder;

    @Expose
    @SerializedName("family")
    private ChangesArray family;

    @Expose
    @SerializedName("label")
    private ChangesArray label;

    @Expose
    @SerializedName("link")
    private ChangesArray link;

    @Expose
    @SerializedName("externalservices")
    private List<String> externalservices = null;

    private ChangesArray picture;

    private ChangesArray  file;

    private ChangesArray audio;

    private ChangesArray video;

    /**
     * Read from the "changes" key but handed out through getProfileChanges.
     */
    @SerializedName("changes")
    private ProfileChanges[] changes;

    private ChangesArray contact;

    public ChangesArray getFolder() {
        return folder;
    }

    public void setFolder(ChangesArray folder) {
        this.folder = folder;
    }

    public ChangesArray getPicture() {
        return picture;
    }

    public ChangesArray getFile() {
        return file;
    }

    public ChangesArray getAudio() {
        return audio;
    }

    public ChangesArray getVideo() {
        return video;
    }

    public ChangesArray getContact() {
        return contact;
    }

    /**
     * Returns the array itself, so changes to its elements are seen by every holder of this
     * wrapper.
     */
    public ProfileChanges[] getProfileChanges() {
        return changes;
    }

    public ChangesArray getFamily() {
        return family;
    }

    public void setFamily(ChangesArray family) {
        this.family = family;
    }

    public ChangesArray getLabel() {
        return label;
    }

    public void setLabel(ChangesArray label) {
        this.label = label;
    }

    public ChangesArray getLink() {
        return link;
    }

    public void setLink(ChangesArray link) {
        this.link = link;
    }

    public List<String> getExternalServices() {
        return externalservices;
    }

    public void setExternalservices(List<String> externalservices) {
        this.externalservices = externalservices;
    }
}
