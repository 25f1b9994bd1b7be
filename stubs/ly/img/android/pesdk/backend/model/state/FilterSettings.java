// Stand-in for the photo editor SDK (img.ly): FilterSettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Unlike the SDK class, this one stores no filter or intensity, and nothing in it sends these
 * events.
 */
public class FilterSettings extends Settings<FilterSettings.Event> {
    public static final Creator<FilterSettings> CREATOR = new Creator<FilterSettings>() {
        @Override
        public FilterSettings createFromParcel(Parcel in) {
            return new FilterSettings(in);
        }

        @Override
        public FilterSettings[] newArray(int size) {
            return new FilterSettings[size];
        }
    };

    public FilterSettings() {
        super(Event.class);
    }

    protected FilterSettings(Parcel in) {
        super(in);
    }

    public enum Event {
        STATE_REVERTED,
        FILTER,
        INTENSITY
    }
}
