// Stand-in for the photo editor SDK (img.ly): UiConfigAdjustment.
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigAdjustment extends Settings<UiConfigAdjustment.Event> {
    public static final Creator<UiConfigAdjustment> CREATOR = new Creator<UiConfigAdjustment>() {
        @Override
        public UiConfigAdjustment createFromParcel(Parcel in) {
            return new UiConfigAdjustment(in);
        }

        @Override
        public UiConfigAdjustment[] newArray(int size) {
            return new UiConfigAdjustment[size];
        }
    };

    public UiConfigAdjustment() {
        super(Event.class);
    }

    protected UiConfigAdjustment(Parcel in) {
        super(in);
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
