// Stand-in for the photo editor SDK (img.ly): RectEdge.
package ly.img.android.pesdk.backend.model.constant;

/** The corners of a rectangle. */
public enum RectEdge {
    TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT;

    public static final RectEdge[] EDGES = {TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT};
}
