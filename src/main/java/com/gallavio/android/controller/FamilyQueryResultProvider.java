/*
 * Base for family query result providers. provideQueryResult builds fresh family metadata and
 * members, asks the subclass for an ordered view, queries the _id and media_type columns with the
 * current search filter, and moves the resulting cursor to the current item id.
 */
package com.gallavio.android.controller;

import android.os.Parcel;

import com.gallavio.client.controller.AndroidQueryResultProvider;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.source.family.FamilyMembers;
import com.gallavio.client.source.family.FamilyOrderedView;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.platform.util.AndroidDataUtils;
import com.gallavio.storage.QueryResult;

public abstract class FamilyQueryResultProvider extends AndroidQueryResultProvider  {

    public FamilyQueryResultProvider(Parcel source) {
        super(source);
    }

    public FamilyQueryResultProvider() {
        super();
    }

    /**
     * Returns null; the result is built in provideQueryResult instead of through this view hook.
     */
    @Override
    protected MediaOrderedView provide(Object viewSupplier) {
        return null;
    }

    @Override
    public QueryResult provideQueryResult(Object viewSupplier) {
        FamilyItemsMetadata familyItemsMetadata = new FamilyItemsMetadata();
        FamilyMembers familyMembers = new FamilyMembers();
        FamilyOrderedView familyOrderedView = createFamilyOrderedView(familyItemsMetadata, familyMembers);

        QueryResult qr = familyOrderedView.getItems(new String[]{ "_id", "media_type" }, getSearchStringFilter());
        // The cast expects the ordered view to return a cursor-backed result; the cursor is moved
        // to the row whose _id column matches getItemId() before the result is returned.
        AndroidDataUtils.seekId(((CursorQueryResult)qr).getCursor(), getItemId(), "_id");
        return qr;
    }

    /**
     * Subclasses choose the concrete ordered view, such as the documents or the gallery variant.
     */
    protected abstract FamilyOrderedView createFamilyOrderedView(FamilyItemsMetadata familyItemsMetadata, FamilyMembers familyMembers);
}
