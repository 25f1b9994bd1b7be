package com.gallavio.client.ui;

/**
 * Item scrollable is a view that is able to scroll to an item
 * identified by its id
 * e.g. if the view is a list these is the id of the item
 * if the view is an image gallery this is the gallery id
 */
public interface ItemScrollable {

    /**
     * Scrolls to the specified item id
     * @param itemId the item id
     */
    void scrollToItem(long itemId);
}
