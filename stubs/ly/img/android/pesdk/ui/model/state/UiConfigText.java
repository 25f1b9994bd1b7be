// Stand-in for the photo editor SDK (img.ly): UiConfigText.
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigText extends Settings<UiConfigText.Event> {
    public static final Creator<UiConfigText> CREATOR = new Creator<UiConfigText>() {
        @Override
        public UiConfigText createFromParcel(Parcel in) {
            return new UiConfigText(in);
        }

        @Override
        public UiConfigText[] newArray(int size) {
            return new UiConfigText[size];
        }
    };

    public UiConfigText() {
        super(Event.class);
    }

    /**
     * Through CREATOR, fontList comes back empty in this stub, since the field starts as a new
     * list after super(in), so getDefaultFontId then throws; the SDK restores its settings from
     * the parcel.
     */
    protected UiConfigText(Parcel in) {
        super(in);
    }

    private final DataSourceIdItemList<AbstractIdItem> fontList = new DataSourceIdItemList<>();

    public UiConfigText setFontList(List<? extends AbstractIdItem> fonts) {
        fontList.set(fonts);
        return this;
    }

    /** The first font of the list. */
    public String getDefaultFontId() {
        if (fontList.isEmpty()) {
            throw new RuntimeException("The UiConfigText.fontList is empty, please provide at minimum one font");
        }
        return fontList.get(0).getId();
    }

    public Paint.Align getDefaultTextAlignment() {
        return Paint.Align.CENTER;
    }

    public int getDefaultTextColor() {
        return Color.WHITE;
    }

    public int getDefaultTextBackgroundColor() {
        return Color.TRANSPARENT;
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
