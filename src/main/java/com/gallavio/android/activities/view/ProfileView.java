/*
 * Chooses an editable or read-only profile row from the property's editable flag and forwards
 * every setter to that row, so callers work with one type either way. The row is created and
 * inflated in the constructor, so getView returns it right after construction.
 */
package com.gallavio.android.activities.view;

import android.view.View;
import android.view.ViewGroup;

import com.gallavio.client.controller.ProfileProperty;
import com.google.android.material.textfield.TextInputLayout;

public class ProfileView {

    private ProfileViewI profileViewI;
    private View view;

    public ProfileView(ProfileProperty profileProperty, ViewGroup rootView) {
        setView(profileProperty.isEditable(), rootView);
    }

    /**
     * init has to run before getView, because the row's root view only exists after inflation.
     */
    private void setView(boolean isEditable, ViewGroup rootView) {
        if (isEditable)
            this.profileViewI = new ProfileEditableView();
        else
            this.profileViewI = new ProfileUneditableView();
        profileViewI.init(rootView);
        this.view = profileViewI.getView();
    }

    public View getView() { return view; }

    /**
     * Returns null for a read-only row, so callers must check before using the result.
     */
    public TextInputLayout getTextInputLayout() {
        if (profileViewI instanceof ProfileEditableView)
            return ((ProfileEditableView)profileViewI).getTextInputLayout();
        else
            return null;
    }

    public void setHint(String value) {
        profileViewI.setHint(value);
    }

    public void setText(String text) {
        profileViewI.setText(text);
    }

    public void setFocusable(boolean focusable) { profileViewI.setFocusable(focusable); }
    public void setInputType(ProfileProperty profileProperty) { profileViewI.setInputType(profileProperty); }
    public void setIconResId(int drawableResFile) { profileViewI.setIconResId(drawableResFile); }
}
