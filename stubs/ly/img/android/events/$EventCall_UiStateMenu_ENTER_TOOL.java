// Stand-in for the photo editor SDK (img.ly) event call interface UiStateMenu_ENTER_TOOL.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_UiStateMenu_ENTER_TOOL {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
