// Stand-in for the photo editor SDK (img.ly): StateHandler.
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.HashMap;

/** Holds the state models of one editor session, each created on first use and bound to it. */
public class StateHandler implements SettingsHolderInterface {
    private final HashMap<Class<?>, StateObservable> models = new HashMap<>();

    public synchronized <T extends StateObservable> T getStateModel(Class<T> stateClass) {
        StateObservable model = models.get(stateClass);
        if (model == null) {
            try {
                model = stateClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create state model " + stateClass.getName(), e);
            }
            models.put(stateClass, model);
            model.onBind(this);
        }
        return stateClass.cast(model);
    }

    /** Returns null when the class is not present or is not of the wanted type. */
    public <T> T getStateModel(String className, Class<T> type) {
        try {
            Class<?> cls = Class.forName(className);
            if (StateObservable.class.isAssignableFrom(cls) && type.isAssignableFrom(cls)) {
                return type.cast(getStateModel((Class<? extends StateObservable>) cls));
            }
        } catch (ClassNotFoundException ignored) {
            // The module is not part of this build.
        }
        return null;
    }

    @Override
    public <T extends Settings> T getSettingsModel(Class<T> settingsClass) {
        return getStateModel(settingsClass);
    }

    /** Id of a named UI element; the stand-in has no UI, so there is none (-1). */
    public int findId(String name) {
        return -1;
    }
}
