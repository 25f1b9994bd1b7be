// Stand-in for the photo editor SDK (img.ly): FrameLayoutMode.
package ly.img.android.pesdk.backend.frame;

/** How the four patch groups of a frame are laid out. */
public enum FrameLayoutMode {
    HorizontalInside
}
