// Stand-in for the photo editor SDK (img.ly) event call interface FrameSettings_FRAME_OPACITY.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_FrameSettings_FRAME_OPACITY {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
