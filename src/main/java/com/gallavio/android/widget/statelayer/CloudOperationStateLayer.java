package com.gallavio.android.widget.statelayer;

import android.app.Activity;
import android.view.View;

import be.basecompany.basecloud.R;

/**
 * A state layer for cloud transfer marks only. The social-source setters are deliberately left
 * empty.
 */
public class CloudOperationStateLayer extends BaseStateLayer{

    /** True while the upload or the download has turned the shared ONGOING animation on. */
    private boolean uploadAnimated = false;
    private boolean downloadAnimated = false;

    public CloudOperationStateLayer(Activity activity) {
        super(activity);
        setImageResource(R.drawable.cloud_operations_layers);
    }


    public void setToDownload(boolean value) {
        setStateValue(ThumbnailState.TO_DOWNLOAD, value);
    }

    public void setToUpload(boolean value) {
        setStateValue(ThumbnailState.TO_UPLOAD, value);
    }

    public boolean isToDownload(){
        return getStateValue(ThumbnailState.TO_DOWNLOAD);
    }

    public boolean isToUpload(){
        return getStateValue(ThumbnailState.TO_UPLOAD);
    }

    public void setOngoing(boolean value) {
        setStateValue(ThumbnailState.ONGOING, value);
    }

    public void setOverQuota(boolean value) {
        setStateValue(ThumbnailState.OVERQUOTA, value);
    }


    @Override
    public void resetMarks() {
        uploadAnimated = false;
        downloadAnimated = false;
        setOverQuota(false);
        setToUpload(false);
        setOngoing(false);
        setToDownload(false);
    }


    @Override
    public void disableMarks() {
        setOverQuota(false);
        setToUpload(false);
        // Disabling clears quota and upload marks and hides the layer. Ongoing and download flags
        // are kept.
        setVisibility(View.GONE);
    }

    @Override
    public void accessDeniedMarks() {
        setOverQuota(true);
        setToUpload(false);
    }

    @Override
    public void localOnlyMarks() {
        //do nothing
    }

    /**
     * Turning the animation off is ignored while a download is animated, so an upload ending cannot
     * stop a download's animation. Turning it on also sets the upload mark.
     */
    public void enableUploadAnimation(boolean value) {
        uploadAnimated = value;
        if (!value && downloadAnimated) {
            return;
        }
        if (value && !isToUpload()) {
            setToUpload(true);
        }
        setOngoing(value);
    }

    /**
     * Mirrors enableUploadAnimation. Turning it off is ignored while an upload is animated.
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

    @Override
    public void setIsFacebook(boolean value) {
        //do nothing
    }

    @Override
    public void setIsDropbox(boolean value) {
        //do nothing
    }

    @Override
    public void setIsGmail(boolean value) {
        //do nothing
    }

    @Override
    public void setIsInstagram(boolean value) {
        // do nothing
    }

    @Override
    public void setItemOverMaxSize(boolean value) {
        setStateValue(ThumbnailState.IS_OVERMAXSIZE, value);
    }
}
