// Stand-in for the photo editor SDK (img.ly): FrameSettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Unlike the SDK class, this one stores no frame, scale or opacity, and nothing in it sends these
 * events.
 */
public class FrameSettings extends Settings<FrameSettings.Event> {
    public static final Creator<FrameSettings> CREATOR = new Creator<FrameSettings>() {
        @Override
        public FrameSettings createFromParcel(Parcel in) {
            return new FrameSettings(in);
        }

        @Override
        public FrameSettings[] newArray(int size) {
            return new FrameSettings[size];
        }
    };

    public FrameSettings() {
        super(Event.class);
    }

    protected FrameSettings(Parcel in) {
        super(in);
    }

    public enum Event {
        STATE_REVERTED,
        FRAME_CONFIG,
        FRAME_SCALE,
        FRAME_OPACITY
    }
}
