/*
 * Adds a tap layer to the library's subsampling zoom view. A gesture detector sees every touch
 * first: it reports confirmed single taps to an optional listener and toggles a double tap between
 * fit-to-screen and twice that scale around the tapped point. Touches the detector does not
 * consume fall through to the library's pan and pinch handling. On resize, a zoomed image keeps
 * its zoom, and an unzoomed one is refitted.
 */
package com.gallavio.android.activities.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class GallavioSubsamplingScaleImageView extends SubsamplingScaleImageView {

    private static final String TAG_LOG = GallavioSubsamplingScaleImageView.class.getSimpleName();

    private GestureDetector doubleTapDetector;
    private OnSingleTapListener singleTapListener;
    public GallavioSubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public GallavioSubsamplingScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);

        initialize();

        setMaxScale(4);
        setOrientation(GallavioSubsamplingScaleImageView.ORIENTATION_USE_EXIF);

    }

    public void setSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On the first layout, the old size is 0x0, so the call passes straight through.
        if (oldw == 0 && oldh == 0) {
            // size was not changed before
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }

        // before super.onSizeChanged() overrides some internal parameters
        float defaultScale = Math.min((float) oldw / getSWidth(), (float) oldh / getSHeight());
        boolean isZoomed = getScale() > defaultScale;

        super.onSizeChanged(w, h, oldw, oldh);

        if (!isZoomed) {
            resetImageScaleAndPosition();
        }
    }

    public boolean isZoomed() {
        return getScale() > getFitScreenScale();
    }

    public void setZoomable(boolean zoomable) {
        setZoomEnabled(zoomable);
    }

    public float getFitScreenScale() {
        // The smaller of the two ratios makes the whole image fit inside the view.
        return Math.min((float) getWidth() / getSWidth(), (float) getHeight() / getSHeight());
    }

    public void resetImageScaleAndPosition() {
        setScaleAndCenter(getFitScreenScale(), getCenter());
    }

    protected void initialize() {
        doubleTapDetector = new GestureDetector(
                getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (singleTapListener != null) {
                            singleTapListener.onSingleTap();
                        }
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (isZoomed()) {
                            resetImageScaleAndPosition();
                        } else {
                            // The tap is converted to source coordinates proportionally, ignoring
                            // the current pan. A tap at x=540 in a 1080-wide view on a 4000-wide
                            // source centres on x=2000.
                            setScaleAndCenter(
                                    getFitScreenScale() * 2.0f,
                                    new PointF(
                                            getSWidth() * e.getX() / getWidth(),
                                            getSHeight() * e.getY() / getHeight()
                                    )
                            );
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        // Consuming every event of the double-tap gesture keeps the library from
                        // acting on it as well.
                        return true;
                    }
                }
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pass event to Double Tap detector
        if (doubleTapDetector.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }
}
