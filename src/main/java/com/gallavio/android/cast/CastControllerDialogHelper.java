/*
 * Builds a cast dialog's media control view and keeps it in step with the dialog's cast
 * controller. onCreate must run first: it inflates the views that every other method uses,
 * registers this helper as a cast listener and asks the dialog for the current metadata and play
 * state. onStop unregisters it. The metadata and play state methods set the views directly. Cast
 * listener callbacks are posted to the main looper as dialog update requests, so the dialog
 * updates on the UI thread whatever thread the callback came from.
 */
package com.gallavio.android.cast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Cast;
import com.gallavio.domain.service.ImageLoaderOptions;
import com.gallavio.ui.CompositionRoot;

/**
 * Builds and updates the media control view of a cast route controller dialog: the image, title
 * and subtitle of what is cast and a play/pause button (a progress while buffering). It follows the
 * cast controller's status while the dialog is shown and asks the dialog to refresh.
 */
public class CastControllerDialogHelper implements Cast.CastListener {

    private final RouteControllerDialogInterface dialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LinearLayout mediaControlView;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageButton playPauseButton;
    private ProgressBar bufferingView;
    /**
     * Mirrors the icon last shown, so a click pauses when the pause icon is displayed and plays
     * otherwise.
     */
    private boolean playing;

    public CastControllerDialogHelper(RouteControllerDialogInterface dialog) {
        this.dialog = dialog;
    }

    public void onCreate(Context context) {
        // Inflated without a parent; getMediaControlView hands it out to be placed.
        mediaControlView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_cast_media_control, null);
        imageView = mediaControlView.findViewById(R.id.cast_media_image);
        titleView = mediaControlView.findViewById(R.id.cast_media_title);
        subtitleView = mediaControlView.findViewById(R.id.cast_media_subtitle);
        playPauseButton = mediaControlView.findViewById(R.id.cast_media_play_pause);
        // Decides from the last state shown rather than querying the controller at click time.
        playPauseButton.setOnClickListener(v -> {
            if (playing) {
                dialog.getCastController().onPauseCast();
            } else {
                dialog.getCastController().onPlayCast();
            }
        });
        bufferingView = mediaControlView.findViewById(R.id.cast_media_buffering);

        // Registered before the current state is requested, so that changes after this point also
        // reach the dialog.
        dialog.getCastController().addCastListener(this);
        dialog.updateMetadata();
        dialog.updatePlayPauseState(dialog.getCastController().getPlayerState());
    }

    public void onStop() {
        // Pairs with the registration in onCreate; the views themselves are kept.
        dialog.getCastController().removeCastListener(this);
    }

    public View getMediaControlView() {
        return mediaControlView;
    }

    // ------------------------------------------------------------ metadata

    /**
     * Nothing is cast: the view is hidden.
     */
    public void onNullMetadata() {
        mediaControlView.setVisibility(View.GONE);
    }

    /**
     * Something is cast: the view is shown, with the placeholder of its type until its metadata is
     * set.
     */
    public void onNoMediaInfo() {
        mediaControlView.setVisibility(View.VISIBLE);
        int placeholder = dialog.getCorrectPlaceholderByType(dialog.getCastController().getMediaType());
        // Only a positive resource id is drawn; 0 or -1 clears the image, so a previous item's
        // picture does not stay.
        if (placeholder > 0) {
            imageView.setImageResource(placeholder);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public void setMetadata(String title, String subtitle, Uri imageUrl) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // Only a null subtitle hides the view; an empty string still shows it.
        subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        // With a null url the current image stays, for example the placeholder set by
        // onNoMediaInfo.
        if (imageUrl != null) {
            CompositionRoot.getImageLoader(imageView.getContext())
                    .loadFromNetworkIntoImageView(imageUrl.toString(), imageView, ImageLoaderOptions.noOptions());
        }
    }

    // ------------------------------------------------------------ play state

    public void onBuffering() {
        showButton(false, false);
    }

    public void onPlaying() {
        showButton(true, true);
    }

    public void onPaused() {
        showButton(true, false);
    }

    public void onIdle() {
        showButton(true, false);
    }

    /**
     * The media has ended: it can be played again from the start.
     */
    public void onFinished() {
        showButton(true, false);
    }

    public void onPlayStateDefault() {
        // Hides both the button and the progress, overriding the progress that showButton(false,
        // ...) would show.
        showButton(false, false);
        bufferingView.setVisibility(View.GONE);
    }

    /**
     * Either the button or the progress is visible, never both. Buffering shows the progress,
     * playing shows the pause icon, and paused, idle and finished show the play icon.
     */
    private void showButton(boolean visible, boolean isPlaying) {
        playing = isPlaying;
        playPauseButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        bufferingView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    // ------------------------------------------------------------ Cast.CastListener

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        // The player state is read when the post runs, not when the callback fired.
        mainHandler.post(() -> dialog.updatePlayPauseState(dialog.getCastController().getPlayerState()));
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        mainHandler.post(dialog::updateMetadata);
    }

    @Override
    public void onCastResult(boolean success) {
    }

    @Override
    public void onDisconnect() {
    }
}
