/*
 * Media grid thumbnail that stacks a full-state layer, a selection overlay and a check mark over
 * an image inside a bordered container, and swaps the container's border drawable to show plain,
 * highlighted or selected states. Subclasses supply the layout and image ids that buildView
 * inflates and looks up. Selection and highlight changes are posted to the UI thread and both read
 * the selected flag held by the superclass, with selection taking priority over highlight.
 * BindDrawableTask is a Runnable that loads the plain border, posts it to the UI thread and
 * registers listeners on the shared Bus, and adapters reuse one per recyclable holder.
 */
package com.gallavio.android.source.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidUtils;
import com.gallavio.android.activities.adapter.BaseASyncCursorRVAdapter;
import com.gallavio.android.widget.statelayer.BaseStateLayer;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.util.bus.Bus;

public abstract class MediaThumbnailView extends MediaBaseThumbnailView {

    /**
     * Int value to state a resource was not defined
     */
    protected static final int RESOURCE_UNDEFINED = -1;

    /**
     * Root that receives the border backgrounds and the overlay children; set in buildView.
     */
    protected FrameLayout thumbContainer;

    private ImageView mSelectedCheckMark;
    private View mSelectedOverlay;

    /**
     * Plain border, nullable because subclasses may return null from buildThumbBorderDrawable.
     */
    @Nullable
    private Drawable mThumbborder;
    private Drawable mThumbborderHightlighted;

    private Drawable mThumbborderSelected;

    public MediaThumbnailView(Activity activity) {
        super(activity);
    }

    /**
     * Turns marks off and returns this view so the call can be chained right after construction.
     */
    public MediaThumbnailView withMarksDisabled() {
        setMarksEnabled(false);

        return this;
    }

    @Override
    protected ImageView buildView(Activity activity) {

        // Border drawables are loaded before inflation so setItemSelected and setHighlighted can
        // use them as soon as the view exists.
        mThumbborderHightlighted = activity.getResources().getDrawable(R.drawable.common_thumbborder_highlighted);
        mThumbborderSelected = activity.getResources().getDrawable(R.drawable.common_thumbborder_selected);
        mThumbborder = buildThumbBorderDrawable(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // With attachToRoot true the inflater returns the root passed in, so thumbContainer is
        // this view itself and the layout's children are added to it.
        thumbContainer = (FrameLayout) inflater.inflate(getLayoutResourceId(), this, true);
        // The check mark and overlay are inflated detached and added below, after the state layer,
        // so they draw on top of it.
        mSelectedCheckMark = (ImageView) inflater.inflate(R.layout.vwthumbnailselectedcheckmark, thumbContainer, false);
        mSelectedOverlay = inflater.inflate(getSelectedOverlayLayout(),thumbContainer,false);

        //Full State Layer
        BaseStateLayer fullView = statesLayerManager.createFullStateLayer(activity);
        fullView.removeScaling();
        thumbContainer.addView(fullView);

        //Selected Layer
        thumbContainer.addView(mSelectedOverlay);
        thumbContainer.addView(mSelectedCheckMark);
        // The returned ImageView is found by the subclass id inside the layout just inflated.
        return (ImageView) findViewById(getThumbnailImageResourceId());
    }

    @Nullable
    protected Drawable buildThumbBorderDrawable(Context context){
        return  context.getResources().getDrawable(R.drawable.common_thumbborder);
    }

    @Override
    public BindDrawableTask bindDrawableAsync(BaseASyncCursorRVAdapter.MediaThumbnailViewHolder holder) {
        BindDrawableTask bindDrawableTask = holder.getBindDrawableTask();
        if (holder.isRecyclable() && bindDrawableTask!=null) {
            return bindDrawableTask;
        }
        return new BindDrawableTask(getContext());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] newMeasureSpecs = assignMeasuredDimensions(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(newMeasureSpecs[0], newMeasureSpecs[1]);
    }

    /**
     * Returns the width spec for both entries, so the view is measured as a square; for example a
     * 120px EXACTLY width spec also becomes the height spec.
     */
    protected int[] assignMeasuredDimensions(int widthMeasureSpec, int heightMeasureSpec) {
        int itemWidth = widthMeasureSpec;
        return new int[] {widthMeasureSpec, itemWidth};
    }

    @Override
    public void setItemMetadata(MetadataItem metadataItem, ThumbnailView.BindToken bindToken) {
        // Marks are refreshed only after the superclass stores the new item, so they reflect it.
        super.setItemMetadata(metadataItem, bindToken);
        this.updateMarks();
    }

    @Override
    public void setItemSelected(boolean itemSelected) {

        // The body changes views, so it is posted to the UI thread; the selected flag is captured
        // from the call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaThumbnailView.super.setItemSelected(itemSelected);
                Drawable drawable = itemSelected ?  mThumbborderSelected  : mThumbborder;

                AndroidUtils.setBackgroundDrawable(thumbContainer, drawable);
                setSelectedViewVisibility(itemSelected);
                // Casts the background to GradientDrawable, so every non-null border drawable used
                // here must be one, or a ClassCastException is thrown.
                updateDrawable(thumbContainer, (GradientDrawable) thumbContainer.getBackground());
            }
        });

    }

    private void setSelectedViewVisibility(boolean itemSelected) {
        int visibility = itemSelected ? View.VISIBLE : View.GONE;
        mSelectedOverlay.setVisibility(visibility);
        mSelectedCheckMark.setVisibility(visibility);
    }

    private void updateDrawable(View view, GradientDrawable backgroundDrawable) {
        AndroidUtils.setBackgroundDrawable(view, backgroundDrawable);
    }

    @Override
    public void setHighlighted(boolean highlighted) {

        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Selection wins over highlight: a selected item keeps the selected border whether
                // or not it is highlighted, while an unselected one shows the highlighted or plain
                // border.
                if (highlighted && !isItemSelected()){
                    AndroidUtils.setBackgroundDrawable(thumbContainer, mThumbborderHightlighted);
                } else if(isItemSelected()){
                    AndroidUtils.setBackgroundDrawable(thumbContainer, mThumbborderSelected);
                } else {
                    AndroidUtils.setBackgroundDrawable(thumbContainer, mThumbborder);
                }

                GradientDrawable backgroundDrawable = (GradientDrawable) thumbContainer.getBackground();
                updateDrawable(thumbContainer, backgroundDrawable);
            }
        });
    }

    /**
     * Sets end truncation on the given text regardless of its length; subclasses may override.
     */
    protected void addEllipsizeIfNeeded(TextView noPreviewText) {
        noPreviewText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Overridable so subclasses can supply another overlay layout.
     */
    protected int getSelectedOverlayLayout() {
        return R.layout.vwthumbnailselectedoverlay;
    }

    protected abstract int getLayoutResourceId();
    protected abstract int getThumbnailImageResourceId();
    protected abstract int getThumbnailFixedImageResourceId();

    /**
     * A task's identity is the thumbnail view it was made for, as checked in equals.
     */
    public class BindDrawableTask implements Runnable{
        private Context mContext;
        private GradientDrawable mDrawable;
        private Bus mBus;
        private ThumbnailView mThumbnailView;

        public BindDrawableTask(Context context) {
            mContext = context;
            mBus = Bus.getInstance();
            // Captures the thumbnail view at construction time for the equality check.
            mThumbnailView = (ThumbnailView) getThumbnailView();
        }

        @Override
        public void run() {
            // Loads a fresh plain border on each run instead of reusing mThumbborder.
            mDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.common_thumbborder);
            // The drawable is posted to the UI thread before listeners register on the bus.
            setDrawableIntoUIThread();
            registerListeners(mBus);
        }

        @UiThread
        private void setDrawableIntoUIThread() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDrawable(thumbContainer, mDrawable);
                }
            });
        }

        @Override
        public boolean equals(Object obj) {
            // Two tasks are equal when the other task's captured thumbnail view is the same object
            // as this outer view's current thumbnail view.
            return (obj instanceof BindDrawableTask) && (((BindDrawableTask)obj).mThumbnailView == getThumbnailView());
        }
    }

}
