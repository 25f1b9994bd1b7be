/*
 * Label filter whose action bar title is rebuilt from the current copy of the label held by the
 * main controller. Default-origin and highlight labels get no title. Other labels get the
 * localized label text with their name filled in.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.Label;
import com.gallavio.util.JavaUtils;
import com.gallavio.util.StringUtil;

public class ViewLabelFilter extends AndroidViewFilter<Label> {

    public ViewLabelFilter(Label filter) {
        super(filter);
    }

    @Override
    public ID getFilterId() {
        return ID.LABEL;
    }

    @Override
    public String getActionBarTitle(Localization localization) {
        // The label is looked up again by id so that a renamed or changed label is reflected in
        // the title.
        final Label label = refetchLabel();
        if (label.isDefaultOrigin() || label.isHighlight()){
            return "";
        } else {
            String labelFilterTitle = localization.getLanguage("actionbar_items_filtered_with_label");
            // The refetched label is passed to updateFilter before the name is read from filter,
            // so the name used is the fresh one.
            updateFilter(label);
            String labelName = JavaUtils.supplyOrDefault(() -> filter.getName(), "");
            // An empty name gives an empty title rather than a text with "${LABEL}" left
            // unreplaced.
            return StringUtil.isNotNullNorEmpty(labelName)
                    ? StringUtil.replaceAll(labelFilterTitle, "${LABEL}", labelName)
                    : "";
        }
    }

    /**
     * The id is taken from the currently held label, so it must stay valid in the main
     * controller's label list.
     */
    private Label refetchLabel() {
        return mainController.getLabels().getLabel(filter.getId());
    }
}
