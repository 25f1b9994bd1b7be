// Stand-in for the photo editor SDK (img.ly): EditorLoadSettings.
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Only the image source is kept, and SOURCE_IMAGE is the only event this class sends.
 */
public class EditorLoadSettings extends Settings<EditorLoadSettings.Event> {
    public static final Creator<EditorLoadSettings> CREATOR = new Creator<EditorLoadSettings>() {
        @Override
        public EditorLoadSettings createFromParcel(Parcel in) {
            return new EditorLoadSettings(in);
        }

        @Override
        public EditorLoadSettings[] newArray(int size) {
            return new EditorLoadSettings[size];
        }
    };

    public EditorLoadSettings() {
        super(Event.class);
    }

    protected EditorLoadSettings(Parcel in) {
        super(in);
    }

    private Uri imageSource;

    public EditorLoadSettings setImageSource(Uri imageSource) {
        this.imageSource = imageSource;
        notifyPropertyChanged(Event.SOURCE_IMAGE);
        return this;
    }

    public Uri getImageSource() {
        return imageSource;
    }

    public enum Event {
        STATE_REVERTED,
        SOURCE_IMAGE,
        SOURCE_IMAGE_INFO,
        PREVIEW_IMAGE_READY,
        IMAGE_IS_BROKEN
    }
}
