// Stand-in for the photo editor SDK (img.ly): EditorShowState.
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;

import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.backend.model.constant.CanvasMode;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

/**
 * No method here sets the image or stage rect, so both stay empty and getVisibleImageRegion yields
 * an empty region. In the SDK, the editor view keeps these rects current.
 */
public class EditorShowState extends StateObservable<EditorShowState.Event> {
    public EditorShowState() {
        super(Event.class);
    }

    public static final int DEFAULT_CANVAS_MODE = CanvasMode.IMAGE;

    private int canvasMode = DEFAULT_CANVAS_MODE;
    private final Transformation transformation = Transformation.permanent();
    private final Rect imageRect = new Rect();
    private final Rect realStageRect = new Rect();

    public void setCanvasMode(@CanvasMode.Value int canvasMode) {
        if (this.canvasMode != canvasMode) {
            this.canvasMode = canvasMode;
            notifyPropertyChanged(Event.CANVAS_MODE);
        }
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public Rect getImageRect() {
        return imageRect;
    }

    public Rect getRealStageRect() {
        return realStageRect;
    }

    /** Writes the image area that is visible on the stage, under the given transformation, into dst. */
    public MultiRect getVisibleImageRegion(Transformation transformation, MultiRect dst) {
        dst.set(imageRect);
        transformation.mapRect(dst);
        dst.intersect(realStageRect.left, realStageRect.top, realStageRect.right, realStageRect.bottom);
        return dst;
    }

    public enum Event {
        CHANGE_SIZE,
        IMAGE_RECT,
        EDIT_MODE,
        IS_READY,
        CANVAS_MODE,
        STAGE_OVERLAP,
        PREVIEW_IS_READY,
        TRANSFORMATION,
        UI_OVERLAY_INVALID,
        LAYER_DOUBLE_TAPPED,
        PREVIEW_DIRTY,
        PREVIEW_RENDERED,
        LAYER_TOUCH_START,
        LAYER_TOUCH_END,
        STATE_REVERTED
    }
}
