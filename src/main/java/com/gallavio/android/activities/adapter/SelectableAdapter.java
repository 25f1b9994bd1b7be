package com.gallavio.android.activities.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps selection by item id rather than position, so selection follows items when positions
 * shift.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "SelectableAdapter";

    /**
     * The TreeSet keeps ids sorted, so getSelectedItemsIds returns them in ascending order.
     */
    private Set<Long> selectedItemsIds = new TreeSet<>();

    /**
     * Checks if the position corresponding to the check box has a state checked.
     * @param pos the position of the item that contains the configured check box.
     * @return true if the item contained at pos is selected and false otherwise.
     */
    public boolean isSelectedPosition(int pos) {
        // Only meaningful when getItemId returns stable ids for positions.
        return getSelectedItemsIds().contains(getItemId(pos));
    }

    /**
     * Toggle the selection of the position corresponding to the check box.
     * @param pos the position whose selection will be toggled.
     */
    public void toggleSelectionByPosition(int pos) {
        long itemId = getItemId(pos);
        if (selectedItemsIds.contains(itemId)) {
            selectedItemsIds.remove(itemId);
        } else {
            selectedItemsIds.add(itemId);
        }
        notifyItemChanged(pos);
    }

    /**
     * Checks if the item corresponding to the check box has its ID checked.
     * @param itemId the ID of the item that contains the configured check box.
     * @return true if the item with itemId is selected and false otherwise.
     */
    public boolean isSelectedId(long itemId) {
        return getSelectedItemsIds().contains(itemId);
    }

    /**
     * Toggle the selection of the ID corresponding to the check box.
     * @param itemId the ID whose selection will be toggled.
     */
    public void toggleSelectionById(long itemId) {
        if (selectedItemsIds.contains(itemId)) {
            selectedItemsIds.remove(itemId);
        } else {
            selectedItemsIds.add(itemId);
        }
        // Unknown ids still toggle but trigger no redraw.
        int position = findPositionOfItem(itemId);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Remove all checked check boxes.
     */
    public void clearSelection() {
        // Takes a copy before clearing so the notified positions match the ids that were selected.
        List<Long> changeIds = getSelectedItemsIds();
        for (Long itemId : changeIds) {
            int position = findPositionOfItem(itemId);
            if (position>=0) {
                notifyItemChanged(position);
            }
        }
        selectedItemsIds.clear();
    }

    /**
     * Look through adapter's items and get the one that contains the item with id equal to the
     * itemId passed as parameter.
     *
     * This method is needed because {@code notifyItemChanged(int)} requires adapter item position
     * instead of item id.
     *
     * @param itemId The id of the corresponding item
     * @return the position of the corresponding item or {@code -1} if id is not found.
     */
    private int findPositionOfItem(long itemId) {
        // Linear scan over every position, costing O(n) per lookup.
        int itemsCount = getItemCount();
        for (int i = 0; i < itemsCount; i++) {
            if (getItemId(i) == itemId) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Gets the actual number of items checked.
     * @return an int value specifying the count.
     */
    public int getSelectedItemCount() {
        return selectedItemsIds.size();
    }

    /**
     * Get the IDs of all selected items.
     * @return a List of the selected IDs.
     */
    public List<Long> getSelectedItemsIds() {
        // Returns a copy; changing it leaves the selection as it is.
        List<Long> items = new ArrayList<>(selectedItemsIds.size());
        items.addAll(selectedItemsIds);

        return items;
    }
}
