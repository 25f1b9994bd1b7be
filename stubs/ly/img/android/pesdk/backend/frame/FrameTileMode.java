// Stand-in for the photo editor SDK (img.ly): FrameTileMode.
package ly.img.android.pesdk.backend.frame;

/** How a frame patch fills its edge. */
public enum FrameTileMode {
    /**
     * Only Repeat exists in this stub; the SDK also lets a patch be stretched along its edge.
     */
    Repeat
}
