// Stand-in for the photo editor SDK (img.ly): ColorAsset.
package ly.img.android.pesdk.backend.model.config;

/** A colour. */
public class ColorAsset {
    private final int color;

    public ColorAsset(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
