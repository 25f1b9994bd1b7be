// Stand-in for the photo editor SDK (img.ly): RenderToCanvasLayerI.
package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Canvas;
import android.graphics.Rect;

import ly.img.android.pesdk.backend.model.chunk.Transformation;

/** A layer that can draw itself onto a canvas, for the export. */
public interface RenderToCanvasLayerI {
    void renderToCanvas(Canvas canvas, Rect dstRect, Rect clipRect, Transformation transformationDstToClipSpace);

    Rect getResultRect(Rect clipRect, float quality);

    boolean isRelativeToCrop();

    boolean needFullImageRegion();
}
