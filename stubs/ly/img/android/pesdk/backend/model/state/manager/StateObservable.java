// Stand-in for the photo editor SDK (img.ly): StateObservable.
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.concurrent.CopyOnWriteArrayList;

/** A state model: bound to a state handler, it tells its listeners about its events. */
public abstract class StateObservable<E extends Enum> {
    private final CopyOnWriteArrayList<Object> callbacks = new CopyOnWriteArrayList<>();
    private StateHandler stateHandler;
    protected SettingsHolderInterface settingsHolder;

    public StateObservable() {
    }

    public StateObservable(Class<? extends Enum> eventClass) {
    }

    protected void onBind(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
        this.settingsHolder = stateHandler;
    }

    public boolean hasStateHandler() {
        return stateHandler != null;
    }

    public StateHandler getStateHandler() {
        if (stateHandler == null) {
            throw new StateUnbindedException();
        }
        return stateHandler;
    }

    public <T extends StateObservable> T getStateModel(Class<T> stateClass) {
        return getStateHandler().getStateModel(stateClass);
    }

    public <T extends Settings> T getSettingsModel(Class<T> settingsClass) {
        if (settingsHolder == null) {
            throw new StateUnbindedException();
        }
        return settingsHolder.getSettingsModel(settingsClass);
    }

    public void addCallback(Object callback) {
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(Object callback) {
        callbacks.remove(callback);
    }

    protected void notifyPropertyChanged(E event) {
        for (Object callback : callbacks) {
            if (callback instanceof EventListenerInterface) {
                ((EventListenerInterface) callback).onStateChangeEvent(event);
            }
        }
    }

    /** Thrown when a model that is not bound to a state handler is asked for another model. */
    public static class StateUnbindedException extends IllegalStateException {
        public StateUnbindedException() {
            super("This state model is not bound to a StateHandler");
        }
    }
}
