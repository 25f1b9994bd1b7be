// Stand-in for the photo editor SDK (img.ly): FocusSettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Unlike the SDK class, this one stores no focus values, and nothing in it sends these events.
 */
public class FocusSettings extends Settings<FocusSettings.Event> {
    public static final Creator<FocusSettings> CREATOR = new Creator<FocusSettings>() {
        @Override
        public FocusSettings createFromParcel(Parcel in) {
            return new FocusSettings(in);
        }

        @Override
        public FocusSettings[] newArray(int size) {
            return new FocusSettings[size];
        }
    };

    public FocusSettings() {
        super(Event.class);
    }

    protected FocusSettings(Parcel in) {
        super(in);
    }

    public enum Event {
        STATE_REVERTED,
        MODE,
        POSITION,
        GRADIENT_RADIUS,
        INTENSITY
    }
}
