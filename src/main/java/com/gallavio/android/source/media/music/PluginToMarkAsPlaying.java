/*
 * Switches a music item's view between three marks (playing, preparing and non-playing) by showing
 * one group of tagged child views and hiding the others. Each public method posts its work to the
 * activity's UI thread, so the change is queued rather than done before the call returns. Each run
 * looks the child views up again by tag in the wrapped view, so the marks follow whatever views
 * that view holds at that moment. The playing and preparing-background images take their
 * background from the non-playing image before being shown.
 */
package com.gallavio.android.source.media.music;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.basecompany.basecloud.R;

import com.gallavio.client.ui.view.MarkableAsPlaying;

public class PluginToMarkAsPlaying implements MarkableAsPlaying {

    /**
     * Hidden views use INVISIBLE rather than GONE, so they keep their layout space and the marks
     * do not shift the row when swapped.
     */
    private static final int ON = View.VISIBLE;

    private static final int OFF = View.INVISIBLE;

    private final Activity activity;

    private final View view;
    private ImageView imageViewForNonPlaying;

    private ImageView imageViewForPlaying;

    private FrameLayout frameLayoutForPreparing;

    private ImageView imageViewForPreparing;

    private ImageView imageViewForPreparingBackground;

    public PluginToMarkAsPlaying(final Activity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    private View findViewWithTag(final String id) {
        return this.view.findViewWithTag(id);
    }

    /**
     * Called at the start of every mark change instead of once, so the fields are refreshed from
     * the current view. The playing image reuses the non-playing image's background drawable, and
     * so does the preparing background, but only when a view with that tag is found.
     */
    private void findViewsForDynamicMarks() {
        imageViewForNonPlaying = (ImageView) findViewWithTag("imageViewForNonPlaying");
        imageViewForPlaying = (ImageView) findViewWithTag("imageViewForPlaying");
        imageViewForPlaying.setBackgroundDrawable(imageViewForNonPlaying.getBackground());

        frameLayoutForPreparing = (FrameLayout) findViewWithTag("frameLayoutForPreparing");
        imageViewForPreparing = (ImageView) findViewWithTag("imageViewForPreparing");
        imageViewForPreparingBackground = (ImageView) findViewWithTag("imageViewBackgroundForPreparing");

        if (imageViewForPreparingBackground != null) {
            imageViewForPreparingBackground.setBackgroundDrawable(imageViewForNonPlaying.getBackground());
        }
    }

    @Override
    public void markAsPlaying() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                findViewsForDynamicMarks();
                frameLayoutForPreparing.setVisibility(OFF);
                imageViewForNonPlaying.setVisibility(OFF);
                imageViewForPlaying.setVisibility(ON);
                // The playing image's drawable is cast to a frame animation and started only when
                // one is set.
                final AnimationDrawable animation = (AnimationDrawable) imageViewForPlaying.getDrawable();
                if (animation != null) {
                    animation.start();
                }
            }
        });
    }

    @Override
    public void markAsPreparing() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                findViewsForDynamicMarks();
                imageViewForNonPlaying.setVisibility(OFF);
                imageViewForPlaying.setVisibility(OFF);
                frameLayoutForPreparing.setVisibility(ON);
                // The spinning animation is loaded from resources on each call and attached to the
                // preparing image.
                Animation an = AnimationUtils.loadAnimation(view.getContext(), R.anim.spinning);
                imageViewForPreparing.setAnimation(an);
            }
        });
    }

    @Override
    public void markAsNonPlaying() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                findViewsForDynamicMarks();
                imageViewForPlaying.setVisibility(OFF);
                frameLayoutForPreparing.setVisibility(OFF);
                imageViewForNonPlaying.setVisibility(ON);
            }
        });
    }
}
