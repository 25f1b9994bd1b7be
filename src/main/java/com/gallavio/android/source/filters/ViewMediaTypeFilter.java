/*
 * Media-type filter whose held string, such as "video", drives the empty-view title, description
 * and action bar text through the media-type-aware localization. The parent gives "video" its own
 * image.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.localization.Localization;

public class ViewMediaTypeFilter extends AndroidViewFilter<String> {

    public ViewMediaTypeFilter(String filter) {
        super(filter);
    }

    @Override
    public String getTitle(Localization localization) {
        // The filter string itself selects the localized variant, unlike the favorite and shared
        // filters, which use the plugin tag.
        return localization.getLanguageWithMediaType("mediatype_empty_view_title", filter);
    }

    @Override
    public String getDescription(Localization localization) {
        return localization.getLanguageWithMediaType("mediatype_empty_view_description", filter);
    }

    @Override
    public String getActionBarTitle(Localization localization) {
        return localization.getLanguageWithMediaType("fullsourceview_filter_type", filter);
    }

    @Override
    public ID getFilterId() {
        return ID.MEDIA_TYPE;
    }
}
