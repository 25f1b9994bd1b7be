/*
 * Keeps the column (span) count of a grid-style recycler view in step with its width, the screen
 * configuration and pinch gestures. Static factories pick a subclass that defines
 * getRecyclerViewSpansCount, while the base class keeps a working count in
 * currentRecyclerViewSpansCount, where -1 means not yet computed. After the first layout, and
 * after each configuration change, a one-shot global layout listener pushes the count into a
 * SpannableAdapter and into a GridLayoutManager or StaggeredGridLayoutManager. Pinch gestures step
 * the cached count down or up, then fade the view out, apply the count and fade it back in.
 */
package com.gallavio.ui.util.recyclerView;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gallavio.ui.common.adapter.SpannableAdapter;
import com.gallavio.util.Log;

public abstract class RecyclerViewLayoutChangeListener {

    private static final String TAG_LOG = "RecyclerViewLayoutChangeListener";

    /**
     * Smallest thumb width, in dip, that incrementRecyclerViewSpansCount allows; adding a column
     * must leave each column strictly wider than this.
     */
    private static final int RECYCLER_VIEW_THUMB_MIN_SIZE_DIP = 80; //In dip

    /**
     * Thumb width the dynamic count starts from: a view 400 dip wide gives 400 / 160 = 2 columns,
     * which is then raised to the layout's default minimum if lower.
     */
    private static final int RECYCLER_VIEW_THUMB_DEFAULT_SIZE_DIP = 160; //In dip

    public static final int MOSAIC_VIEW_COLUMNS_COUNT_DEFAULT = 2;

    public static final int GRID_VIEW_COLUMNS_COUNT_DEFAULT = 3;

    private static final int DEFAULT_FIXED_COLUMN_COUNT_PORTRAIT = 1;

    private static final int DEFAULT_FIXED_COLUMN_COUNT_LANDSCAPE = 2;

    private final RecyclerView recyclerView;
    final Activity activity;
    /**
     * Working span count shared with subclasses and the pinch handlers; -1 marks it as not
     * computed, which makes the dynamic subclass recompute it from the width.
     */
    int currentRecyclerViewSpansCount = -1;

    /**
     * Creates a recycler view listener with a fixed amount of columns
     *
     * @param activity              activity reference
     * @param recyclerView          recycler view
     * @param columnCountPortrait   Grid view column count in portrait mode
     * @param columnCountLandscape  Grid view column count in landscape mode
     */
    public static RecyclerViewLayoutChangeListener createForFixedColumns(Activity activity, RecyclerView recyclerView,
                                                                         int columnCountPortrait, int columnCountLandscape) {
        return new FixedRecyclerViewLayoutChangeListener(activity, recyclerView, columnCountPortrait, columnCountLandscape);
    }

    /**
     * Creates a recycler view listener with a fixed amount of columns
     *
     * @param activity          activity reference
     * @param recyclerView      recycler view
     */
    public static RecyclerViewLayoutChangeListener createForFixedColumns(Activity activity, RecyclerView recyclerView) {
        return createForFixedColumns(activity, recyclerView, DEFAULT_FIXED_COLUMN_COUNT_PORTRAIT, DEFAULT_FIXED_COLUMN_COUNT_LANDSCAPE);
    }

    /**
     * Creates a recycler view listener with a dynamic amount of columns based on size
     *
     * @param activity          activity reference
     * @param recyclerView      recycler view
     */
    public static RecyclerViewLayoutChangeListener createForDynamicColumns(Activity activity, RecyclerView recyclerView) {
        return new DynamicRecyclerViewLayoutChangeListener(activity, recyclerView);
    }

    /**
     * Wires a pinch detector to the view's touch events and schedules the first span update for
     * after the next layout pass, when the measured width is known.
     */
    public RecyclerViewLayoutChangeListener(Activity activity, RecyclerView recyclerView) {

        this.activity = activity;
        this.recyclerView = recyclerView;

        ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(activity, new ScaleListener());

        // Detect scaling of the view
        recyclerView.setOnTouchListener((v, event) -> {
            mScaleDetector.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the recycler view still scrolls and
            // handles taps as usual.
            return false;
        });

        // Calculate the desired column count based on the width of the recycler view
        // in order to make it dynamic but respecting a minimum size for the thumbs
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the update runs once per scheduling rather than
                // on every later layout pass; false keeps any count already set.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateRecyclerViewSpansCount(false);
            }
        });
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            try {
                // A zero factor is ignored, leaving both the count and the view unchanged.
                if (detector.getScaleFactor() == 0) {
                    return;
                }
                // Spreading the fingers (factor above 1) enlarges thumbs by dropping a column;
                // pinching in adds one. A factor of exactly 1 changes nothing but still runs the
                // fade.
                if (detector.getScaleFactor() > 1.0f) {
                    decrementRecyclerViewSpansCount();
                } else if (detector.getScaleFactor() < 1.0f) {
                    incrementRecyclerViewSpansCount();
                }
                animateRecyclerLayoutChange();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error Scaling recycler layout", e);
            }
        }
    }

    /**
     * The newConfig argument is not read; the update waits for the next layout so the width is
     * measured for the new configuration, and passes true so the cached count is reset to -1
     * first.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Calculate the desired column count based on the width of the recycler view
        // in order to make it dynamic but respecting a minimum size for the thumbs
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateRecyclerViewSpansCount(true);
            }
        });
    }

    protected int decrementRecyclerViewSpansCount() {
        // Never goes below one column.
        if (currentRecyclerViewSpansCount > 1) {
            currentRecyclerViewSpansCount--;
        }
        return currentRecyclerViewSpansCount;
    }

    protected int incrementRecyclerViewSpansCount() {
        // Adds a column only if each column would stay wider than the minimum: in a 400 dip view,
        // going from 4 to 5 gives 400 / 5 = 80, which is not above 80, so the count stays 4.
        if (getRecyclerViewWidthDip()/(currentRecyclerViewSpansCount + 1) > getThumbMinSizeDip()) {
            currentRecyclerViewSpansCount++;
        }
        return currentRecyclerViewSpansCount;
    }

    /**
     * Fades to half opacity over 100 ms, applies the new count at the end of the fade-out so the
     * re-layout happens while dimmed, then fades back in over 100 ms.
     */
    private void animateRecyclerLayoutChange() {
        Animation outAnimation = new AlphaAnimation(1f, 0.5f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        outAnimation.setDuration(100);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                updateRecyclerViewSpansCount(false);

                Animation inAnimation = new AlphaAnimation(0.5f, 1f);
                inAnimation.setInterpolator(new AccelerateInterpolator());
                inAnimation.setDuration(100);
                recyclerView.startAnimation(inAnimation);
            }
        });
        recyclerView.startAnimation(outAnimation);
    }

    protected void updateRecyclerViewSpansCount(boolean invalidateCount) {
        // With true the cached count becomes -1 so the subclass recomputes it; with false the
        // current count, including pinch changes, is reused.
        if (invalidateCount) invalidateRecyclerViewSpansCount();

        // Update the adapter span count
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The adapter is told the count too, if it implements SpannableAdapter, before the layout
        // manager is updated.
        if (adapter instanceof SpannableAdapter) {
            ((SpannableAdapter) adapter).setSpanCount(getRecyclerViewSpansCount());
        }

        //Update the GridLayoutManager column count
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid and staggered grid managers take a span count; with any other manager nothing
        // is rebound.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(getRecyclerViewSpansCount());
            // Rebinding every item makes the views lay out again with the new span count.
            recyclerView.getAdapter().notifyDataSetChanged();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).setSpanCount(getRecyclerViewSpansCount());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    protected void invalidateRecyclerViewSpansCount() {
        currentRecyclerViewSpansCount = -1;
    }

    int getRecyclerViewWidthDip() {
        float scale = activity.getResources().getDisplayMetrics().density;
        // Converts measured pixels to dip, truncating: 1080 px at density 2.625 gives 411 dip. The
        // measured width reads 0 before the view is measured, which is why updates wait for a
        // layout pass.
        return (int) (recyclerView.getMeasuredWidth() / scale);
    }

    int getRecyclerViewSpansCountDefault() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Minimum used by the dynamic subclass: three columns for a grid, two for a staggered grid
        // and one for any other manager.
        if (manager instanceof GridLayoutManager) {
            return getDefaultGridViewColumns();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            return MOSAIC_VIEW_COLUMNS_COUNT_DEFAULT;
        } else {
            return 1;
        }
    }

    private int getThumbMinSizeDip() {
        return RECYCLER_VIEW_THUMB_MIN_SIZE_DIP;
    }

    int getThumbDefaultSizeDip() {
        return RECYCLER_VIEW_THUMB_DEFAULT_SIZE_DIP;
    }

    protected int getDefaultGridViewColumns() {
        return GRID_VIEW_COLUMNS_COUNT_DEFAULT;
    }

    /**
     * Returns the span count to apply; each subclass defines it, and one update calls it once for
     * the adapter and again for the layout manager.
     */
    protected abstract int getRecyclerViewSpansCount();
}
