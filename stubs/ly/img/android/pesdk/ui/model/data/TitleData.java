// Stand-in for the photo editor SDK (img.ly): TitleData.
package ly.img.android.pesdk.ui.model.data;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

/** The title string of a tool, by tool id. */
public class TitleData extends AbstractIdItem {
    private final int titleRes;

    public TitleData(String id, int titleRes) {
        super(id, null);
        this.titleRes = titleRes;
    }
}
