/*
 * View contract for editing profile properties: it shows per-property validation results, supplies
 * user-entered values, reloads fields, clears focus and exposes its screen.
 */
package com.gallavio.client.ui.view;

import com.gallavio.client.controller.ProfileProperty;
import com.gallavio.client.ui.Screen;

public interface EditPersonalInfoView {
    void showPropertyValidationResult(ProfileProperty.Property property, boolean valid,
                                      String propertyValidatedValue);
    void reloadFields();
    String getUserProvidedValueFor(ProfileProperty.Property property);
    void removeFocusFromViews();
    Screen getScreen();
}
