// Stand-in for the photo editor SDK (img.ly): UiConfigOverlay.
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigOverlay extends Settings<UiConfigOverlay.Event> {
    public static final Creator<UiConfigOverlay> CREATOR = new Creator<UiConfigOverlay>() {
        @Override
        public UiConfigOverlay createFromParcel(Parcel in) {
            return new UiConfigOverlay(in);
        }

        @Override
        public UiConfigOverlay[] newArray(int size) {
            return new UiConfigOverlay[size];
        }
    };

    public UiConfigOverlay() {
        super(Event.class);
    }

    /**
     * Through CREATOR, overlayList comes back empty in this stub, since the field starts as a new
     * list after super(in); the SDK restores its settings from the parcel.
     */
    protected UiConfigOverlay(Parcel in) {
        super(in);
    }

    private final DataSourceIdItemList<AbstractIdItem> overlayList = new DataSourceIdItemList<>();

    public UiConfigOverlay setOverlayList(List<? extends AbstractIdItem> overlays) {
        overlayList.set(overlays);
        return this;
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
