// Stand-in for the photo editor SDK (img.ly) event call interface ImageStickerLayerSettings_FLIP_VERTICAL.
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;

public interface $EventCall_ImageStickerLayerSettings_FLIP_VERTICAL {
    /** No event set of this stand-in listens for this event, so the call does nothing. */
    EventCall CALL_INTERFACE = eventSet -> { };
}
