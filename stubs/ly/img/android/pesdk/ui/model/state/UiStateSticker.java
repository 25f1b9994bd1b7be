// Stand-in for the photo editor SDK (img.ly): UiStateSticker.
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

public class UiStateSticker extends StateObservable<UiStateSticker.Event> {
    public UiStateSticker() {
        super(Event.class);
    }

    public enum Event {
        SELECTED_CATEGORY_CHANGED,
        STATE_REVERTED
    }
}
