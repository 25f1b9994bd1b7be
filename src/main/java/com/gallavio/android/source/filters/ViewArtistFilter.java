/*
 * Artist filter whose action bar title is the artist string itself, shown without localization;
 * its empty-view image is the default icon.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.localization.Localization;

public class ViewArtistFilter  extends AndroidViewFilter<String> {

    public ViewArtistFilter(String filter) {
        super(filter);
    }

    @Override
    public ID getFilterId() {
        return ID.ARTISTS;
    }

    @Override
    public String getActionBarTitle(Localization localization) {
        return filter;
    }
}
