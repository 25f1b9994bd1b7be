// Stand-in for the photo editor SDK (img.ly): UiConfigFocus.
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigFocus extends Settings<UiConfigFocus.Event> {
    public static final Creator<UiConfigFocus> CREATOR = new Creator<UiConfigFocus>() {
        @Override
        public UiConfigFocus createFromParcel(Parcel in) {
            return new UiConfigFocus(in);
        }

        @Override
        public UiConfigFocus[] newArray(int size) {
            return new UiConfigFocus[size];
        }
    };

    public UiConfigFocus() {
        super(Event.class);
    }

    protected UiConfigFocus(Parcel in) {
        super(in);
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
