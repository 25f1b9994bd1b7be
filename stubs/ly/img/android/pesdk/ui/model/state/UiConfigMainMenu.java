// Stand-in for the photo editor SDK (img.ly): UiConfigMainMenu.
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class UiConfigMainMenu extends Settings<UiConfigMainMenu.Event> {
    public static final Creator<UiConfigMainMenu> CREATOR = new Creator<UiConfigMainMenu>() {
        @Override
        public UiConfigMainMenu createFromParcel(Parcel in) {
            return new UiConfigMainMenu(in);
        }

        @Override
        public UiConfigMainMenu[] newArray(int size) {
            return new UiConfigMainMenu[size];
        }
    };

    public UiConfigMainMenu() {
        super(Event.class);
    }

    protected UiConfigMainMenu(Parcel in) {
        super(in);
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
