// Stand-in for the photo editor SDK (img.ly): CameraSettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * No camera settings are stored here, and nothing in this class sends these events.
 */
public class CameraSettings extends Settings<CameraSettings.Event> {
    public static final Creator<CameraSettings> CREATOR = new Creator<CameraSettings>() {
        @Override
        public CameraSettings createFromParcel(Parcel in) {
            return new CameraSettings(in);
        }

        @Override
        public CameraSettings[] newArray(int size) {
            return new CameraSettings[size];
        }
    };

    public CameraSettings() {
        super(Event.class);
    }

    protected CameraSettings(Parcel in) {
        super(in);
    }

    public enum Event {
        OUTPUT_PATH,
        BACKGROUND_COLOR,
        CAMERA_ROLL_INTENT,
        STATE_REVERTED
    }
}
