package com.gallavio.client.collection;

import java.util.HashMap;
import java.util.Map;

/**
 * This class allows to provide and access a specific collection.
 * It is used as a mediator that allows to clear, register
 * and retrieve the current collection.
 */
public class CollectionProvider {
    /**
     * Ids only ever increase, so an id from a cleared collection never matches a later one.
     */
    private static long collectionsCounter = 0;
    private static final Map<Long, Collection> collections = new HashMap<>();

    /**
     * Returns null for an unknown or cleared id.
     */
    public static Collection getCollection(Long collectionId) {
        return collections.get(collectionId);
    }

    /**
     * Only one collection is held at a time; registering a new one drops any previous one.
     */
    public static long clearAndRegisterNewCollection(Collection collection) {
        clear();
        long newCollectionId = getNextCollectionId();
        collections.put(newCollectionId, collection);
        return newCollectionId;
    }

    public static void clear() {
        collections.clear();
    }

    private static long getNextCollectionId() {
        return collectionsCounter++;
    }
}
