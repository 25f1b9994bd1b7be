/*
 * Builds a read-only profile row from an inflated layout holding a hint label, a value label and
 * an icon, and exposes it through the ProfileViewI contract. init must run first, since every
 * setter writes to views that init looks up. The focus and input-type setters do nothing here.
 */
package com.gallavio.android.activities.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.ProfileProperty;

public class ProfileUneditableView implements ProfileViewI {

    private TextView hintTextView;
    private TextView valueTextView;
    private LinearLayout linearLayout;
    private ImageView icon;

    public void init(ViewGroup rootView) {
        LayoutInflater inflter = LayoutInflater.from(rootView.getContext());
        // Inflated with attachToRoot false, so the row is not added to rootView; the caller must
        // add getView() to a parent itself.
        linearLayout = (LinearLayout) inflter.inflate(R.layout.lay_uneditable_property, rootView, false);
        hintTextView = (TextView) linearLayout.findViewById(R.id.layout_uneditable_hint);
        valueTextView = (TextView) linearLayout.findViewById(R.id.layout_uneditable_property);
        icon = (ImageView) linearLayout.findViewById(R.id.layout_uneditable_icon);
    }

    public View getView() { return linearLayout; }

    public void setHint(String value) { hintTextView.setText(value); }
    public void setText(String text) { valueTextView.setText(text); }
    public void setFocusable(boolean focusable) { }
    public void setInputType(ProfileProperty profileProperty) { }
    public void setIconResId(int resId) { icon.setImageResource(resId); }

}
