// Stand-in for the photo editor SDK (img.ly): AbstractAsset.
package ly.img.android.pesdk.backend.model.config;

/** An asset of the editor, known by its id. */
public abstract class AbstractAsset {
    private final String id;

    protected AbstractAsset(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
