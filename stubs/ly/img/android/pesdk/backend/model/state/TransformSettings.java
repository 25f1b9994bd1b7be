// Stand-in for the photo editor SDK (img.ly): TransformSettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class TransformSettings extends Settings<TransformSettings.Event> {
    public static final Creator<TransformSettings> CREATOR = new Creator<TransformSettings>() {
        @Override
        public TransformSettings createFromParcel(Parcel in) {
            return new TransformSettings(in);
        }

        @Override
        public TransformSettings[] newArray(int size) {
            return new TransformSettings[size];
        }
    };

    public TransformSettings() {
        super(Event.class);
    }

    protected TransformSettings(Parcel in) {
        super(in);
    }

    private boolean horizontalFlipped = false;

    /**
     * Always false here, since nothing in this stub sets the flag; in the SDK it follows the
     * horizontal flip made in the crop tool.
     */
    public boolean isHorizontalFlipped() {
        return horizontalFlipped;
    }

    public enum Event {
        STATE_REVERTED,
        ASPECT,
        CROP_RECT,
        ROTATION,
        ORIENTATION,
        ORIENTATION_OFFSET,
        HORIZONTAL_FLIP,
        CROP_RECT_TRANSLATE
    }
}
