// Stand-in for the photo editor SDK (img.ly): AbstractIdItem.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** An item of a picker list, known by its id. */
public abstract class AbstractIdItem {
    private final String id;
    private final ImageSource thumbnail;

    protected AbstractIdItem(String id, ImageSource thumbnail) {
        this.id = id;
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }
}
