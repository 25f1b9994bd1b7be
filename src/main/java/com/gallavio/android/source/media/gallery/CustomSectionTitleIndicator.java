/*
 * Shows and hides the section title next to the fast scroller by animating the given TextView's
 * alpha. setTitle posts the text to the activity's UI thread, while fadeIn, fadeOut and hide touch
 * the view directly and so must be called on the UI thread. Each of these first cancels any
 * running animation, so a new call takes over from the current alpha. A null title view makes
 * every method do nothing, and a null activity also makes setTitle do nothing.
 */
package com.gallavio.android.source.media.gallery;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The label that shows, next to the fast scroller, the section (e.g. the month) of the items
 * being scrolled; it fades in while scrolling and out when the list rests.
 */
public class CustomSectionTitleIndicator {

    private static final long FADE_DURATION_MS = 300;

    private final Activity activity;
    private final TextView titleView;

    public CustomSectionTitleIndicator(Activity activity, TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
    }

    public void setTitle(final String title) {
        if (titleView != null && activity != null) {
            activity.runOnUiThread(() -> titleView.setText(title));
        }
    }

    public void fadeIn() {
        if (titleView == null) {
            return;
        }
        titleView.animate().cancel();
        // The view is made visible before the fade so the alpha change can be seen; after hide the
        // fade starts from 0.
        titleView.setVisibility(View.VISIBLE);
        titleView.animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
    }

    public void fadeOut() {
        if (titleView == null) {
            return;
        }
        titleView.animate().cancel();
        // INVISIBLE rather than GONE keeps the label's space in the layout. If a later call
        // cancels this fade, the end action does not run and the view stays visible.
        titleView.animate().alpha(0f).setDuration(FADE_DURATION_MS)
                .withEndAction(() -> titleView.setVisibility(View.INVISIBLE)).start();
    }

    public void hide() {
        if (titleView != null) {
            titleView.animate().cancel();
            // Alpha is reset so a later fadeIn starts from fully transparent.
            titleView.setAlpha(0f);
            titleView.setVisibility(View.GONE);
        }
    }
}
