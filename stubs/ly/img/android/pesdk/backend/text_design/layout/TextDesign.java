// Stand-in for the photo editor SDK (img.ly): TextDesign.
package ly.img.android.pesdk.backend.text_design.layout;

/** A text design layout, known by its id. */
public class TextDesign {
    private final String id;

    public TextDesign(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
