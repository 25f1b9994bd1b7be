// Stand-in for the photo editor SDK (img.ly) event call interface EditorShowState_LAYER_TOUCH_START_MainThread.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
