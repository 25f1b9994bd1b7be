// Stand-in for the photo editor SDK (img.ly): MultiRect.
package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.model.constant.RectEdge;

/** A float rectangle with the helpers the layers use. obtain/recycle keep the SDK's calling pattern; there is no pool. */
public class MultiRect extends RectF {

    public static MultiRect obtain() {
        return new MultiRect();
    }

    public static MultiRect obtain(RectF rect) {
        MultiRect r = new MultiRect();
        r.set(rect);
        return r;
    }

    public static MultiRect obtain(Rect rect) {
        MultiRect r = new MultiRect();
        r.set(rect);
        return r;
    }

    /** The largest rectangle of the source's aspect that fits the destination size, centred in it. */
    public static MultiRect generateCenteredRect(float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
        MultiRect r = new MultiRect();
        if (srcWidth <= 0 || srcHeight <= 0) {
            r.set(0, 0, dstWidth, dstHeight);
            return r;
        }
        float scale = Math.min(dstWidth / srcWidth, dstHeight / srcHeight);
        float w = srcWidth * scale;
        float h = srcHeight * scale;
        r.set((dstWidth - w) / 2f, (dstHeight - h) / 2f, (dstWidth + w) / 2f, (dstHeight + h) / 2f);
        return r;
    }

    public void recycle() {
    }

    /** Grows the rectangle by the margin on every side (shrinks it for a negative margin). */
    public MultiRect addMargin(float margin) {
        set(left - margin, top - margin, right + margin, bottom + margin);
        return this;
    }

    /** Grows the rectangle around its centre until both sides are at least minSize. */
    public void setMinSize(float minSize) {
        if (width() < minSize) {
            float cx = centerX();
            left = cx - minSize / 2f;
            right = cx + minSize / 2f;
        }
        if (height() < minSize) {
            float cy = centerY();
            top = cy - minSize / 2f;
            bottom = cy + minSize / 2f;
        }
    }

    public float[] getEdgePos(RectEdge edge) {
        switch (edge) {
            case TOP_LEFT:
                return new float[]{left, top};
            case TOP_RIGHT:
                return new float[]{right, top};
            case BOTTOM_RIGHT:
                return new float[]{right, bottom};
            default:
                return new float[]{left, bottom};
        }
    }

    public Rect getRounded() {
        Rect r = new Rect();
        round(r);
        return r;
    }
}
