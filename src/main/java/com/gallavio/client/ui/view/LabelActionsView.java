package com.gallavio.client.ui.view;

import com.gallavio.client.source.Label;

/**
 * View able to name a label or start item picking for a label.
 */
public interface LabelActionsView {

    /**
     * Creation type to be used on launching the pick items activity.
     */
    enum LaunchPickItemOptions {
        /**
         * Starts picking items for a new label.
         */
        CREATE,
        /**
         * Starts picking items to add to an existing label.
         */
        ADDTO,
        /**
         * Starts picking the item used as the label cover.
         */
        SETCOVER
    }

    /**
     * Requests the user to provide a name for {@code selectedLabel}
     *
     * @param selectedLabel label corresponding to the selected one
     */
    void promptLabelName(Label selectedLabel);

    /**
     * Launches activity which allows user to pick items that will be added to {@code label}
     */
    void launchPickItemActivity(Label selectedLabel, LaunchPickItemOptions action);
}
