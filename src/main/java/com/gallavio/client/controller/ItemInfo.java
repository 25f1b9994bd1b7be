/*
 * Value pair of an item id and its refreshable plugin. InfoBarController uses it to ask the
 * transfer monitors for an item's events. Equality and hashing cover both fields and accept nulls,
 * and NO_ITEM_INFO holds id 0 with no plugin.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;

public class ItemInfo {
    public final static ItemInfo NO_ITEM_INFO = new ItemInfo(0L, null);

    public final Long itemId;
    public final RefreshablePlugin refreshablePlugin;

    public ItemInfo(Long itemId, RefreshablePlugin refreshablePlugin) {
        this.itemId = itemId;
        this.refreshablePlugin = refreshablePlugin;
    }

    @Override
    public String toString() {
        return "ItemInfo{" +
                "itemId=" + itemId +
                ", refreshablePlugin=" + refreshablePlugin +
                '}';
    }

    public static ItemInfo from(Long itemId, RefreshablePlugin refreshablePlugin) {
        return new ItemInfo(itemId, refreshablePlugin);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals an ItemInfo.
        if (o == null || getClass() != o.getClass()) return false;
        ItemInfo itemInfo = (ItemInfo) o;
        if (itemId != null ? !itemId.equals(itemInfo.itemId) : itemInfo.itemId != null) return false;
        return refreshablePlugin != null ? refreshablePlugin.equals(itemInfo.refreshablePlugin) : itemInfo.refreshablePlugin == null;

    }

    @Override
    public int hashCode() {
        int result = itemId != null ? itemId.hashCode() : 0;
        // The usual 31 multiplier mixes the plugin hash into the id hash, matching what equals
        // compares.
        result = 31 * result + (refreshablePlugin != null ? refreshablePlugin.hashCode() : 0);
        return result;
    }
}
