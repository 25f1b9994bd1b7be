/*
 * A state layer that shows the all_layers drawable and supports every ThumbnailState flag. Each
 * single setter maps to one setStateValue call. The group methods (reset, disable, access denied,
 * local only) set several flags at once. Upload and download share the one ONGOING flag, so two
 * booleans record which of them has turned it on, and turning off one cannot stop the other's
 * animation. init can preset the flags from XML attributes.
 */
package com.gallavio.android.widget.statelayer;

import android.app.Activity;
import android.util.AttributeSet;

import be.basecompany.basecloud.R;

public class FullStatesLayer extends BaseStateLayer {

    private static final String TAG_LOG = FullStatesLayer.class.getCanonicalName();

    /** True while the upload or the download has turned the shared ONGOING animation on. */
    private boolean uploadAnimated = false;
    private boolean downloadAnimated = false;

    public FullStatesLayer(Activity activity) {
        super(activity);
        setImageResource(R.drawable.all_layers);
    }

    /**
     * Nothing is set when attrs is null. Each flag goes through setStateValue and is applied later
     * on the UI thread. Setting ONGOING here does not touch uploadAnimated or downloadAnimated.
     */
    protected void init(AttributeSet attrs){
        if (attrs != null) {
            ThumbnailStateAttributeSet attributeSet = ThumbnailStateAttributeSet.from(attrs);
            setOngoing(attributeSet.is(ThumbnailState.ONGOING));
            setOverQuota(attributeSet.is(ThumbnailState.OVERQUOTA));
            setToDownload(attributeSet.is(ThumbnailState.TO_DOWNLOAD));
            setToUpload(attributeSet.is(ThumbnailState.TO_UPLOAD));
            setIsFacebook(attributeSet.is(ThumbnailState.IS_FACEBOOK));
            setIsDropbox(attributeSet.is(ThumbnailState.IS_DROPBOX));
            setIsGmail(attributeSet.is(ThumbnailState.IS_GMAIL));
            setIsInstagram(attributeSet.is(ThumbnailState.IS_INSTAGRAM));
            setItemOverMaxSize(attributeSet.is(ThumbnailState.IS_OVERMAXSIZE));
        }
    }

    @Override
    public void setToDownload(boolean value) {
        setStateValue(ThumbnailState.TO_DOWNLOAD, value);
    }

    @Override
    public void setToUpload(boolean value) {
        setStateValue(ThumbnailState.TO_UPLOAD, value);
    }

    @Override
    public void setIsFacebook(boolean value) {
        setStateValue(ThumbnailState.IS_FACEBOOK, value);
    }

    @Override
    public void setIsDropbox(boolean value) {
        setStateValue(ThumbnailState.IS_DROPBOX, value);
    }

    @Override
    public void setIsGmail(boolean value) {
        setStateValue(ThumbnailState.IS_GMAIL, value);
    }

    @Override
    public void setIsInstagram(boolean value) {
        setStateValue(ThumbnailState.IS_INSTAGRAM, value);
    }

    @Override
    public void setItemOverMaxSize(boolean value) {
        setStateValue(ThumbnailState.IS_OVERMAXSIZE, value);
    }

    public boolean isToDownload(){
        return getStateValue(ThumbnailState.TO_DOWNLOAD);
    }

    public boolean isToUpload(){
        return getStateValue(ThumbnailState.TO_UPLOAD);
    }

    @Override
    public void setOngoing(boolean value) {
        setStateValue(ThumbnailState.ONGOING, value);
    }

    @Override
    public void setOverQuota(boolean value) {
        setStateValue(ThumbnailState.OVERQUOTA, value);
    }


    /**
     * Both animation flags are cleared first, so a later enable…Animation(false) is not skipped.
     * Setting ONGOING to false also stops the fade and restores full opacity.
     */
    @Override
    public void resetMarks() {
        uploadAnimated = false;
        downloadAnimated = false;
        setOverQuota(false);
        setToUpload(false);
        setOngoing(false);
        setToDownload(false);
        setIsFacebook(false);
        setIsDropbox(false);
        setIsGmail(false);
        setIsInstagram(false);
        setItemOverMaxSize(false);
    }


    /**
     * The layer is hidden, but ONGOING, TO_DOWNLOAD and both animation flags keep their values.
     * They come back if the layer is shown again.
     */
    @Override
    public void disableMarks() {
        setOverQuota(false);
        setToUpload(false);
        setVisibility(GONE);
        setIsFacebook(false);
        setIsDropbox(false);
        setIsGmail(false);
        setIsInstagram(false);
        setItemOverMaxSize(false);
    }

    /**
     * Only these two flags change. Source flags, ONGOING and TO_DOWNLOAD stay as they were.
     */
    @Override
    public void accessDeniedMarks() {
        setOverQuota(true);
        setToUpload(false);
    }

    /**
     * Only the four source flags are cleared. Cloud operation flags are left unchanged.
     */
    @Override
    public void localOnlyMarks() {
        setIsFacebook(false);
        setIsDropbox(false);
        setIsGmail(false);
        setIsInstagram(false);
    }

    /**
     * Turning it off is skipped while a download is animated, so it cannot stop the shared ONGOING
     * animation used by a download.
     */
    @Override
    public void enableUploadAnimation(boolean value) {
        // The flag is recorded before the early return. Example: upload on, then download on, then
        // upload off returns here and ONGOING stays true. Download off then finds uploadAnimated
        // false and clears ONGOING.
        uploadAnimated = value;
        if (!value && downloadAnimated) {
            return;
        }
        // isToUpload reads the map directly. Called off the UI thread, it does not yet see a
        // setStateValue change still waiting in the UI queue.
        if (value && !isToUpload()) {
            setToUpload(true);
        }
        setOngoing(value);
    }

    /**
     * Mirrors enableUploadAnimation. Turning off is skipped while an upload is animated, and
     * turning on sets TO_DOWNLOAD without clearing TO_UPLOAD.
     */
    @Override
    public void enableDownloadAnimation(boolean value) {
        downloadAnimated = value;
        if (!value && uploadAnimated) {
            return;
        }
        if (value && !isToDownload()) {
            setToDownload(true);
        }
        setOngoing(value);

    }

}
