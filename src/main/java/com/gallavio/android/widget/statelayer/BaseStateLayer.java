/*
 * An image view whose drawable state carries one extra state attribute for each ThumbnailState
 * flag that is currently true. The flags live in a lazily built map. setStateValue changes a flag
 * on the UI thread and calls refreshDrawableState, which makes onCreateDrawableState merge the
 * enabled attributes so the drawable can pick the matching image. The ONGOING flag also starts or
 * stops a pulsing fade. The class is abstract and leaves the IFullThumbStateLayer methods to its
 * subclasses.
 */
package com.gallavio.android.widget.statelayer;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class BaseStateLayer extends AppCompatImageView implements IFullThumbStateLayer {

    /**
     *  current activity
     */
    private final Activity mContainerActivity;

    /**
     * Stays null until first use. getStatesToValue then fills it with every ThumbnailState set to
     * its default value.
     */
    private Map<ThumbnailState,Boolean> statesToValue = null;



    public BaseStateLayer(Activity activity) {
        super(activity);
        mContainerActivity = activity;
        setScaleType(ImageView.ScaleType.FIT_START);
    }


    public boolean getStateValue(ThumbnailState state){
        return getStatesToValue().get(state);
    }

    private Map<ThumbnailState, Boolean> getStatesToValue() {
        if(statesToValue == null){
            statesToValue = new HashMap<ThumbnailState, Boolean>();
            for ( ThumbnailState s : ThumbnailState.values() ) {
                statesToValue.put(s,s.getDefaultValue());
            }
        }
        return statesToValue;
    }

    /**
     * The change is posted to the UI thread, so callers on other threads may use it, but the new
     * visibility applies later.
     */
    @Override
    public void setVisibility(final int visibility) {
        mContainerActivity.runOnUiThread(new Runnable() {
            public void run() {
                BaseStateLayer.super.setVisibility(visibility);
            }
        });
    }

    /**
     * Example: with TO_UPLOAD and ONGOING true, the method asks the superclass for extraSpace + 2
     * slots, then merges those two attribute ids into the returned array.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        Vector<Integer> enabledAttributeId = new Vector<Integer>();
        for(ThumbnailState ts : getStatesToValue().keySet()) {
            if (getStatesToValue().get(ts)) {
                enabledAttributeId.add(ts.getAttributeId());
            }
        }
        // The extra slots must be reserved here because mergeDrawableStates writes into this same
        // array. Without them the array would have no room for the added states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + enabledAttributeId.size());
        int[] toAdd = new int[enabledAttributeId.size()];
        int c = 0;
        for(Integer i : enabledAttributeId) {
            toAdd[c++] = i;
        }
        mergeDrawableStates(drawableState,toAdd);
        return drawableState;
    }

    public void setStateValue(final ThumbnailState state, final boolean value){
        mContainerActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Nothing happens when the value is unchanged, so repeating a call does not
                // restart the fade or refresh the drawable state.
                if (getStatesToValue().get(state) != value) {
                    getStatesToValue().put(state, value);
                    // For ONGOING, any running animation is cleared first. True starts a
                    // one-second fade from transparent to opaque that repeats forever in reverse.
                    // False restores full opacity.
                    if (state.equals(ThumbnailState.ONGOING)) {
                        clearAnimation();
                        if (value) {
                            Animation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setInterpolator(new AccelerateDecelerateInterpolator());
                            animation.setDuration(1000);
                            animation.setRepeatCount(Animation.INFINITE);
                            animation.setRepeatMode(Animation.REVERSE);
                            startAnimation(animation);
                        } else {
                            setAlpha(1.0f);
                        }
                    }
                    // This makes the view call onCreateDrawableState again, so the new flag
                    // reaches the drawable.
                    refreshDrawableState();
                }
            }

        });
    }

    /**
     * The image is drawn at its intrinsic size from the top-left corner. Matrix.setTranslate
     * replaces the scale set just before it, so an identity matrix is left.
     */
    public void removeScaling(){
        setScaleType(ImageView.ScaleType.MATRIX);
        Matrix m = new Matrix();
        m.reset();
        m.setScale(1, 1);
        m.setTranslate(0, 0);
        setImageMatrix(m);
    }
}
