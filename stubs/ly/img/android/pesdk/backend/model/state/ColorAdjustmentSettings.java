// Stand-in for the photo editor SDK (img.ly): ColorAdjustmentSettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Unlike the SDK class, this one stores no adjustment values, and nothing in it sends these
 * events.
 */
public class ColorAdjustmentSettings extends Settings<ColorAdjustmentSettings.Event> {
    public static final Creator<ColorAdjustmentSettings> CREATOR = new Creator<ColorAdjustmentSettings>() {
        @Override
        public ColorAdjustmentSettings createFromParcel(Parcel in) {
            return new ColorAdjustmentSettings(in);
        }

        @Override
        public ColorAdjustmentSettings[] newArray(int size) {
            return new ColorAdjustmentSettings[size];
        }
    };

    public ColorAdjustmentSettings() {
        super(Event.class);
    }

    protected ColorAdjustmentSettings(Parcel in) {
        super(in);
    }

    public enum Event {
        STATE_REVERTED,
        PREVIEW_DIRTY,
        TEMPERATURE,
        SATURATION,
        BRIGHTNESS,
        HIGHLIGHT,
        CONTRAST,
        EXPOSURE,
        CLARITY,
        SHADOW,
        BLACKS,
        WHITES,
        GAMMA
    }
}
