/*
 * Tracks which notification trigger types are discarded, with undo, a per-type check and a map of
 * each type's flag.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.NotificationTriggerFactory;

import java.util.HashMap;

public interface IDiscardedFeatureRepository {
    void discardFeature(NotificationTriggerFactory.Type type);

    void undoDiscard(NotificationTriggerFactory.Type type);

    HashMap<NotificationTriggerFactory.Type, Boolean> getDiscardedFeatures();

    boolean isFeatureDiscarded(NotificationTriggerFactory.Type type);
}
