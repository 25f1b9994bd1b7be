package com.gallavio.client.collection;

/**
 * Preview the collection item at the specified position
 */
public interface CollectionItemPreviewer {

    /**
     * Open the item at the specified position in a previewer
     * @param position
     */
    void openCollectionItem(int position);
}
