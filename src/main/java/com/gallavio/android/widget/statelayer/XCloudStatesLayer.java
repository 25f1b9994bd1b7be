/*
 * Cloud-badge state layer that acts on the download and upload flags and four source marks
 * (Facebook, Dropbox, Gmail, Instagram), storing each through setStateValue with its
 * ThumbnailState. init seeds the source marks from layout attributes. The mark-clearing methods
 * reset only those four marks, and disableMarks also hides the view. The ongoing, over-quota,
 * access-denied and over-max-size calls and both animation toggles have empty bodies here.
 */
package com.gallavio.android.widget.statelayer;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import be.basecompany.basecloud.R;

public class XCloudStatesLayer extends BaseStateLayer {

    public XCloudStatesLayer(Activity context) {
        super(context);
        this.setImageResource(R.drawable.layer_cloud);
    }

    /**
     * A null set leaves every state untouched. A source mark missing from the set falls back to
     * its default, false, so init turns it off rather than keeping an earlier value.
     */
    protected void init(AttributeSet set) {
        if (set != null) {
            ThumbnailStateAttributeSet stateSet = ThumbnailStateAttributeSet.from(set);

            setIsFacebook(stateSet.is(ThumbnailState.IS_FACEBOOK));
            setIsDropbox(stateSet.is(ThumbnailState.IS_DROPBOX));
            setIsGmail(stateSet.is(ThumbnailState.IS_GMAIL));
            setIsInstagram(stateSet.is(ThumbnailState.IS_INSTAGRAM));
        }
    }

    @Override
    public void setToDownload(boolean toDownload) {
        setStateValue(ThumbnailState.TO_DOWNLOAD, toDownload);
    }

    @Override
    public void setToUpload(boolean toUpload) {
        setStateValue(ThumbnailState.TO_UPLOAD, toUpload);
    }

    @Override
    public void setOngoing(boolean isOngoing) {
        // not supported
    }

    @Override
    public void setOverQuota(boolean overquota) {
        // not supported
    }

    @Override
    public void setIsFacebook(boolean isFacebook) {
        setStateValue(ThumbnailState.IS_FACEBOOK, isFacebook);
    }

    @Override
    public void setIsDropbox(boolean isDropbox) {
        setStateValue(ThumbnailState.IS_DROPBOX, isDropbox);
    }

    @Override
    public void setIsGmail(boolean isGmail) {
        setStateValue(ThumbnailState.IS_GMAIL, isGmail);
    }

    @Override
    public void setIsInstagram(boolean isInstagram) {
        setStateValue(ThumbnailState.IS_INSTAGRAM, isInstagram);
    }

    @Override
    public void resetMarks() {
        // Leaves TO_DOWNLOAD and TO_UPLOAD as they were; only the source marks are cleared.
        setIsFacebook(false);
        setIsDropbox(false);
        setIsGmail(false);
        setIsInstagram(false);
    }

    @Override
    public void disableMarks() {
        // GONE takes the layer out of layout as well as hiding it. The marks are cleared as well,
        // so they are already false if the view is shown again.
        setVisibility(View.GONE);
        setIsFacebook(false);
        setIsDropbox(false);
        setIsGmail(false);
        setIsInstagram(false);
    }

    @Override
    public void accessDeniedMarks() {
        // not supported
    }

    @Override
    public void localOnlyMarks() {
        // Same effect as resetMarks: the four source marks go false, and the transfer flags are
        // not touched.
        setIsFacebook(false);
        setIsDropbox(false);
        setIsGmail(false);
        setIsInstagram(false);
    }

    @Override
    public void setItemOverMaxSize(boolean overmaxsize) {
        // not supported
    }

    @Override
    public void enableDownloadAnimation(boolean enable) {

    }

    @Override
    public void enableUploadAnimation(boolean enable) {

    }
}
