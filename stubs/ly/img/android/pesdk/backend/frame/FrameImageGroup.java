// Stand-in for the photo editor SDK (img.ly): FrameImageGroup.
package ly.img.android.pesdk.backend.frame;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** One edge of a patch frame: an optional start and end image around a middle image. */
public class FrameImageGroup {
    private final ImageSource start;
    private final ImageSource mid;
    private final FrameTileMode midMode;
    private final ImageSource end;

    public FrameImageGroup(ImageSource start, ImageSource mid, FrameTileMode midMode, ImageSource end) {
        this.start = start;
        this.mid = mid;
        this.midMode = midMode;
        this.end = end;
    }

    public FrameImageGroup(ImageSource mid, FrameTileMode midMode) {
        this(null, mid, midMode, null);
    }
}
