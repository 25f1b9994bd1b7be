// Stand-in for the photo editor SDK (img.ly) event call interface HistoryState_HISTORY_LEVEL_LIST_CREATED.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
