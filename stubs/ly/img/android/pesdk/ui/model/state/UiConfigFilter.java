// Stand-in for the photo editor SDK (img.ly): UiConfigFilter.
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigFilter extends Settings<UiConfigFilter.Event> {
    public static final Creator<UiConfigFilter> CREATOR = new Creator<UiConfigFilter>() {
        @Override
        public UiConfigFilter createFromParcel(Parcel in) {
            return new UiConfigFilter(in);
        }

        @Override
        public UiConfigFilter[] newArray(int size) {
            return new UiConfigFilter[size];
        }
    };

    public UiConfigFilter() {
        super(Event.class);
    }

    /**
     * Through CREATOR, filterList comes back empty in this stub, since the field starts as a new
     * list after super(in); the SDK restores its settings from the parcel.
     */
    protected UiConfigFilter(Parcel in) {
        super(in);
    }

    private final DataSourceIdItemList<AbstractIdItem> filterList = new DataSourceIdItemList<>();

    public UiConfigFilter setFilterList(List<? extends AbstractIdItem> filters) {
        filterList.set(filters);
        return this;
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
