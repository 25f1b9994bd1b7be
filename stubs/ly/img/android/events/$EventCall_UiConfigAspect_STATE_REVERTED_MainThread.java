// Stand-in for the photo editor SDK (img.ly) event call interface UiConfigAspect_STATE_REVERTED_MainThread.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_UiConfigAspect_STATE_REVERTED_MainThread {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
