/*
 * Builds an editable list of profile fields and serves as the view for an edit-personal-info
 * controller. When the view is created, the controller's property-state map is fetched once and
 * cached. The current value of each property is looked up, and one row per property is added to a
 * container in the map's sorted key order. Only rows whose property is editable are registered by
 * property, so the controller can read typed values back and show validation errors on them. For
 * read-only properties those calls return null or do nothing. reloadFields drops both caches and
 * rebuilds the rows on the UI thread.
 */
package com.gallavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.BasicFragment;
import com.gallavio.android.activities.view.ProfileView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.EditPersonalInfoController;
import com.gallavio.client.controller.ProfileProperty;
import com.gallavio.client.controller.SimpleEditPersonalInfoController;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.EditPersonalInfoView;
import com.gallavio.domain.profile.ProfileHelper;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public class BasicPersonalInfoFragment extends BasicFragment implements EditPersonalInfoView {

    private ViewGroup propertyContainer;

    /**
     * Holds only editable rows. It is filled by appendFields and emptied by reloadFields, so a
     * lookup for a read-only property, or before rows exist, returns null.
     */
    private Map<ProfileProperty.Property, TextInputLayout> propertyViewMap = new HashMap<>();

    /**
     * Filled from the controller on first access and reset to null by reloadFields, which forces a
     * fresh fetch on the next rebuild.
     */
    private SortedMap<ProfileProperty.Property, ProfileProperty.State> propertyStateMap = null;

    /**
     * CompletePersonalInfoFragment replaces this in onCreateView, which runs before onViewCreated
     * builds the rows, so the rows then come from the replacement controller.
     */
    protected EditPersonalInfoController editPersonalInfoController = new SimpleEditPersonalInfoController(this,
            new ProfileHelper(Controller.getInstance()));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fraeditpersonalinfo, container, false);
    }

    private SortedMap<ProfileProperty.Property, ProfileProperty.State> getPropertyStateMap() {
        if (propertyStateMap == null)
            propertyStateMap = editPersonalInfoController.getPropertiesStateMap();
        return propertyStateMap;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        propertyContainer = view.findViewById(R.id.edit_personal_info_property_container);
        // The container has to be found before appendFields, which adds every row to it.
        appendFields();
    }

    private void appendFields() {
        // Values for all keys are fetched into an unordered HashMap first; rows are then added by
        // iterating the sorted map, so screen order follows the sorted keys.
        Map<ProfileProperty.Property, ProfileProperty> infoList = getInfoList(getPropertyStateMap());
        for (ProfileProperty.Property property : getPropertyStateMap().keySet()) {
            ProfileProperty profileProperty = infoList.get(property);
            ProfileView profileView = new ProfileView(profileProperty, propertyContainer);
            if (profileProperty.isEditable()) {
                propertyViewMap.put(property, profileView.getTextInputLayout());
            }
            boundView(profileView, profileProperty);
            propertyContainer.addView(profileView.getView());
        }
    }


    private void boundView(ProfileView profileViewBinder, ProfileProperty profileProperty) {
        profileViewBinder.setHint(profileProperty.getHint());
        profileViewBinder.setText(profileProperty.getValue());
        profileViewBinder.setFocusable(profileProperty.isEditable());
        profileViewBinder.setInputType(profileProperty);
        profileProperty.getIconResId().ifPresent(profileViewBinder::setIconResId);
    }

    public void removeFocusFromViews() {
        getActivity().findViewById(R.id.account_settings_main_layout).requestFocus();
    }

    private TextInputLayout getView(ProfileProperty.Property property) {
        return propertyViewMap.get(property);
    }

    private Map<ProfileProperty.Property, ProfileProperty> getInfoList(SortedMap<ProfileProperty.Property, ProfileProperty.State> keys) {
        Map<ProfileProperty.Property, ProfileProperty> result = new HashMap<>();
        for (ProfileProperty.Property p : keys.keySet()) {
            ProfileProperty value = editPersonalInfoController.getProfileProperty(p);
            result.put(p, value);
        }
        return result;
    }

    @Override
    public String getUserProvidedValueFor(ProfileProperty.Property property) {
        TextInputLayout iv = getView(property);
        if (iv != null) {
            // Returns whatever text is in the field right now, saved or not.
            return iv.getEditText().getText().toString();
        } else {
            return null;
        }
    }

    @Override
    public void showPropertyValidationResult(ProfileProperty.Property property, boolean isValid, String errorMessage) {
        TextInputLayout textInputLayout = getView(property);
        if (textInputLayout != null) {
            // A valid result turns error mode off, which also clears any message left from an
            // earlier failed check.
            textInputLayout.setErrorEnabled(!isValid);
            if (!isValid) {
                textInputLayout.setError(errorMessage);
            }
        }
    }

    @Override
    public void reloadFields() {
        // The caches are cleared on the calling thread, while the view removal and rebuild are
        // posted to the UI thread, where view changes must happen.
        propertyStateMap = null;
        propertyViewMap.clear();
        getActivity().runOnUiThread(() -> {
            propertyContainer.removeAllViews();
            appendFields();
        });
    }

    @Override
    public Screen getScreen() {
        return (Screen) getActivity();
    }

    public EditPersonalInfoController getController() {
        return editPersonalInfoController;
    }
}
