// Stand-in for the photo editor SDK (img.ly): BrushSettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Unlike the SDK class, this one stores no brush values and sends none of these events.
 */
public class BrushSettings extends Settings<BrushSettings.Event> {
    public static final Creator<BrushSettings> CREATOR = new Creator<BrushSettings>() {
        @Override
        public BrushSettings createFromParcel(Parcel in) {
            return new BrushSettings(in);
        }

        @Override
        public BrushSettings[] newArray(int size) {
            return new BrushSettings[size];
        }
    };

    public BrushSettings() {
        super(Event.class);
    }

    protected BrushSettings(Parcel in) {
        super(in);
    }

    public enum Event {
        STATE_REVERTED,
        SIZE,
        COLOR,
        HARDNESS,
        EDIT_MODE
    }
}
