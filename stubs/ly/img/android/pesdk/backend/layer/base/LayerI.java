// Stand-in for the photo editor SDK (img.ly): LayerI.
package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

/** A layer of the editor stage. */
public interface LayerI {
    void setTransformation(@NonNull Transformation transformation);

    void setImageRect(@NonNull Rect imageRect);

    void onMotionEvent(@NonNull TransformedMotionEvent event);

    void onSizeChanged(int width, int height);

    void onActivated();

    void onDeactivated();

    boolean onAttached();

    boolean onDetached();

    boolean doRespondOnClick(@NonNull TransformedMotionEvent touchEvent);

    boolean isRelativeToCrop();
}
