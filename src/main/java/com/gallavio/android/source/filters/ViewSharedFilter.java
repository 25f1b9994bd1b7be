/*
 * Shared-items filter whose empty-view title and description are localized for the plugin's tag.
 * Its action bar uses the fixed "shared" media type. The parent class gives it the shared
 * no-content drawable.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.localization.Localization;

public class ViewSharedFilter extends AndroidViewFilter<Boolean> {

    public ViewSharedFilter(Boolean filter) {
        super(filter);
    }

    @Override
    public String getTitle(Localization localization) {
        // Needs the plugin set by the factory; its tag picks the source-specific wording.
        return localization.getLanguageWithMediaType("shared_empty_view_title", plugin.getTag());
    }

    @Override
    public String getDescription(Localization localization) {
        return localization.getLanguageWithMediaType("shared_empty_view_description", plugin.getTag());
    }

    @Override
    public ID getFilterId() {
        return ID.SHARED;
    }

    @Override
    public String getActionBarTitle(Localization localization) {
        // The constant "shared" makes this header the same across sources.
        return localization.getLanguageWithMediaType("fullsourceview_filter_type", "shared");
    }
}
