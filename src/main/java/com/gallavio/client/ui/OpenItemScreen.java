package com.gallavio.client.ui;

import com.gallavio.client.controller.InfoBarController;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.view.FaceDetectionView;
import com.gallavio.storage.Tuple;

import java.util.Vector;

/**
 * This interface defines the behavior of the OpenItem screen
 * It is responsible to let the user "open" the given item, which means
 * that it contains a media viewer which is able to display the item
 *
 *
 */
public interface OpenItemScreen extends InfoBarController.InfoBarControllerListener, Screen, Widget, FaceDetectionView {

    /**
     * Status shown for the open item, from transfers and their pauses to space and size limits.
     */
    public enum OpenItemState {
        UPLOADING,
        SAVING,
        NEED_WIFI_TO_UPLOAD,
        NEED_WIFI_TO_DOWNLOAD,
        NEED_NETWORK_TO_UPLOAD,
        NEED_NETWORK_TO_DOWNLOAD,
        NOT_ENOUGH_SPACE,
        NOT_ENOUGH_SPACE_SUBS_ENABLED,
        UPLOAD_PAUSED,
        DOWNLOAD_PAUSED,
        UPLOAD_PAUSED_BATTERY,
        DOWNLOAD_PAUSED_BATTERY,
        REMOTE_ITEM,
        DEFAULT_STATE, //the item is local on the device
        ITEMOVERMAXSIZE
    };

    /**
     * Action codes for the media viewer; each one must stay distinct.
     */
    int PLAY = 1;
    int OPEN = 2;
    int DOWNLOAD = 3;
    int PAUSE = 4;
    int PREPARE = 5;
    int RESUME = 6;
    int STOP = 7;

    /**
     * Sends the item with the given id to the cast device through the plugin.
     */
    void castItem(RefreshablePlugin plugin, Tuple id);

    /**
     * Close the screen
     */
    void close();

    /*
     * Hide the Action Bar
     */
    void hideActionBar();

    /*
     * Show the Action Bar
     */
    void showActionBar();

    /**
     * Hide any controls related to playing an audio or a video
     * @param id id of the not to be shown in the notification area
     */
    void hidePlayControl(String id);

    /**
     * Shows play controls. These need to be shown if the content is
     * not being automatically played
     * @param onPlayListener Listener to be called when the play button is pressed
     * @param duration The duration of the audio
     */
    void showPlayControl(OnPlayListener onPlayListener, int duration);

    /**
     * Set color as cover image
     * example: color is TYPE_NOT_MEDIA or TYPE_EXTERNAL_RESOURCE
     */
    void setColorAsImage(int resId);

    /**
     * Update the track progress bar
     * @param length the length of the audio
     * @param max the length of the audio
     */
    void updateTrackProgress(int length, int max);

    /**
     * Set the image zoomable or not
     */
    void setImageZoomable(boolean isZoomable);

    /**
     * Called after the shown item's file has been deleted.
     */
    void onFileDeleted();

    /**
     * Callback for the play button shown by showPlayControl.
     */
    interface OnPlayListener {
        void onPlay();
    }

    /**
     * Set the Name of the item
     * @param name
     */
    void setDetails(String name, Long size, Vector labels, Vector albums, String resolution, String[] topics, boolean isIMVideo);

    /**
     * Sets the download icon visible only if the file is a local file
     * @param isvisible
     */
    void setDownloadIconVisibile(boolean isvisible);


    /**
     * Shows transfer progress for the open item.
     */
    @Override
    void setOpenItemProgress(Progress progress);

    /**
     * Shows or hides the open item progress bar.
     */
    @Override
    void setOpenItemProgressBarVisible(boolean isvisible);

    /**
     * Updates the screen to reflect the given item state.
     */
    @Override
    void setOpenItemState(OpenItemState state);

}
