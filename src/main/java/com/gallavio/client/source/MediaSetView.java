/*
 * Gives the number of items and the item id at each index.
 */
package com.gallavio.client.source;

/**
 * An ordered set of items, given by their ids.
 */
public interface MediaSetView {

    int getCount();

    Long getItemAt(int index);
}
