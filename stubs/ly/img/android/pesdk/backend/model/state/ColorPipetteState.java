// Stand-in for the photo editor SDK (img.ly): ColorPipetteState.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

/**
 * This stub sends none of these events.
 */
public class ColorPipetteState extends StateObservable<ColorPipetteState.Event> {
    public ColorPipetteState() {
        super(Event.class);
    }

    public enum Event {
        STATE_REVERTED,
        POSITION,
        COLOR,
        SMOOTH_COLOR
    }
}
