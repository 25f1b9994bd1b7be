/*
 * Operations that set the marks a thumbnail state layer shows: single flags, group changes such as
 * reset, disable, access denied and local only, and upload or download animation toggles. Both
 * BaseStateLayer and StateLayerWrapper implement it.
 */
package com.gallavio.android.widget.statelayer;

public interface IFullThumbStateLayer {
    public void enableUploadAnimation(boolean enable);
    public void enableDownloadAnimation(boolean enable);
    public void setToUpload(boolean bool);
    public void setToDownload(boolean bool);
    public void setOngoing(boolean bool);
    public void setOverQuota(boolean bool);
    public void resetMarks();
    public void disableMarks();
    public void accessDeniedMarks();
    public void localOnlyMarks();
    public void setIsFacebook(boolean value);
    public void setIsDropbox(boolean value);
    public void setIsGmail(boolean value);
    public void setIsInstagram(boolean value);
    public void setItemOverMaxSize(boolean value);
}
