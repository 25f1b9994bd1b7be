// Stand-in for the photo editor SDK (img.ly) event call interface HistoryState_UNDO.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_HistoryState_UNDO {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
