/*
 * Gallery counterpart of the docs controller: it queries the family gallery ordered view for _id
 * and media_type under the current search filter and returns its cursor, paired with a
 * gallery-specific query result provider.
 */
package com.gallavio.android.controller;

import android.database.Cursor;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.platform.storage.CursorQueryResult;

public class AndroidFamilyGalleryViewController extends AndroidFamilyViewController {

    public AndroidFamilyGalleryViewController(ThumbnailsGridView view) {
        // No Controller is passed in; the constructor binds to the shared instance from
        // Controller.getInstance().
        super(view, Controller.getInstance());
    }

    @Override
    protected QueryResultProvider getQueryResultProvider() {
        return new FamilyGalleryQueryResultProvider();
    }

    @Override
    protected Cursor computeFamilyMetadata() {
        // The cast requires getItems to return a CursorQueryResult; the cursor is handed to the
        // base class, which caches it until invalidated.
        return ((CursorQueryResult)familyPlugin.createFamilyGalleryOrderedView()
                .getItems(new String[]{"_id", "media_type"}, getSearchFilter()))
                .getCursor();
    }
}
