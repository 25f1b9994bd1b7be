// Stand-in for the photo editor SDK (img.ly): UiConfigBrush.
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigBrush extends Settings<UiConfigBrush.Event> {
    public static final Creator<UiConfigBrush> CREATOR = new Creator<UiConfigBrush>() {
        @Override
        public UiConfigBrush createFromParcel(Parcel in) {
            return new UiConfigBrush(in);
        }

        @Override
        public UiConfigBrush[] newArray(int size) {
            return new UiConfigBrush[size];
        }
    };

    public UiConfigBrush() {
        super(Event.class);
    }

    protected UiConfigBrush(Parcel in) {
        super(in);
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
