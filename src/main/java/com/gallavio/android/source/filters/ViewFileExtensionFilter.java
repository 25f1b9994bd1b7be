/*
 * File-extension filter; the empty-view title is localized per source tag, and the description is
 * a plain string. The action bar shows the extension filter's own visible name rather than a
 * localized text.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.controller.ExtensionsFilter;
import com.gallavio.client.localization.Localization;

public class ViewFileExtensionFilter extends AndroidViewFilter<ExtensionsFilter> {

    public ViewFileExtensionFilter(ExtensionsFilter filter) {
        super(filter);
    }

    @Override
    public String getTitle(Localization localization) {
        // Uses the source-based lookup with the plugin tag, while the description below has no
        // source variant.
        return localization.getLanguageWithSource("fileextension_empty_view_title", plugin.getTag());
    }

    @Override
    public String getDescription(Localization localization) {
        return localization.getLanguage("fileextension_empty_view_description");
    }

    @Override
    public ID getFilterId() {
        return ID.FILE_EXTENSION;
    }

    @Override
    public String getActionBarTitle(Localization localization) {
        // The header comes straight from the ExtensionsFilter, so no localization applies.
        return filter.getVisibleName();
    }

}
