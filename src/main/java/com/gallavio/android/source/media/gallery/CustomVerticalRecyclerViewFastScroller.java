/*
 * Keeps a handle on a bar in step with a RecyclerView both ways. The scroll listener moves the
 * handle to the list's scroll offset as a share of its range, and touches on this view turn the
 * touch height into a share of the items and scroll there. The owner must call setRecyclerView,
 * add getOnScrollListener to the list, and pass the list's scroll-state changes to onSimpleScroll
 * so the section label fades in while moving and out at rest. The label updates only when an
 * indicator is set, the shown flag is on, and the adapter implements SectionItem.
 */
package com.gallavio.android.source.media.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.adapter.SectionItem;

/**
 * A vertical fast scroller for a RecyclerView: a handle (fastscroller_handle) that moves along a
 * bar (fastscroller_bar) as the list scrolls and, when dragged, scrolls the list to the same
 * proportion. It can show the section of the current position in a CustomSectionTitleIndicator
 * and, through its FastScrollerContainer, brings back the screen's bars after a drag.
 */
public class CustomVerticalRecyclerViewFastScroller extends FrameLayout {

    private static final long FADE_DURATION_MS = 300;

    /**
     * The screen that hosts the scrolled list.
     */
    public interface FastScrollerContainer {

        View getToolbarView();

        void showTabsBar(boolean created);
    }

    protected final View mBar;
    protected final View mHandle;
    /**
     * Null until setRecyclerView is called; touch scrolling and section updates do nothing before
     * then.
     */
    protected RecyclerView mRecyclerView;

    private CustomSectionTitleIndicator sectionIndicator;
    /**
     * The section label is updated or faded only when an indicator is set and this flag is true.
     */
    private boolean sectionIndicatorShown;
    private FastScrollerContainer fastScrollerContainer;

    /**
     * Runs on every scroll of the list, so the handle also follows scrolls made with a finger on
     * the list itself.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            moveHandleTo(computeScrollProgress(recyclerView));
            updateSectionMessage();
        }
    };

    public CustomVerticalRecyclerViewFastScroller(Context context) {
        super(context);
        // getLayoutResourceId is called from the constructor, so a subclass override cannot rely
        // on its own fields; the layout must contain the bar and handle ids.
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        mBar = findViewById(R.id.fastscroller_bar);
        mHandle = findViewById(R.id.fastscroller_handle);
        // The listener covers this whole view, so any touch on it moves the list, not only touches
        // on the handle.
        setOnTouchListener((v, event) -> onBarTouched(event));
    }

    protected int getLayoutResourceId() {
        return R.layout.lay_vertical_fastscroller;
    }

    /**
     * The view that holds the handle; touches are related to its position.
     */
    protected View getScrollBucket() {
        return mBar;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setSectionIndicator(CustomSectionTitleIndicator indicator) {
        this.sectionIndicator = indicator;
    }

    public void setSectionIndicatorShown(boolean shown) {
        sectionIndicatorShown = shown;
        if (!shown && sectionIndicator != null) {
            sectionIndicator.hide();
        }
    }

    public void setFastScrollerContainer(FastScrollerContainer container) {
        this.fastScrollerContainer = container;
    }

    /**
     * Called with the scroll state of the list (RecyclerView.SCROLL_STATE_*).
     */
    public void onSimpleScroll(int scrollState) {
        // IDLE fades the section label out; dragging and settling fade it in.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            startTimeFrameFadeOut();
        } else {
            startTimeFrameFadeIn();
        }
        updateSectionMessage();
    }

    /**
     * Called when a drag of the handle scrolls the list.
     */
    protected void animationOnScrollTo() {
        startTimeFrameFadeIn();
    }

    private boolean onBarTouched(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Every down and move scrolls straight to the touched share, so a single tap also
                // jumps there.
                scrollTo(getScrollProgress(event), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The bars are restored before the label fades out; the returned flag is not used
                // here.
                setBarsVisibleIfNeeded(event);
                startTimeFrameFadeOut();
                return true;
            default:
                // Other actions are left unconsumed.
                return false;
        }
    }

    /**
     * The proportion (0 to 1) of the bar at the height of the touch.
     */
    protected float getScrollProgress(MotionEvent event) {
        // The handle can travel the bar's height less its own; for example, a 1000 px bar and a
        // 100 px handle give a range of 900.
        float range = mBar.getHeight() - mHandle.getHeight();
        if (range <= 0) {
            return 0f;
        }
        // The touch height, taken relative to the bar, is divided by that range and clamped to
        // 0..1; for example, touch y 450 with bar top and bucket y both 0 gives 450 / 900 = 0.5.
        float progress = (event.getY() - getScrollBucket().getY() - mBar.getTop()) / range;
        return Math.max(0f, Math.min(1f, progress));
    }

    /**
     * Scrolls the list to the given proportion (0 to 1) of its items.
     */
    protected void scrollTo(float progress, boolean fromTouch) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        int count = mRecyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        // The share becomes an item index capped at the last item; for example, 0.5 of 200 items
        // is position 100, and 1.0 gives 199 instead of 200.
        int position = Math.min(count - 1, (int) (progress * count));
        mRecyclerView.scrollToPosition(position);
        // The handle goes to the touched share itself, which can differ from the share the scroll
        // listener later computes from pixel offsets.
        moveHandleTo(progress);
        if (fromTouch) {
            animationOnScrollTo();
        }
        updateSectionMessage();
    }

    /**
     * After a drag of the handle the container's toolbar and tabs are shown again. Returns true
     * when the touch ended a drag that scrolled the list.
     */
    protected boolean setBarsVisibleIfNeeded(MotionEvent event) {
        // A drag is an UP that comes later than the tap timeout after its DOWN; a CANCEL or a
        // quick tap counts as no drag and leaves the bars as they are.
        boolean isActionScroll = event.getAction() == MotionEvent.ACTION_UP
                && event.getEventTime() - event.getDownTime() > android.view.ViewConfiguration.getTapTimeout();
        if (isActionScroll && fastScrollerContainer != null) {
            View toolbar = fastScrollerContainer.getToolbarView();
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
            fastScrollerContainer.showTabsBar(false);
        }
        return isActionScroll;
    }

    protected void updateSectionMessage() {
        if (sectionIndicator == null || !sectionIndicatorShown || mRecyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // The section comes from the adapter through SectionItem; other adapters, or a list with
        // no attached children, leave the label unchanged.
        if (!(adapter instanceof SectionItem) || mRecyclerView.getChildCount() == 0) {
            return;
        }
        // The first attached child stands for the current position; a child being removed can
        // report NO_POSITION and is skipped.
        int position = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        SectionItem.Section section = ((SectionItem) adapter).getItemSection(position);
        if (section != null) {
            // The label is the section's toString; a null section keeps the old title.
            sectionIndicator.setTitle(section.toString());
        }
    }

    protected void startTimeFrameFadeIn() {
        if (sectionIndicator != null && sectionIndicatorShown) {
            sectionIndicator.fadeIn();
        }
    }

    protected void startTimeFrameFadeOut() {
        if (sectionIndicator != null && sectionIndicatorShown) {
            sectionIndicator.fadeOut();
        }
    }

    /**
     * These two fade the whole scroller's alpha, not the section label.
     */
    protected void startFadeInAnimation() {
        animate().cancel();
        animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
    }

    protected void startFadeOutAnimation() {
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_DURATION_MS).start();
    }

    private float computeScrollProgress(RecyclerView recyclerView) {
        // Progress is the offset over (content range minus visible extent); for example, range
        // 5000, extent 1000 and offset 2000 give 2000 / 4000 = 0.5. A list that fits on screen has
        // no range and keeps the handle at the top.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range));
    }

    private void moveHandleTo(float progress) {
        if (mHandle == null || mBar == null) {
            return;
        }
        float range = mBar.getHeight() - mHandle.getHeight();
        // The handle's y is the bar top plus progress times the travel range. A negative range,
        // when the handle is taller than the bar, is clamped to 0 so the handle stays at the bar
        // top. For example, bar top 50, range 900 and progress 0.5 put it at 500.
        mHandle.setY(mBar.getTop() + progress * Math.max(0f, range));
    }
}
