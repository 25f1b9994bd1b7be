// Stand-in for the photo editor SDK (img.ly): UiConfigAspect.
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigAspect extends Settings<UiConfigAspect.Event> {
    public static final Creator<UiConfigAspect> CREATOR = new Creator<UiConfigAspect>() {
        @Override
        public UiConfigAspect createFromParcel(Parcel in) {
            return new UiConfigAspect(in);
        }

        @Override
        public UiConfigAspect[] newArray(int size) {
            return new UiConfigAspect[size];
        }
    };

    public UiConfigAspect() {
        super(Event.class);
    }

    protected UiConfigAspect(Parcel in) {
        super(in);
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
