/*
 * Records, per notification trigger type, whether a feature was discarded, and persists the whole
 * map as JSON in the controller's Store under the key from getStoreName. The map is loaded when
 * the object is built and reloaded on each getDiscardedFeatures call, and every change writes the
 * full map back, so a subclass that overrides getStoreName keeps its own map.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.NotificationTriggerFactory;
import com.gallavio.client.controller.Store;
import com.gallavio.util.JsonParserImpl;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DiscardedFeatureRepository implements IDiscardedFeatureRepository {

    private static DiscardedFeatureRepository instance;

    /**
     * The Store is taken from the Controller singleton once, when the repository is built.
     */
    private Store mStore = Controller.getInstance().getStore();
    private HashMap<NotificationTriggerFactory.Type, Boolean> discardedFeatures = new HashMap<>();

    protected DiscardedFeatureRepository() {
        readDiscardedFeatures();
    }

    public static DiscardedFeatureRepository getInstance() {
        if (instance == null) {
            instance = new DiscardedFeatureRepository();
        }
        return instance;
    }

    @Override
    public void discardFeature(NotificationTriggerFactory.Type type) {
        discardedFeatures.put(type, true);
        writeDiscardFeatures();
    }

    @Override
    public void undoDiscard(NotificationTriggerFactory.Type type) {
        // An unknown type is left out and nothing is written; a known type stays in the map with
        // false instead of being removed.
        if (!discardedFeatures.containsKey(type)) {
            return;
        }
        discardedFeatures.put(type, false);
        writeDiscardFeatures();
    }

    @Override
    public boolean isFeatureDiscarded(NotificationTriggerFactory.Type type) {
        if (!discardedFeatures.containsKey(type)) {
            return false;
        }
        return discardedFeatures.get(type);
    }

    @Override
    public HashMap<NotificationTriggerFactory.Type, Boolean> getDiscardedFeatures(){
        // The returned map is the live field, replaced by each reload, not a copy.
        readDiscardedFeatures();
        return discardedFeatures;
    }

    public void clear() {
        discardedFeatures = new HashMap<>();
        writeDiscardFeatures();
    }

    protected String getStoreName() {
        return DiscardedFeatureRepository.class.getSimpleName() + "STORE_KEY";
    }

    protected final void writeDiscardFeatures() {
        mStore.put(getStoreName(), JsonParserImpl.getNewInstance().toJson(discardedFeatures));
    }

    protected final void readDiscardedFeatures() {
        String obj = mStore.get(getStoreName(), String.class, "");
        Type type = new TypeToken<HashMap<NotificationTriggerFactory.Type, Boolean>>(){}.getType();
        HashMap<NotificationTriggerFactory.Type, Boolean> storeObject = JsonParserImpl.getNewInstance().fromJson(obj, type);
        // When parsing yields null, the map already in memory is kept.
        if (storeObject != null) {
            discardedFeatures = storeObject;
        }
    }
}
