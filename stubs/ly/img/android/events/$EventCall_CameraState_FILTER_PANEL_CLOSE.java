// Stand-in for the photo editor SDK (img.ly) event call interface CameraState_FILTER_PANEL_CLOSE.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_CameraState_FILTER_PANEL_CLOSE {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
