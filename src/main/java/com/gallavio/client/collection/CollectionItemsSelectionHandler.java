/*
 * Tracks selected collection positions and decides what a tap does. A click opens the item through
 * the previewer, if one is set, unless multi-select is on, where it toggles the item's selection;
 * a long click turns multi-select on and selects the item if needed. Every selection change calls
 * selectedItemsChanged, which subclasses override to react.
 */
package com.gallavio.client.collection;

import com.gallavio.client.ui.view.ThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class CollectionItemsSelectionHandler {

    private boolean multiSelectEnabled = false;
    /**
     * Positions as boxed Integers; getSelectedItems returns this very list, so callers see live
     * state.
     */
    private final List<Integer> selectedItems = new ArrayList<>();
    private final Collection collection;
    private final CollectionItemPreviewer collectionItemPreviewer;

    public CollectionItemsSelectionHandler(Collection collection, CollectionItemPreviewer collectionItemPreviewer) {
        this.collection = collection;
        this.collectionItemPreviewer = collectionItemPreviewer;
    }

    public void onItemClick(int position, ThumbnailView view) {
        if (isMultiSelectEnabled()) {
            setItemSelected(position, view, !isItemSelected(position));
        } else {
            openItem(position);
        }
    }

    public void onItemLongClick(int position, ThumbnailView view) {
        if (!isMultiSelectEnabled()) {
            setMultiSelectEnabled(true);
        }
        if (!isItemSelected(position)) {
            setItemSelected(position, view, true);
        }
    }

    /**
     * Skips positions already present to avoid duplicates, and leaves ThumbnailViews untouched,
     * unlike setItemSelected.
     */
    public void selectAll() {
        for (int position = 0; position < collection.getItemsCount(); position++) {
            if (!selectedItems.contains(position)) {
                selectedItems.add(position);
            }
        }
        selectedItemsChanged();
    }

    /**
     * Multi-select mode stays as it is.
     */
    public void deselectAll() {
        selectedItems.clear();
        selectedItemsChanged();
    }

    public List<Integer> getSelectedItems() {
        return selectedItems;
    }

    public boolean isItemSelected(int position) {
        return selectedItems.contains(position);
    }

    public int getSelectedItemsCount() {
        return selectedItems.size();
    }

    public void setMultiSelectEnabled(boolean multiSelectEnabled) {
        this.multiSelectEnabled = multiSelectEnabled;
    }

    private void openItem(int position) {
        if (collectionItemPreviewer != null) {
            collectionItemPreviewer.openCollectionItem(position);
        }
    }

    public boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    protected void setItemSelected(int position, ThumbnailView view, boolean selected) {
        view.setItemSelected(selected);
        if (selected) {
            selectedItems.add(position);
        } else {
            // The cast selects remove(Object); remove(int) would treat position as an index, e.g.
            // position 5 in a two-entry list would throw.
            selectedItems.remove((Integer)position);
        }
        selectedItemsChanged();
    }

    protected void selectedItemsChanged() {
        // Do nothing, can be overridden to perform some notification
    }
}
