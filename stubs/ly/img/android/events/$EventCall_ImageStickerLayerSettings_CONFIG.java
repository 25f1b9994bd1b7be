// Stand-in for the photo editor SDK (img.ly) event call interface ImageStickerLayerSettings_CONFIG.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_ImageStickerLayerSettings_CONFIG {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
