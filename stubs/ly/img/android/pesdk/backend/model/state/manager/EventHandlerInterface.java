// Stand-in for the photo editor SDK (img.ly): EventHandlerInterface.
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.HashMap;

/** The generated event table of an app or SDK module. */
public interface EventHandlerInterface {
    HashMap<String, Integer> getIdMap();

    void register(Object object);

    void unregister(Object object);

    void onStateChangeEvent(int eventId);

    int getObserverOffset(Class observerClass);

    void init(SettingsHolderInterface settingsHolder);
}
