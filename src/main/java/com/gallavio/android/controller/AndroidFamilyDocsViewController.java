/*
 * Backs the family documents grid by querying the family docs ordered view for only the _id and
 * media_type columns under the current search filter and returning the raw cursor, paired with a
 * docs-specific query result provider.
 */
package com.gallavio.android.controller;

import android.database.Cursor;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.platform.storage.CursorQueryResult;

public class AndroidFamilyDocsViewController extends AndroidFamilyViewController {

    public AndroidFamilyDocsViewController(ThumbnailsGridView view, Controller controller) {
        super(view, controller);
    }

    @Override
    protected Cursor computeFamilyMetadata() {
        // The cast requires getItems to return a CursorQueryResult; any other result type throws
        // ClassCastException here.
        return ((CursorQueryResult)familyPlugin.createFamilyDocsOrderedView()
                .getItems(new String[]{"_id", "media_type"}, getSearchFilter()))
                .getCursor();
    }

    @Override
    protected QueryResultProvider getQueryResultProvider() {
        return new FamilyDocsQueryResultProvider();
    }

}
