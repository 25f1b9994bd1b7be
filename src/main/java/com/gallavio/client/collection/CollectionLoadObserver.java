/*
 * Notified when a collection load begins and when it ends with its result.
 */
package com.gallavio.client.collection;

public interface CollectionLoadObserver {

    void onLoadStarted();

    void onLoadCompleted(LoadCollectionResult loadCollectionResult);
}
