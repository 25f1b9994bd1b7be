/*
 * One editable profile property row, made of a text input layout and an icon, inflated from a
 * layout resource. init must run before any other method, because every setter and getView use the
 * views it creates. The input type is chosen from the property kind, so email and phone fields get
 * the matching keyboards.
 */
package com.gallavio.android.activities.view;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.ProfileProperty;
import com.google.android.material.textfield.TextInputLayout;

public class ProfileEditableView implements ProfileViewI {
    private TextInputLayout textInputLayout;
    private ImageView icon;
    private LinearLayout linearLayout;

    @Override
    public void init(ViewGroup container) {
        linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.lay_editable_property, container, false);
        textInputLayout = linearLayout.findViewById(R.id.layout_editable_text_input);
        icon = linearLayout.findViewById(R.id.layout_editable_icon);
    }


    /**
     * Email and phone-number properties get their own input classes; every other property falls
     * back to plain text. All three variants disable suggestions.
     */
    private int getInputType(ProfileProperty.Property type) {
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        switch (type) {
            case EMAIL:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case PHONENUMBER:
                inputType = InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            default:
                break;
        }
        return inputType;
    }

    @Override
    public View getView() {
        return linearLayout;
    }

    @Override
    public void setFocusable(boolean focusable) {
        textInputLayout.getEditText().setFocusable(focusable);
    }

    /**
     * The hint is set on the TextInputLayout, not the EditText, so it uses the layout's
     * floating-label display.
     */
    @Override
    public void setHint(String hint) {
        textInputLayout.setHint(hint);
    }

    @Override
    public void setText(String text) {
        textInputLayout.getEditText().setText(text);
    }

    @Override
    public void setInputType(ProfileProperty profileProperty) {
        textInputLayout.getEditText().setInputType(getInputType(profileProperty.getProperty()));
    }

    @Override
    public void setIconResId(int resId) {
        icon.setImageResource(resId);
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }
}
