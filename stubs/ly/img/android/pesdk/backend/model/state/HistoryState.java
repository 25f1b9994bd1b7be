// Stand-in for the photo editor SDK (img.ly): HistoryState.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

/**
 * This stub keeps no undo or redo history.
 */
public class HistoryState extends StateObservable<HistoryState.Event> {
    public HistoryState() {
        super(Event.class);
    }

    public enum Event {
        UNDO,
        REDO,
        HISTORY_LEVEL_LIST_CREATED,
        CURRENT_STATE_UPDATED,
        HISTORY_CREATED,
        STATE_REVERTED
    }
}
