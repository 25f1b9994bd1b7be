/*
 * Summary of queued transfers: how many are pending, the first item, and whether any are blocked
 * or have failed. Fields are public and mutable, and equals and hashCode read all four. Changing a
 * field while the object sits in a hash-based collection therefore leaves it filed under its old
 * hash.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.controller.ItemInfo;

public class TransferPendingInfo {

    public int itemsCount;
    public ItemInfo firstItemInfo;
    public boolean hasBlockedItems;
    public boolean hasFailedItems;

    public TransferPendingInfo(int itemsCount, ItemInfo firstItemInfo, boolean hasBlockedItems, boolean hasFailedItems) {
        this.itemsCount = itemsCount;
        this.firstItemInfo = firstItemInfo;
        this.hasBlockedItems = hasBlockedItems;
        this.hasFailedItems = hasFailedItems;
    }

    /**
     * Matches only the exact same class. Primitive fields are compared first, then the first item,
     * null-aware.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransferPendingInfo that = (TransferPendingInfo) o;

        if (itemsCount != that.itemsCount) return false;
        if (hasBlockedItems != that.hasBlockedItems) return false;
        if (hasFailedItems != that.hasFailedItems) return false;
        return firstItemInfo != null ? firstItemInfo.equals(that.firstItemInfo) : that.firstItemInfo == null;
    }

    /**
     * Example: count 2, blocked true, failed false, no first item gives 2, then 31*2+1=63, then
     * 31*63=1953, then 31*1953=60543.
     */
    @Override
    public int hashCode() {
        int result = itemsCount;
        result = 31 * result + (hasBlockedItems ? 1 : 0);
        result = 31 * result + (hasFailedItems ? 1 : 0);
        result = 31 * result + (firstItemInfo != null ? firstItemInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TransferPendingInfo{" +
                "itemsCount=" + itemsCount +
                ", hasBlockedItems=" + hasBlockedItems +
                ", hasFailedItems=" + hasFailedItems +
                ", firstItemInfo=" + firstItemInfo +
                '}';
    }
}
