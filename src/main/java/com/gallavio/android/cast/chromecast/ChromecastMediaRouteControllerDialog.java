/*
 * A cast controller dialog, styled with chromecast_casting_dialog, that hands its view and UI
 * state to a CastControllerDialogHelper and reads its data from the ChromecastController
 * singleton. updateMetadata turns the remote MediaInfo into a title, subtitle and image URL for
 * the helper. updatePlayPauseState maps Cast player states to helper callbacks and tells finished
 * playback apart from other idle cases.
 */
package com.gallavio.android.cast.chromecast;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.mediarouter.app.MediaRouteControllerDialog;

import be.basecompany.basecloud.R;

import com.gallavio.android.cast.CastControllerDialogHelper;
import com.gallavio.android.cast.RouteControllerDialogInterface;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.images.WebImage;

public class ChromecastMediaRouteControllerDialog extends MediaRouteControllerDialog implements RouteControllerDialogInterface {
    /**
     * The helper is created with this dialog as its owner. Its onCreate runs in the constructor
     * and its onStop runs in onStop, so the helper's lifetime follows the dialog.
     */
    private final CastControllerDialogHelper helper = new CastControllerDialogHelper(this);

    private RemoteMediaPlayer mediaPlayer;

    private static final String TAG_LOG = ChromecastMediaRouteControllerDialog.class
            .getSimpleName();

    @Override
    public ChromecastController getCastController(){
        return ChromecastController.getInstance();
    }

    public ChromecastMediaRouteControllerDialog(Context context) {
        super(context, R.style.chromecast_casting_dialog);
        helper.onCreate(context);
    }

    @Override
    protected void onStop() {
        helper.onStop();
        super.onStop();
    }

    @Override
    public View onCreateMediaControlView(Bundle savedState) {
        return helper.getMediaControlView();
    }

    @Override
    public void updateMetadata() {
        MediaInfo info = getCastController().getRemoteMediaPlayerInfo();
        // With no media info, the helper shows its null-metadata state and nothing else is
        // updated.
        if (info == null) {
            helper.onNullMetadata();
            return;
        } else {
            helper.onNoMediaInfo();
        }

        // When info exists but has no metadata, only onNoMediaInfo has run, so no title, subtitle
        // or image reaches the helper.
        if (info.getMetadata() != null) {
            String title = null;
            String subtitle = null;
            Uri imageUrl = null;

            MediaMetadata mm = info.getMetadata();
            title = mm.getString(MediaMetadata.KEY_TITLE);
            subtitle = mm.getString(MediaMetadata.KEY_SUBTITLE);

            if (mm.hasImages()) {
                // Only the first image is used. Its URL goes to the helper together with the title
                // and subtitle, either of which may be null.
                WebImage image = mm.getImages().get(0);
                imageUrl = image.getUrl();
            }

            helper.setMetadata(title, subtitle, imageUrl);
        }
    }

    @Override
    public void updatePlayPauseState(int state) {
        switch (state) {
            case MediaStatus.PLAYER_STATE_BUFFERING:
                helper.onBuffering();
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                helper.onPlaying();
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                helper.onPaused();
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                helper.onIdle();
                // The player is fetched again from the controller on every idle update.
                mediaPlayer = getCastController().getmRemoteMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.getMediaStatus() != null) {
                    // Every idle state calls onIdle. onFinished is added only when the controller
                    // also reports idle and the status gives IDLE_REASON_FINISHED, so idle caused
                    // by any other reason is not treated as finished.
                    if (getCastController().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                            && mediaPlayer.getMediaStatus().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                        helper.onFinished();
                    }
                }
                break;
            default:
                helper.onPlayStateDefault();
                break;
        }
    }

    @Override
    public int getCorrectPlaceholderByType(int type) {
        switch (type) {
            case MediaMetadata.MEDIA_TYPE_PHOTO:
                return 0;
            case MediaMetadata.MEDIA_TYPE_MOVIE:
                return R.drawable.common_imgvideo;
            default:
                return -1;
        }
    }
}
