/*
 * Receives the outcome of a label pick as one call carrying the chosen label.
 */
package com.gallavio.client.ui;

import com.gallavio.client.source.Label;

/**
 * Implemented by a caller that opens the labels list to pick a label; it gets the label the user
 * selected.
 */
public interface LabelPickerCallback {
    void onLabelSelected(Label label);
}
