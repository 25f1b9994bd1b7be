// Stand-in for the photo editor SDK (img.ly): ImageStickerLayerSettings.
package ly.img.android.pesdk.backend.model.state.layer;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Unlike the SDK class, this one stores no sticker, position or colors, and nothing in it sends
 * these events.
 */
public class ImageStickerLayerSettings extends Settings<ImageStickerLayerSettings.Event> {
    public static final Creator<ImageStickerLayerSettings> CREATOR = new Creator<ImageStickerLayerSettings>() {
        @Override
        public ImageStickerLayerSettings createFromParcel(Parcel in) {
            return new ImageStickerLayerSettings(in);
        }

        @Override
        public ImageStickerLayerSettings[] newArray(int size) {
            return new ImageStickerLayerSettings[size];
        }
    };

    public ImageStickerLayerSettings() {
        super(Event.class);
    }

    protected ImageStickerLayerSettings(Parcel in) {
        super(in);
    }

    public enum Event {
        STATE_REVERTED,
        CONFIG,
        POSITION,
        EDIT_MODE,
        INK_COLOR,
        TINT_COLOR,
        COLOR_FILTER,
        FLIP_VERTICAL,
        FLIP_HORIZONTAL,
        PLACEMENT_INVALID
    }
}
