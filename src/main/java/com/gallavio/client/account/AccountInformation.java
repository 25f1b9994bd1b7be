/*
 * Carries a profile picture as raw bytes, plus a flag for whether an upload succeeded.
 */
package com.gallavio.client.account;

public class AccountInformation {

    private byte[] picture;
    /**
     * Set to true by a successful upload and false otherwise.
     */
    private boolean hasPictureProfile;

    public void setPictureProfile(byte[] pictureProfile){
        this.picture=pictureProfile;
    }

    public byte[] getPictureProfile() {
        return picture;
    }

    public void setUploadPictureProfile(boolean hasPictureProfile) {
        this.hasPictureProfile = hasPictureProfile;
    }

    public boolean isUploadPictureProfile() {
        return hasPictureProfile;
    }
}
