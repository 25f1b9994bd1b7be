/*
 * Keeps a scrollbar container's bottom margin in step with how far the app bar has collapsed. On
 * each dependency change it records the current parent, drops the cached views and listener when
 * the cached container no longer overlaps that parent, looks up the container and app bar again,
 * and registers an offset listener on the app bar. When the changed view is the app bar, it sets
 * the bottom margin to the toolbar height minus the stored collapse offset. The listener only
 * stores the offset, and the margin is applied on the next dependency change.
 */
package com.gallavio.android.source.media.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import be.basecompany.basecloud.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Behavior class to move scroll bar.
 */
public class ScrollbarShrinkingBehavior extends CoordinatorLayout.Behavior<ViewGroup> {

    /**
     * The container whose bottom margin is adjusted; it stays null until found in the current
     * parent or in the fragment container.
     */
    private RelativeLayout mScrollBarContainer;
    private AppBarLayout mAppBarLayout;
    /**
     * Created lazily and cached; subclasses choose the type through
     * getOnAppBarOffsetChangedListener.
     */
    protected AppBarOffsetChangeListener mOnAppBarOffsetChangeListener;
    /**
     * The absolute app bar offset last reported to the listener, in pixels.
     */
    protected int appBarLayoutTranslationY;
    /**
     * The toolbar's height, measured on each app bar dependency change.
     */
    protected int appBarLayoutHeight;
    /**
     * The CoordinatorLayout from the latest callback; view lookups and overlap checks run against
     * it.
     */
    protected CoordinatorLayout currentParent;


    public ScrollbarShrinkingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ViewGroup child, View dependency) {
        // Both the bottom navigation bar and the app bar trigger callbacks, but only an app bar
        // change updates the margin and returns true.
        return dependency instanceof BottomNavigationView || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ViewGroup child, View dependency) {
        // The parent is recorded first because invalidation and view lookup both read
        // currentParent, and invalidation runs before initView so stale views are looked up again.
        updateParent(parent);
        invalidateIfNeeded();
        initView();
        return calculateMarginForDependency(child, dependency);
    }

    protected AppBarOffsetChangeListener getOnAppBarOffsetChangedListener() {
        return new AppBarOffsetChangeListener();
    }

    private AppBarOffsetChangeListener getCurrentOnAppBarOffsetChangedListener() {
        // Caching keeps one instance, so the listener removed from the app bar is the same one
        // that was added.
        if (mOnAppBarOffsetChangeListener == null) {
            mOnAppBarOffsetChangeListener = getOnAppBarOffsetChangedListener();
        }

        return mOnAppBarOffsetChangeListener;
    }

    private void invalidateIfNeeded() {
        // Invalidates views and listener if views are no longer on the same fragment layout
        if (!isViewOverlapWithParent(mScrollBarContainer)) {
            removeListener();
            invalidateView();
        }
    }

    private boolean isViewOverlapWithParent(View view) {
        return view != null && currentParent != null && currentParent.doViewsOverlap(currentParent, view);
    }

    private void calculateMargins(CoordinatorLayout parent, ViewGroup child) {
        if (mScrollBarContainer != null) {
            // With a 56 px toolbar and a stored offset of 20, the bottom margin is 36; once the
            // bar has collapsed by the full 56, the margin is 0.
            int verticalOffset = appBarLayoutHeight - appBarLayoutTranslationY;
            // Requires the container to sit inside a RelativeLayout, since its layout params are
            // cast to RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollBarContainer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, verticalOffset);
            mScrollBarContainer.setLayoutParams(layoutParams);
        }
    }

    private void updateParent(CoordinatorLayout parent) {
        // Keep track of the current parent layout
        if (currentParent != parent) {
            currentParent = parent;
        }
    }

    private void invalidateView() {
        mScrollBarContainer = null;
        mAppBarLayout = null;
    }

    private void removeListener() {
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(getCurrentOnAppBarOffsetChangedListener());
        }
        mOnAppBarOffsetChangeListener = null;
    }

    private void initView() {
        if (mScrollBarContainer == null) {
            // The container is searched for first inside the current parent; if the result is
            // missing or outside the parent's area, the fragment container's children are searched
            // instead.
            mScrollBarContainer = currentParent.findViewById(R.id.fullsource_scrollbar_place_holder);
            if (!isViewOverlapWithParent(mScrollBarContainer)) {
                inflateCorrectScrollbarContainer();
            }
        }

        if (mAppBarLayout == null) {
            // The current parent must contain a view with the appbar id, since the result is used
            // directly to register the listener.
            mAppBarLayout = currentParent.findViewById(R.id.appbar);
            mAppBarLayout.addOnOffsetChangedListener(getCurrentOnAppBarOffsetChangedListener());
        }
    }

    private void inflateCorrectScrollbarContainer() {
        ViewGroup commonPlaceholder = currentParent.getRootView().findViewById(R.id.common_fragmentcontainer);
        if (commonPlaceholder != null) {
            int childCount = commonPlaceholder.getChildCount();
            // When several children contain an overlapping container, the last one wins; if none
            // do, the earlier lookup result is kept.
            for (int i = 0; i < childCount; i++) {
                View view = commonPlaceholder.getChildAt(i);
                View scrollBarContainer = view.findViewById(R.id.fullsource_scrollbar_place_holder);
                if (isViewOverlapWithParent(scrollBarContainer)) {
                    mScrollBarContainer = (RelativeLayout) scrollBarContainer;
                }
            }
        }
    }

    private boolean calculateMarginForDependency(ViewGroup child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            // Uses the height of the toolbar inside the app bar, not of the whole app bar.
            appBarLayoutHeight = dependency.findViewById(R.id.toolbar).getHeight();
            // The margin uses the translation the listener stored most recently, which may predate
            // this callback.
            calculateMargins(currentParent, child);
            return true;
        }
        return false;
    }

    protected class AppBarOffsetChangeListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // App bar offsets are zero or negative as it collapses, so the absolute value gives
            // the distance collapsed.
            int currentVerticalOffset = Math.abs(verticalOffset);
            appBarLayoutTranslationY = currentVerticalOffset;
        }
    }
}
