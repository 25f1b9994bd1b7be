// Stand-in for the photo editor SDK (img.ly): LayerList.
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;

/** The layers of a LayerListSettings, in drawing order. */
public class LayerList extends ArrayList<LayerListSettings.LayerSettings> {
    private final LayerListSettings owner;

    public LayerList(LayerListSettings owner) {
        this.owner = owner;
    }
}
