package com.gallavio.androidsync;

import com.gallavio.androidsync.events.$EventAccessorMap;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;

/**
 * Routes editor events to registered listeners: registers and unregisters objects,
 * dispatches state change events and maps classes to observer offsets.
 */
public class PESDKEvents implements EventHandlerInterface {
    private boolean[] initStates;
    private EventCaller eventCallerList[];
    private EventCaller eventCallerMainThreadList[];
    public HashMap<String, Integer> idMap = new HashMap<>();
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();
    protected Lock eventAccessorLock = new ReentrantLock();

    @Override
    public HashMap<String, Integer> getIdMap() {
        return idMap;
    }

    @Override
    public void register(Object of) {
        // The cache lookup runs without the lock, so it can race with the put below; the lock only
        // guards creating and storing a new accessor set.
        EventSetInterface eventSet = eventAccessors.get(of.getClass());
        if (eventSet == null) {
            eventAccessorLock.lock();
            Class<?> ofClass = of.getClass();
            // Walk up the class hierarchy until an accessor class is found
            Class esClass = $EventAccessorMap.classAccessorsMap.get(ofClass);
            // The first lookup uses the object's own class; each pass then moves to the superclass
            // and looks that up. The loop stops at Object, or at null when the hierarchy runs out.
            while (esClass == null) {
                ofClass = ofClass.getSuperclass();
                esClass = $EventAccessorMap.classAccessorsMap.get(ofClass);
                if (ofClass == null || ofClass == Object.class) {
                    break;
                }
            }
            // The lock is released on this early return too. Objects whose hierarchy has no
            // accessor class are ignored without error.
            if (esClass == null) {
                eventAccessorLock.unlock();
                return;
            }
            // If newInstance throws, eventSet stays null, and addToCallerLists and the add call
            // below then receive a null set.
            try {
                eventSet = (EventSetInterface) esClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            addToCallerLists(eventSet);

            // The cache key is the accessor class, while the lookup above uses the registered
            // object's class. A subclass instance therefore misses the cache on every register and
            // builds a new accessor set each time.
            eventAccessors.put(esClass, eventSet);
            eventAccessorLock.unlock();
        }
        eventSet.add(of);
    }

    @Override
    public void unregister(Object of) {
        Class<?> ofClass = of.getClass();
        // This lookup reads a different accessor map from the one register uses, so the accessor
        // class found here can differ from the one stored at registration.
        Class esClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(ofClass);
        while (esClass == null) {
            ofClass = ofClass.getSuperclass();
            esClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(ofClass);
            if (ofClass == null || ofClass == Object.class) {
                break;
            }
        }
        // The lock covers only the cache read. The remove below runs outside it.
        eventAccessorLock.lock();
        EventSetInterface eventSet = eventAccessors.get(esClass);
        eventAccessorLock.unlock();

        // Unregistering an object that was never registered, or that has no accessor class, does
        // nothing.
        if (eventSet != null) {
            eventSet.remove(of);
        }
    }

    /**
     * The id indexes initStates and both caller arrays directly, so it must be below all three
     * array lengths. The callers that run on the main thread are invoked after the others.
     */
    @Override
    public void onStateChangeEvent(int id) {
        // The flag is set before any callers run, so a listener that reads initStates during
        // dispatch already sees this id as fired.
        initStates[id] = true;
        EventCaller callerList = eventCallerList[id];
        EventCaller callerMainThreadList = eventCallerMainThreadList[id];
        if (callerList != null) {
            callerList.callAll();
        }
        if (callerMainThreadList != null) {
            callerMainThreadList.callAll();
        }
    }

    /**
     * Returns the fixed offset of a state class's events in the observer id space, or -1 when the
     * class is not known. The checks use isAssignableFrom, so subclasses get their parent's
     * offset, and the first matching branch wins. Any new class that extends one already listed
     * must be placed above its parent.
     */
    @Override
    public int getObserverOffset(Class cls) {
        if (AssetConfig.class.isAssignableFrom(cls)) {
            return 0;
        } else if (ColorAdjustmentSettings.class.isAssignableFrom(cls)) {
            return 22;
        } else if (UiConfigTheme.class.isAssignableFrom(cls)) {
            return 164;
        } else if (TransformSettings.class.isAssignableFrom(cls)) {
            return 135;
        } else if (OverlaySettings.class.isAssignableFrom(cls)) {
            return 100;
        } else if (FilterSettings.class.isAssignableFrom(cls)) {
            return 63;
        } else if (UiState.class.isAssignableFrom(cls)) {
            return 166;
        } else if (EditorShowState.class.isAssignableFrom(cls)) {
            return 48;
        } else if (EditorSaveSettings.class.isAssignableFrom(cls)) {
            return 44;
        } else if (UiConfigOverlay.class.isAssignableFrom(cls)) {
            return 157;
        } else if (LayerListSettings.class.isAssignableFrom(cls)) {
            return 91;
        } else if (ProgressState.class.isAssignableFrom(cls)) {
            return 106;
        } else if (UiConfigSticker.class.isAssignableFrom(cls)) {
            return 159;
        } else if (HistoryState.class.isAssignableFrom(cls)) {
            return 75;
        } else if (UiConfigFilter.class.isAssignableFrom(cls)) {
            return 149;
        } else if (UiConfigFocus.class.isAssignableFrom(cls)) {
            return 151;
        } else if (FrameSettings.class.isAssignableFrom(cls)) {
            return 71;
        } else if (UiConfigText.class.isAssignableFrom(cls)) {
            return 160;
        } else if (ColorPipetteState.class.isAssignableFrom(cls)) {
            return 35;
        } else if (UiConfigAspect.class.isAssignableFrom(cls)) {
            return 145;
        } else if (EditorLoadSettings.class.isAssignableFrom(cls)) {
            return 39;
        } else if (UiConfigFrame.class.isAssignableFrom(cls)) {
            return 153;
        } else if (TextDesignLayerSettings.class.isAssignableFrom(cls)) {
            return 112;
        } else if (UiConfigMainMenu.class.isAssignableFrom(cls)) {
            return 155;
        } else if (UiStateSticker.class.isAssignableFrom(cls)) {
            return 181;
        } else if (UiConfigBrush.class.isAssignableFrom(cls)) {
            return 147;
        } else if (BrushSettings.class.isAssignableFrom(cls)) {
            return 2;
        } else if (FocusSettings.class.isAssignableFrom(cls)) {
            return 66;
        } else if (UiConfigAdjustment.class.isAssignableFrom(cls)) {
            return 143;
        } else if (UiConfigTextDesign.class.isAssignableFrom(cls)) {
            return 162;
        } else if (CameraSettings.class.isAssignableFrom(cls)) {
            return 7;
        } else if (TextLayerSettings.class.isAssignableFrom(cls)) {
            return 125;
        } else if (CameraState.class.isAssignableFrom(cls)) {
            return 11;
        } else if (UiStateMenu.class.isAssignableFrom(cls)) {
            return 168;
        } else if (ImageStickerLayerSettings.class.isAssignableFrom(cls)) {
            return 81;
        }
        // Classes that match none of the branches above get -1, meaning no offset.
        return -1;
    }

}
