package com.gallavio.client.controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;

/**
 * QueryResultProvider implementation that provides a QueryResult containing
 * data for a single stored item. The item is identified by its itemId and by
 * the id of the related refreshable plugin.
 * This class is Parcelable.
 */
public class SingleItemQueryResultProvider
extends AndroidQueryResultProvider {

    private final long itemId;
    private final int refreshableId;

    public SingleItemQueryResultProvider(ItemInfo info) {
        // The boxed itemId is unboxed, so a null itemId throws NullPointerException here.
        this(info.itemId.longValue(), info.refreshablePlugin.getId());
    }

    public SingleItemQueryResultProvider(long itemId, int refreshableId) {
        this.itemId = itemId;
        this.refreshableId = refreshableId;
    }

    public QueryResult provideQueryResult(Object queryHint) {
        try {
            Table metadataTable = Controller.getInstance().getRefreshablePluginManager()
                    .getRefreshablePlugin(refreshableId).getMetadataTable();

            // The metadata table is opened before it is queried and is not closed here.
            metadataTable.open();

            com.gallavio.storage.QueryFilter filter = metadataTable.createQueryFilter(new Long(itemId));
            QueryResult qr = metadataTable.query(filter);

            return qr;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected MediaOrderedView provide(Object hint) {
        // This provider gives no ordered view and always returns null.
        return null;
    }

    public Long getItemId() {
        return itemId;
    }

    // ------------------------------------------------------ Serialization data

    /**
     * Creator used to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public SingleItemQueryResultProvider createFromParcel(Parcel in) {
                return new SingleItemQueryResultProvider(in);
            }

            public SingleItemQueryResultProvider[] newArray(int size) {
                return new SingleItemQueryResultProvider[size];
            }
    };

    // ---------------------------------------------------------- Parcelable ---
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The itemId long comes before the refreshableId int, matching the read order in the
        // Parcel constructor.
        dest.writeLong(itemId);
        dest.writeInt(refreshableId);
    }

    /**
     * Recreates an instance from the given Parcel.
     */
    SingleItemQueryResultProvider(Parcel in) {
        // The superclass state is read first because writeToParcel writes it first; the reads must
        // mirror the write order exactly.
        super(in);

        itemId = in.readLong();
        refreshableId = in.readInt();
    }

}
