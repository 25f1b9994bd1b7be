// Stand-in for the photo editor SDK (img.ly): TextDesignRenderer.
package ly.img.android.pesdk.backend.text_design.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text_design.layout.TextDesign;

/** Draws a text design. The stand-in draws the text on one line, whatever the layout. */
public class TextDesignRenderer {
    private static final float TEXT_SIZE = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public TextDesignRenderer(StateHandler stateHandler) {
        paint.setTextSize(TEXT_SIZE);
    }

    public boolean getHasLayout() {
        return text != null;
    }

    public void createLayout(TextDesign textDesign, String text, long seed) {
        this.text = text == null ? "" : text;
    }

    /** Width divided by height of the laid out text. */
    public float calculateAspect() {
        if (text == null || text.isEmpty()) {
            return 1f;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.max(paint.measureText(text), 1f) / (metrics.descent - metrics.ascent);
    }

    /** Draws the text scaled to the width; the stand-in draws inverted designs like plain ones. */
    public void drawToCanvas(Canvas canvas, float width, int color, boolean inverted) {
        if (text == null) {
            return;
        }
        float scale = width / (calculateAspect() * (paint.descent() - paint.ascent()));
        canvas.save();
        canvas.scale(scale, scale);
        paint.setColor(color);
        canvas.drawText(text, 0, -paint.ascent(), paint);
        canvas.restore();
    }
}
