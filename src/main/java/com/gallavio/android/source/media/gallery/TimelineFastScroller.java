/*
 * Shows a fast-scroll handle beside a RecyclerView and fades it in and out as the list moves. The
 * handle background is clipped horizontally, and every touch on this view is moved into the
 * handle's coordinates before the handle gets it. The handle's own listener then scrolls the list.
 * setRecyclerView must run before anything shows: it adds a scroll listener that fades the
 * scroller in on fast scrolls, and a layout listener that hides the wrapper when the content is
 * short. fadeInAction and fadeOutAction are shared runnables posted on this view. Drags, fast
 * scrolls and handle releases all re-post them.
 */
package com.gallavio.android.source.media.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

public class TimelineFastScroller extends CustomVerticalRecyclerViewFastScroller {

    /**
     * ClipDrawable levels run from 0 to 10000, so 9000 keeps the left 90% of the handle
     * background's width.
     */
    private static final int CLIP_LEVEL = 9000;
    /**
     * The wrapper shows only when the scroll range exceeds twice the list height. For a 1000 px
     * list, a range of 2500 shows it and a range of 2000 hides it.
     */
    private static final int SCROLLER_APPEARANCE_FACTOR = 2;
    private static final int FADEOUT_COOL_DOWN_MS = 2000;
    /**
     * Pixels of dy in one onScrolled call that a scroll must exceed to wake the scroller. Steps of
     * 10 or less in either direction are ignored.
     */
    private static final int SCROLL_PROGRESS_DELTA = 10;

    private final LinearLayout mScrollWrapper;

    /**
     * Hides the time-frame label and the whole scroller together.
     */
    private final Runnable fadeOutAction = new Runnable() {
        @Override
        public void run() {
            startTimeFrameFadeOut();
            startFadeOutAnimation();
        }
    };

    private final Runnable fadeInAction = new Runnable() {
        @Override
        public void run() {
            startFadeInAnimation();
        }
    };


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public TimelineFastScroller(Context context) {
        super(context);

        Drawable drawable = getResources().getDrawable(R.drawable.timeline_scroll_handle_background);
        final ClipDrawable d = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        d.setLevel(CLIP_LEVEL);

        mHandle.setBackground(d);

        // The handle's listener turns drags into list scrolls and schedules the fades.
        mHandle.setOnTouchListener(new TimeLineHandleOnTouchListener());

        mScrollWrapper = (LinearLayout)findViewById(R.id.timeline_scroll_handle_wrapper);
        // Clears any touch listener on the container itself, because dispatchTouchEvent below
        // routes its touches.
        setOnTouchListener(null);

        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The press is tested against the handle at the finger position, then every event is
        // shifted so its Y is the handle centre and clamped to the bar, so the handle sees handle
        // coordinates.
        boolean inHitRect = isEventInHitRect(ev);
        ev = normalizeEventForHandle(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN outside the handle returns false, so the view does not receive the rest
                // of that gesture.
                return inHitRect;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                boolean internalResult = mHandle.dispatchTouchEvent(ev);

                return internalResult;
        }

        // Other actions, such as CANCEL, are consumed here and never reach the handle.
        return true;
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, dy = 25 or dy = -25 counts as a fast scroll, while dy = 8 does
                // nothing.
                if (Math.abs(dy) > SCROLL_PROGRESS_DELTA) {

                    // fade in only if the scroller is fully transparent
                    if (Float.compare(getAlpha(), 0f) == 0) {
                        post(fadeInAction);
                    }

                    // Dropping any pending fade-out before posting a new one restarts the 2 s
                    // countdown from the latest fast scroll.
                    removeCallbacks(fadeOutAction);
                    postDelayed(fadeOutAction, FADEOUT_COOL_DOWN_MS);
                }

            }
        });

        // Runs on every layout pass, so visibility follows changes in content height.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkIfNeededToShowScroller();
            }
        });

    }

    /**
     * The time-frame label shows while the list is dragged or settling and fades when it goes
     * idle. The section message is refreshed in every state.
     */
    @Override
    public void onSimpleScroll(int scrollState) {
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                startTimeFrameFadeOut();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                startTimeFrameFadeIn();
        }

        updateSectionMessage();
    }

    @Override
    protected void animationOnScrollTo() {
        startTimeFrameFadeIn();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.lay_timeline_fastscroller;
    }

    @Override
    protected View getScrollBucket() {
        return mScrollWrapper;
    }

    /**
     * Does nothing until a RecyclerView has been set.
     */
    private void checkIfNeededToShowScroller() {
        if (mRecyclerView != null) {
            int scrollRange = mRecyclerView.computeVerticalScrollRange();
            int scrollBarLength = mRecyclerView.getHeight() * SCROLLER_APPEARANCE_FACTOR;

            boolean isShowNeeded = scrollRange > scrollBarLength;
            if (isShowNeeded) {
                mScrollWrapper.setVisibility(View.VISIBLE);
            } else {
                mScrollWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The handle's hit rect is in its parent's coordinates, so the event point is shifted by the
     * scroll bucket's position before the test.
     */
    private boolean isEventInHitRect(MotionEvent mE) {
        Rect mHitRect = new Rect();
        mHandle.getHitRect(mHitRect);

        return mHitRect.contains(
                 (int)(mE.getX() - getScrollBucket().getX())
                ,(int)(mE.getY() - getScrollBucket().getY()));
    }

    private MotionEvent normalizeEventForHandle(MotionEvent mE) {
        // Centres the handle on the finger. For a finger at y = 500 and an 80 px handle, y becomes
        // 460, which is then clamped between the bar's top and bottom.
        float yNormalized = mE.getY() - mHandle.getHeight() / 2;

        float xNormalized = mE.getX();

        if (yNormalized < mBar.getTop()) {
            yNormalized = mBar.getTop();
        } else if (yNormalized > mBar.getBottom()) {
            yNormalized = mBar.getBottom();
        }

        // Builds a single-pointer event that keeps the original times, action and meta state. Only
        // the coordinates can differ.
        return MotionEvent.obtain(
                mE.getDownTime(),
                mE.getEventTime(),
                mE.getAction(),
                xNormalized,
                yNormalized,
                mE.getMetaState()
        );
    }

    /**
     * On UP, the handle fades out at once if setBarsVisibleIfNeeded reports a scroll action, and
     * after 2 s otherwise. On MOVE, it fades in from full transparency, cancels any pending
     * fade-out and scrolls to the finger's progress. Every event is consumed.
     */
    private class TimeLineHandleOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    boolean isActionScroll = setBarsVisibleIfNeeded(event);

                    if (isActionScroll) {
                        post(fadeOutAction);
                    } else {
                        postDelayed(fadeOutAction, FADEOUT_COOL_DOWN_MS);
                    }

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // fade in only if the scroller is fully transparent
                    if (Float.compare(getAlpha(), 0f) == 0) {
                        post(fadeInAction);
                    }

                    removeCallbacks(fadeOutAction);
                    scrollTo(getScrollProgress(event), true);
                }
            }

            return true;
        }
    }
}
