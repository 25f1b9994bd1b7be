// Stand-in for the photo editor SDK (img.ly): EventSetInterface.
package ly.img.android.pesdk.backend.model;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/** The generated set of listeners of one class, bound to a state handler. */
public interface EventSetInterface {
    void setHandler(StateHandler stateHandler, boolean[] initStates);

    void add(Object listener);

    void remove(Object listener);
}
