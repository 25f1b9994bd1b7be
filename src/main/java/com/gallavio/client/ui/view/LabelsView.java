package com.gallavio.client.ui.view;

import com.gallavio.storage.QueryResult;

/**
 * View that lists labels from a query result and can switch to a loading view.
 */
public interface LabelsView {

    /**
     * Called when a new label query result is available
     */
    void setLabels(QueryResult tuples);

    /**
     * Used to show or hide the loading view
     * @param loading true if loading view has to be made visible, false otherwise
     */
    void setLoadingViewVisibility(boolean loading);

    /**
     * Used to notify the view that its controller now has data to be rendered. If the view is currently rendered,
     * retrieving the dataset from the adapter and injecting it into the view are probable actions to be held.
     */
    void updateView();

    /**
     * Defines if the Labels source is called from Label-Picker (for an specific item), or not
     * @return
     */
    boolean isLabelPicker();

}
