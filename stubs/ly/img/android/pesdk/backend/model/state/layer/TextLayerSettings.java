// Stand-in for the photo editor SDK (img.ly): TextLayerSettings.
package ly.img.android.pesdk.backend.model.state.layer;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Unlike the SDK class, this one stores no text, position or size, and nothing in it sends these
 * events.
 */
public class TextLayerSettings extends Settings<TextLayerSettings.Event> {
    public static final Creator<TextLayerSettings> CREATOR = new Creator<TextLayerSettings>() {
        @Override
        public TextLayerSettings createFromParcel(Parcel in) {
            return new TextLayerSettings(in);
        }

        @Override
        public TextLayerSettings[] newArray(int size) {
            return new TextLayerSettings[size];
        }
    };

    public TextLayerSettings() {
        super(Event.class);
    }

    protected TextLayerSettings(Parcel in) {
        super(in);
    }

    public enum Event {
        STATE_REVERTED,
        CONFIG,
        POSITION,
        TEXT_SIZE,
        EDIT_MODE,
        COLOR_FILTER,
        FLIP_VERTICAL,
        FLIP_HORIZONTAL,
        PLACEMENT_INVALID,
        BOUNDING_BOX
    }
}
