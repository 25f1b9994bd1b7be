// Stand-in for the photo editor SDK (img.ly): ProgressState.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

public class ProgressState extends StateObservable<ProgressState.Event> {
    public ProgressState() {
        super(Event.class);
    }

    private volatile boolean exportRunning = false;

    /** The stand-in editor never exports, so no export is ever running. */
    public boolean isExportRunning() {
        return exportRunning;
    }

    public enum Event {
        PREVIEW_BUSY,
        PREVIEW_IDLE,
        EXPORT_START,
        EXPORT_FINISH,
        EXPORT_PROGRESS,
        STATE_REVERTED
    }
}
