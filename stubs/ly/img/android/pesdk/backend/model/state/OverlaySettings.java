// Stand-in for the photo editor SDK (img.ly): OverlaySettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Unlike the SDK class, this one stores no overlay values, and nothing in it sends these events.
 */
public class OverlaySettings extends Settings<OverlaySettings.Event> {
    public static final Creator<OverlaySettings> CREATOR = new Creator<OverlaySettings>() {
        @Override
        public OverlaySettings createFromParcel(Parcel in) {
            return new OverlaySettings(in);
        }

        @Override
        public OverlaySettings[] newArray(int size) {
            return new OverlaySettings[size];
        }
    };

    public OverlaySettings() {
        super(Event.class);
    }

    protected OverlaySettings(Parcel in) {
        super(in);
    }

    public enum Event {
        STATE_REVERTED,
        BACKDROP,
        BLEND_MODE,
        INTENSITY,
        POSITION,
        PLACEMENT_INVALID
    }
}
