/*
 * Contract shared by the editable and read-only profile rows: init inflates the row, after which
 * getView and the setters may be used.
 */
package com.gallavio.android.activities.view;

import android.view.View;
import android.view.ViewGroup;

import com.gallavio.client.controller.ProfileProperty;

public interface ProfileViewI {
    void init(ViewGroup rootView);
    View getView();
    void setHint(String value);
    void setText(String text);
    void setFocusable(boolean focusable);
    void setInputType(ProfileProperty profileProperty);
    void setIconResId(int resId);
}
