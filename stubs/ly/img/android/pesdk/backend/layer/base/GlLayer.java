// Stand-in for the photo editor SDK (img.ly): GlLayer.
package ly.img.android.pesdk.backend.layer.base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/** Base of the OpenGL layers. The stand-in has no GL view, so nothing is ever drawn. */
public abstract class GlLayer implements LayerI {
    private final StateHandler stateHandler;
    protected final EditorShowState showState;
    protected final Transformation transformationUiSafe = Transformation.permanent();
    protected final Transformation transformationGlSafe = Transformation.permanent();
    protected final Rect stage = new Rect();
    protected final float uiDensity;
    private boolean willDrawUi = false;

    public GlLayer(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
        this.showState = stateHandler.getStateModel(EditorShowState.class);
        this.uiDensity = Resources.getSystem().getDisplayMetrics().density;
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    public Resources getResources() {
        return PESDK.getAppResource();
    }

    public void setWillDrawUi(boolean willDrawUi) {
        this.willDrawUi = willDrawUi;
    }

    /** Asks for a new frame; without a GL view there is none to draw. */
    public void render() {
    }

    public abstract void glSetup();

    protected abstract void onDrawLayer();

    public void onDrawUI(Canvas canvas) {
    }

    protected void onAttachedToUI(StateHandler stateHandler) {
    }

    protected void onDetachedFromUI(StateHandler stateHandler) {
    }

    @Override
    public void setTransformation(@NonNull Transformation transformation) {
        transformationUiSafe.set(transformation);
        transformationGlSafe.set(transformation);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        stage.set(0, 0, width, height);
    }

    @Override
    public void onActivated() {
    }

    @Override
    public void onDeactivated() {
    }

    @Override
    public boolean onAttached() {
        onAttachedToUI(stateHandler);
        return true;
    }

    @Override
    public boolean onDetached() {
        onDetachedFromUI(stateHandler);
        return true;
    }
}
