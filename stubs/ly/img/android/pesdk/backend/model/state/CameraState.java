// Stand-in for the photo editor SDK (img.ly): CameraState.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

/**
 * Nothing in this stub sends these camera events.
 */
public class CameraState extends StateObservable<CameraState.Event> {
    public CameraState() {
        super(Event.class);
    }

    public enum Event {
        IS_READY,
        FILTER_PANEL_OPEN,
        FILTER_PANEL_CLOSE,
        FLASH_MODE,
        HDR_MODE,
        CAMERA_FACE_SWITCH,
        PICTURE_TAKE,
        PICTURE_TAKEN,
        PHOTO_ROLL_OPEN,
        PHOTO_ROLL_CANCELED,
        STATE_REVERTED
    }
}
