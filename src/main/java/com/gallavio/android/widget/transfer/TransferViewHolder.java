/*
 * Wraps one inflated transfer item view and drives its children: title, subtitle and details text,
 * progress bar, error image, overlay, the resume/pause/retry buttons and a thumbnail slot. Each
 * child is looked up by id on every call rather than cached. Clicks on the card and on the three
 * buttons are exposed as RxBinding observables. The thumbnail slot keeps state across calls: the
 * holder remembers the last media type and thumbnail path, so repeated setThumbnail calls for the
 * same transfer reuse the existing thumbnail view and skip reloading an unchanged path.
 */
package com.gallavio.android.widget.transfer;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import be.basecompany.basecloud.R;

import com.gallavio.android.mediatype.audio.AudioOperationThumbnailView;
import com.gallavio.android.mediatype.file.FileOperationThumbnailView;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.util.StringUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

public class TransferViewHolder {

    /**
     * Root of the item layout; every child lookup goes through it.
     */
    private final View view;
    /**
     * Media type of the thumbnail view now in the thumbnail container. It is null until the first
     * non-null type is set and is never cleared afterwards.
     */
    private String currentMediaType;
    /**
     * Last non-null path pushed to the thumbnail view, kept so an unchanged path is not reloaded.
     */
    private String currentThumbnailPath;
    /**
     * Handed to the media type plugin's thumbnail factory whenever a new thumbnail view has to be
     * built.
     */
    private final Screen screen;

    public TransferViewHolder(Screen screen, View view) {
        this.screen = screen;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden item still takes its layout space; the other
     * visibility setters here do the same.
     */
    public void setVisible(boolean visible) {
        view.setVisibility(visible? View.VISIBLE: View.INVISIBLE);
    }

    public void setTitle(String title) {
        TextView titleTextView = view.findViewById(R.id.transferview_title);
        titleTextView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        TextView subtitleTextView = view.findViewById(R.id.transferview_subtitle);
        subtitleTextView.setText(subtitle);
    }

    public void setDetails(String details) {
        TextView detailsTextView = view.findViewById(R.id.transferview_details);
        detailsTextView.setText(details);
    }

    public void setProgressBarVisible(boolean visible) {
        ProgressBar progressBar = view.findViewById(R.id.transferview_progress);
        progressBar.setVisibility(visible? View.VISIBLE: View.INVISIBLE);
    }

    public void setProgressBarIndeterminate(boolean indeterminate) {
        ProgressBar progressBar = view.findViewById(R.id.transferview_progress);
        progressBar.setIndeterminate(indeterminate);
    }

    public void setErrorImage(int image) {
        ImageView errorImage = view.findViewById(R.id.transferview_errorimage);
        errorImage.setImageResource(image);
    }

    public void setErrorImageVisible(boolean visible) {
        ImageView errorImage = view.findViewById(R.id.transferview_errorimage);
        errorImage.setVisibility(visible? View.VISIBLE: View.INVISIBLE);
    }

    /**
     * A null progress makes the bar indeterminate and resets its value to 0; otherwise the bar
     * shows the Progress percentage.
     */
    public void setProgress(Progress progress) {
        ProgressBar progressBar = view.findViewById(R.id.transferview_progress);
        progressBar.setIndeterminate(progress == null);
        int percentage = progress == null ? 0 : progress.getPercentage();
        // The animated two-argument setProgress exists only from Android N (API 24), so older
        // devices jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(percentage, true);
        } else {
            progressBar.setProgress(percentage);
        }

    }

    public void setThumbnailOverlayVisible(boolean visible) {
        View overlayView = view.findViewById(R.id.transferview_overlay);
        overlayView.setVisibility(visible? View.VISIBLE: View.INVISIBLE);
    }

    /**
     * Order matters: setupThumbnailView runs first because it may replace the view that the later
     * setters write to. When mediaType is null it returns null, and each of the three setters then
     * does nothing.
     */
    public void setThumbnail(String mediaType, String filename, String thumbnailPath, Long size) {
        ThumbnailView thumbnailView = setupThumbnailView(mediaType);
        setThumbnailPath(thumbnailView, thumbnailPath);
        setThumbnailFileName(thumbnailView, filename);
        setThumbnailFileSize(thumbnailView, size);
    }

    /**
     * The observable installs the card's click listener when it is subscribed.
     */
    public Observable<Object> cardClicks() {
        CardView card = view.findViewById(R.id.transferview_card);
        return RxView.clicks(card);
    }

    /**
     * GONE removes the buttons from the layout; each show method below leaves exactly one of the
     * three visible.
     */
    public void hideControlButtons() {
        view.findViewById(R.id.transferview_control_button_resume).setVisibility(View.GONE);
        view.findViewById(R.id.transferview_control_button_pause).setVisibility(View.GONE);
        view.findViewById(R.id.transferview_control_button_retry).setVisibility(View.GONE);
    }

    public void showResumeControlButton() {
        view.findViewById(R.id.transferview_control_button_resume).setVisibility(View.VISIBLE);
        view.findViewById(R.id.transferview_control_button_pause).setVisibility(View.GONE);
        view.findViewById(R.id.transferview_control_button_retry).setVisibility(View.GONE);
    }

    public void showPauseControlButton() {
        view.findViewById(R.id.transferview_control_button_resume).setVisibility(View.GONE);
        view.findViewById(R.id.transferview_control_button_pause).setVisibility(View.VISIBLE);
        view.findViewById(R.id.transferview_control_button_retry).setVisibility(View.GONE);
    }

    public void showRetryControlButton() {
        view.findViewById(R.id.transferview_control_button_resume).setVisibility(View.GONE);
        view.findViewById(R.id.transferview_control_button_pause).setVisibility(View.GONE);
        view.findViewById(R.id.transferview_control_button_retry).setVisibility(View.VISIBLE);
    }

    public Observable<Object> controlPauseButtonClicks() {
        ImageButton button = view.findViewById(R.id.transferview_control_button_pause);
        return RxView.clicks(button);
    }

    public Observable<Object> controlResumeButtonClicks() {
        ImageButton button = view.findViewById(R.id.transferview_control_button_resume);
        return RxView.clicks(button);
    }

    public Observable<Object> controlRetryButtonClicks() {
        ImageButton button = view.findViewById(R.id.transferview_control_button_retry);
        return RxView.clicks(button);
    }

    /**
     * Builds a new thumbnail view only when mediaType differs from the one already shown. For the
     * same type, the container's first child is reused. For a new type, the plugin's factory
     * builds the view, the container is emptied so it holds only that child, and currentMediaType
     * is updated. A null type returns null and leaves the container as it is.
     */
    private ThumbnailView setupThumbnailView(String mediaType) {
        ViewGroup thumbnailContainer = view.findViewById(R.id.transferview_thumbnail);
        ThumbnailView thumbnailView = null;

        if(mediaType == null) {
            // nothing
        } else if(mediaType.equals(currentMediaType)) {
            // The cast relies on the container holding only the child added by the branch below on
            // an earlier call.
            thumbnailView = (ThumbnailView) thumbnailContainer.getChildAt(0);
        } else {
            thumbnailView = MediaTypePluginManager.getMediaTypePlugin(mediaType)
                    .createThumbnailViewFactory(screen).createOperationsThumbnailView();

            // The ThumbnailView is backed by an Android View, and the cast lets it go into the
            // container.
            View view = (View) thumbnailView.getThumbnailView();

            thumbnailContainer.removeAllViews();
            thumbnailContainer.addView(view);

            currentMediaType = mediaType;
        }

        return thumbnailView;
    }

    /**
     * A null path clears the thumbnail every time. A non-null path is applied only when it differs
     * from currentThumbnailPath; for example, the paths a, a, b load a, skip, then load b.
     */
    private void setThumbnailPath(ThumbnailView thumbnailView, String thumbnailPath) {
        if(thumbnailView == null) {
            // nothing
        } else if (thumbnailPath == null) {
            thumbnailView.setThumbnailPath(null, null);
        } else if (thumbnailPath.equals(currentThumbnailPath)) {
            // nothing
        } else {
            thumbnailView.setThumbnailPath(thumbnailPath, null);

            currentThumbnailPath = thumbnailPath;
        }
    }

    /**
     * Only file-type thumbnails show a name. A null or empty filename leaves any earlier name in
     * place.
     */
    private void setThumbnailFileName(ThumbnailView thumbnailView, String filename) {
        if (thumbnailView instanceof FileOperationThumbnailView) {
            if (StringUtil.isNotNullNorEmpty(filename)) {
                ((FileOperationThumbnailView) thumbnailView).setFileName(filename);
            }
        }
    }

    /**
     * Only audio thumbnails use the size, which sets their colour. A null size leaves the colour
     * unchanged.
     */
    private void setThumbnailFileSize(ThumbnailView thumbnailView, Long size) {
        if (thumbnailView instanceof AudioOperationThumbnailView) {
            if (size != null) {
                ((AudioOperationThumbnailView) thumbnailView).setColorFromSize(size);
            }
        }
    }
}
