package com.gallavio.client.ui;

/**
 * Interface implemented by the screen showing the list of user defined
 * labels.
 */
public interface LabelsScreen extends Screen{

    /**
     * Extra that enables multiple selection in the labels screen.
     */
    String EXTRA_LABELS_SUPPORT_MULTISELECT = "EXTRA_LABELS_SUPPORT_MULTISELECT";
    String EXTRA_REFRESHABLE_PLUGIN_ID = "EXTRA_REFRESHABLE_PLUGIN_ID";
    String EXTRA_ORDER_BY = "EXTRA_ORDER_BY";
    String EXTRA_ORIGIN = "EXTRA_ORIGIN";
}
