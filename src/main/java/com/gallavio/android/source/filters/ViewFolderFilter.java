/*
 * Folder filter giving source-specific empty-view texts and an action bar title. The title is
 * either a generic folders label or a count-aware string naming the folder. The item count comes
 * from the full-source controller set by the factory.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.Folder;
import com.gallavio.util.StringUtil;

public class ViewFolderFilter extends AndroidViewFilter<Folder> {

    public ViewFolderFilter(Folder filter) {
        super(filter);
    }

    @Override
    public String getTitle(Localization localization) {
        return localization.getLanguageWithSource("source_placeholder_fullview_title",
                plugin.getTag());
    }

    @Override
    public String getDescription(Localization localization) {
        return localization.getLanguageWithSource("source_placeholder_fullview_foldertext",
                plugin.getTag());
    }

    @Override
    public String getActionBarTitle(Localization localization) {
        // Magic folders skip the count and the name entirely and show only the common folders
        // label.
        if (filter.isMagicFolder()) {
            return localization.getLanguage("common_folders");
        } else {
            // The count picks the plural form of the text, so the title reflects how many items
            // the controller currently holds.
            String title = localization.getLanguageWithNumber(
                    "actionbar_items_filtered_with_folder", controller.getMetadataSize());
            // The placeholder is filled with the folder's name; for a folder named "Trips",
            // "${FOLDER}" becomes "Trips".
            title = StringUtil.replaceAll(title, "${FOLDER}", filter.getName());
            return title;
        }
    }

    @Override
    public ID getFilterId() {
        return ID.FOLDER;
    }
}
