// Stand-in for the photo editor SDK (img.ly) event call interface UiConfigMainMenu_CONFIG_DIRTY.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_UiConfigMainMenu_CONFIG_DIRTY {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
