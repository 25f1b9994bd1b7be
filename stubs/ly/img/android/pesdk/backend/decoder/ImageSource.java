// Stand-in for the photo editor SDK (img.ly): ImageSource.
package ly.img.android.pesdk.backend.decoder;

/** An image, here always an app resource. */
public class ImageSource {
    private final int resourceId;

    private ImageSource(int resourceId) {
        this.resourceId = resourceId;
    }

    public static ImageSource create(int resourceId) {
        return new ImageSource(resourceId);
    }

    public int getResourceId() {
        return resourceId;
    }
}
