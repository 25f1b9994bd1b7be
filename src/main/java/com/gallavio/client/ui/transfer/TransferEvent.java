/*
 * Event describing a transfer step: its Type (start, progress or end), the item involved and its
 * progress. Fields are final and public.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.controller.ItemInfo;
import com.gallavio.client.engine.Progress;

public class TransferEvent {

    public final Type type;
    public final ItemInfo itemInfo;
    public final Progress progress;

    public TransferEvent(Type type, ItemInfo itemInfo, Progress progress) {
        this.type = type;
        this.itemInfo = itemInfo;
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "TransferEvent{"
                + "type=" + type
                + ", itemInfo=" + itemInfo
                + ", progress=" + progress
                + '}';
    }

    /**
     * Requires exactly the same class, so a subclass instance never equals a TransferEvent. Fields
     * are compared null-aware.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransferEvent that = (TransferEvent) o;

        if (type != that.type) return false;
        if (itemInfo != null ? !itemInfo.equals(that.itemInfo) : that.itemInfo != null)
            return false;
        return progress != null ?
                progress.equals(that.progress) :
                that.progress == null;
    }

    /**
     * Combines the type, item and progress hashes with multiplier 31, using 0 for null, so equal
     * events hash equally.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (itemInfo != null ? itemInfo.hashCode() : 0);
        result = 31 * result + (progress != null ? progress.hashCode() : 0);
        return result;
    }

    /**
     * Stage of the transfer that the event reports.
     */
    public enum Type {
        START,
        PROGRESS,
        END
    }
}
