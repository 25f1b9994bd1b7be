// Stand-in for the photo editor SDK (img.ly): EventListenerInterface.
package ly.img.android.pesdk.backend.model.state.manager;

/** Listener called with each event a state model sends. */
public interface EventListenerInterface<E> {
    void onStateChangeEvent(E event);
}
