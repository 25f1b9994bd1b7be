/*
 * Favorites filter whose empty-view title and description are localized for the plugin's tag. Its
 * action bar title uses the fixed "favorite" media type. The parent class gives it the dedicated
 * favorites no-content drawable.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.localization.Localization;

public class ViewFavoriteFilter extends AndroidViewFilter<Boolean> {

    public ViewFavoriteFilter(Boolean filter) {
        super(filter);
    }

    @Override
    public String getTitle(Localization localization) {
        // Depends on the plugin set by the factory; the tag chooses the media-specific wording.
        return localization.getLanguageWithMediaType("favorite_empty_view_title", plugin.getTag());
    }

    @Override
    public String getDescription(Localization localization) {
        return localization.getLanguageWithMediaType("favorite_empty_view_description", plugin.getTag());
    }

    @Override
    public ID getFilterId() {
        return ID.FAVORITE;
    }

    @Override
    public String getActionBarTitle(Localization localization) {
        // The second argument is a constant here, unlike the empty-view texts, so the header does
        // not vary by source.
        return localization.getLanguageWithMediaType("fullsourceview_filter_type", "favorite");
    }
}
