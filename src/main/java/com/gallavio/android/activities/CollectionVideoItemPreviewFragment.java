/*
 * Adds a play button to the non-zoomable item preview and opens the video in an external viewer
 * when it is tapped. A tap starts a background metadata lookup. Its result arrives in
 * play(MetadataItem) on the UI thread, passes through the bandwidth saver check, and ends in an
 * ACTION_VIEW intent. A transcoded playback URL is used when one is available; otherwise the
 * remote URL is opened with a MIME type inferred from its extension. Only one lookup is held at a
 * time, so a new tap or onDestroy can cancel it.
 */
package com.gallavio.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import be.basecompany.basecloud.R;

import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.collection.VideoMetadataItem;
import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ToastUtils;
import com.gallavio.client.controller.TranscodedVersion;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.MimeTypeMap;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.StringUtil;

public class CollectionVideoItemPreviewFragment extends CollectionItemPreviewFragment {

    private ImageView buttonPlay;
    /**
     * Replaced on every tap and cancelled in onDestroy, so at most one lookup is referenced by
     * this fragment.
     */
    private MetadataItemBindAsyncTask videoPlayAsyncTask;

    @Override
    public boolean getIsZoomable() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The video icon sits in a ViewStub of the base layout, and inflating the stub replaces it
        // in the hierarchy, so this runs once for each created view.
        ViewStub stub = (ViewStub) view.findViewById(R.id.stub_videoicon);
        View inflated = stub.inflate();
        inflated.setVisibility(View.VISIBLE);
        buttonPlay = (ImageView)inflated.findViewById(R.id.openitem_btnplay);
        // If the inflated layout has no such button, no click handler is set and this preview
        // cannot start playback.
        if(buttonPlay != null) {
            buttonPlay.setVisibility(View.VISIBLE);
            buttonPlay.setOnClickListener(v -> play());
        }
        return view;
    }

    private void play() {
        // Requests cancellation of any earlier lookup before starting a new one, which reports
        // progress on the item loading progress bar.
        if(videoPlayAsyncTask != null){
            videoPlayAsyncTask.cancel(true);
        }
        
        videoPlayAsyncTask = new MetadataItemBindAsyncTask(this::play, getItemLoadingProgressBar());
        videoPlayAsyncTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending lookup from being left running after the fragment is gone.
        if(videoPlayAsyncTask != null){
            videoPlayAsyncTask.cancel(true);
        }
    }

    @UiThread
    private void play(MetadataItem metadataItem) {
        // The continue task says it transfers items bigger than any byte size, so every playback
        // is treated as a large transfer; the force flag passed to run is ignored.
        Controller.getInstance().getBandwidthSaverController().performTaskUnderBandwidthSaverControl(
                (Screen) getContainerUiScreen(),
                new BandwidthSaverController.ContinueTask() {
                    @Override
                    public void run(boolean force) {
                        playAfterBandwidthSaverChech(metadataItem);
                    }

                    @Override
                    public boolean transfersItemsBiggerThan(long byteSize) {
                        return true;
                    }
                }, true, false, false
        );
    }

    private void playAfterBandwidthSaverChech(MetadataItem o) {
        if(o instanceof VideoMetadataItem) {
            VideoMetadataItem videoMetadataItem = (VideoMetadataItem) o;
            String remoteUrl = videoMetadataItem.getRemoteUrl();
            String playbackUrl = videoMetadataItem.getPlaybackUrl();
            String playbackMimeType = videoMetadataItem.getPlaybackMimeType();
            String transcodingStatus = videoMetadataItem.getTranscodingStatus();

            // TranscodedVersion judges from the URL, type and status whether the transcoded stream
            // can be played; when it cannot, the original remote URL is used.
            TranscodedVersion version = new TranscodedVersion(playbackUrl, playbackMimeType, transcodingStatus);
            if (version.isAvailable()) {
                play(playbackUrl, playbackMimeType);
            } else {
                play(remoteUrl, inferMimeType(videoMetadataItem));
            }
        }
    }

    private void play(String url, String contentType) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without a type, the system picks a viewer from the URI alone.
        if (StringUtil.isNotNullNorEmpty(contentType)) {
            intent.setDataAndType(uri, contentType);
        } else {
            intent.setData(uri);
        }

        // Gives the receiving app read access to the URI, which matters when it is a content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // Any failure to start a viewer, such as no app handling the type, ends in a localized
            // toast instead of a crash.
            getContext().startActivity(intent);
        } catch (Throwable t) {
            showUnplayableMessage();
        }
    }

    private String inferMimeType(VideoMetadataItem item) {
        MimeTypeMap mimeTypeMap = PlatformFactory.createMimeTypeMap();
        String url = item.getRemoteUrl();
        String extension = mimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        // When the extension maps to no known type, the item is opened as video/mp4.
        if(mimeType == null) {
            mimeType = "video/mp4";
        }
        return mimeType;
    }

    private void showUnplayableMessage() {
        ToastUtils.showToastMessageForLocalizationKey("collection_video_play_error");
    }

}
