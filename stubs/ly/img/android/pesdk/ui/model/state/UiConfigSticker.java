// Stand-in for the photo editor SDK (img.ly): UiConfigSticker.
package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigSticker extends Settings<UiConfigSticker.Event> {
    public static final Creator<UiConfigSticker> CREATOR = new Creator<UiConfigSticker>() {
        @Override
        public UiConfigSticker createFromParcel(Parcel in) {
            return new UiConfigSticker(in);
        }

        @Override
        public UiConfigSticker[] newArray(int size) {
            return new UiConfigSticker[size];
        }
    };

    public UiConfigSticker() {
        super(Event.class);
    }

    /**
     * Through CREATOR, stickerLists comes back empty in this stub, since the field starts as a new
     * list after super(in); the SDK restores its settings from the parcel.
     */
    protected UiConfigSticker(Parcel in) {
        super(in);
    }

    private final List<StickerCategoryItem> stickerLists = new ArrayList<>();

    public UiConfigSticker setStickerLists(List<StickerCategoryItem> categories) {
        stickerLists.clear();
        stickerLists.addAll(categories);
        return this;
    }

    public enum Event {
        STATE_REVERTED
    }
}
