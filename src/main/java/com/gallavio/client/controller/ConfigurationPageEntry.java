/*
 * An immutable row for the configuration menu, holding an icon from a fixed set, the display text
 * and the click listener to run, plus a flag for showing an extra under-development icon. The
 * three-argument constructor leaves that flag false. toString returns the text, so list adapters
 * that rely on toString show the label.
 */
package com.gallavio.client.controller;

import android.view.View;

public class ConfigurationPageEntry {

    public enum Icon {
        call_log,
        app_list,
        settings,
        help,
        about,
        contacts,
        sms,
        privacy,
        whatsapp;
    }

    private final Icon icon;
    private final String mText;
    private final View.OnClickListener mViewClickListener;
    private final boolean isUnderDevIconVisible;

    public ConfigurationPageEntry(Icon icon, String text, View.OnClickListener viewClickListener) {
        this(icon, text, viewClickListener, false);
    }

    public ConfigurationPageEntry(Icon icon, String text, View.OnClickListener viewClickListener, boolean isUnderDevIconVisible) {
        this.icon = icon;
        mText = text;
        mViewClickListener = viewClickListener;
        this.isUnderDevIconVisible = isUnderDevIconVisible;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getText() {
        return mText;
    }

    public View.OnClickListener getViewClickListener() {
        return mViewClickListener;
    }

    public boolean isUnderDevIconVisible() {
        return isUnderDevIconVisible;
    }

    @Override
    public String toString() {
        return mText;
    }
}
