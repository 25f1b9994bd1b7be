// Stand-in for the photo editor SDK (img.ly): UiConfigFrame.
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigFrame extends Settings<UiConfigFrame.Event> {
    public static final Creator<UiConfigFrame> CREATOR = new Creator<UiConfigFrame>() {
        @Override
        public UiConfigFrame createFromParcel(Parcel in) {
            return new UiConfigFrame(in);
        }

        @Override
        public UiConfigFrame[] newArray(int size) {
            return new UiConfigFrame[size];
        }
    };

    public UiConfigFrame() {
        super(Event.class);
    }

    /**
     * Through CREATOR, frameList comes back empty in this stub, since the field starts as a new
     * list after super(in); the SDK restores its settings from the parcel.
     */
    protected UiConfigFrame(Parcel in) {
        super(in);
    }

    private final DataSourceIdItemList<FrameItem> frameList = new DataSourceIdItemList<>();

    public UiConfigFrame setFrameList(List<? extends FrameItem> frames) {
        frameList.set(frames);
        return this;
    }

    public DataSourceIdItemList<FrameItem> getFrameList() {
        return frameList;
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
