/*
 * Lists configuration page entries in a RecyclerView, each row showing an icon, a text, a click
 * action and an optional under-development marker. The entries are wrapped in an unmodifiable list
 * view at construction and the row count is its size. onBindViewHolder maps each entry's Icon
 * value to a drawable and pushes the values into the holder, which looks up its three child views
 * once.
 */
package com.gallavio.android.activities.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.ConfigurationPageEntry;

import java.util.Collections;
import java.util.List;

public class ConfigurationPageEntryAdapter
        extends RecyclerView.Adapter<ConfigurationPageEntryAdapter.ConfigurationPageViewHolder> {

     private final List<ConfigurationPageEntry> mPageEntries;

     public ConfigurationPageEntryAdapter(List<ConfigurationPageEntry> pageEntries) {
         super();
         mPageEntries = Collections.unmodifiableList(pageEntries);
     }

    @Override
    public ConfigurationPageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root's XML layout parameters are not applied; the
        // explicit parameters make each row full width and as tall as its content.
        final View view = View.inflate(viewGroup.getContext(), R.layout.lay_configuration_page_entry, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ConfigurationPageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConfigurationPageViewHolder viewHolder, int i) {
        final ConfigurationPageEntry entry = mPageEntries.get(i);
        viewHolder.setIconResource(getIconResource(entry.getIcon()));
        viewHolder.setText(entry.getText());
        viewHolder.setOnClickListener(entry.getViewClickListener());
        viewHolder.setUnderDevIconVisible(entry.isUnderDevIconVisible());
    }

    private int getIconResource(final ConfigurationPageEntry.Icon iconName) {
        // Icon values without a case fall back to the settings drawable; a null Icon makes the
        // switch throw a NullPointerException.
        switch (iconName) {
            case contacts:
                return R.drawable.contact;
            case about:
                return R.drawable.info;
            case help:
                return R.drawable.help;
            case settings:
                return R.drawable.settings;
            case app_list:
                return R.drawable.app_list;
            case call_log:
                return R.drawable.call_log;
            case sms:
                return R.drawable.sms;
            case privacy:
                return R.drawable.configuration_privacy;
            case whatsapp:
                return R.drawable.configuration_whatsapp;
            default:
                return R.drawable.settings;
        }
    }

    @Override
    public int getItemCount() {
        return mPageEntries.size();
    }

    public static class ConfigurationPageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView textView;
        private final ImageView underDevIcon;

        public ConfigurationPageViewHolder(View v) {
            super(v);
            // Child views are found once per holder and reused on each bind.
            iconView = v.findViewById(R.id.configuration_page_entry_icon);
            textView = v.findViewById(R.id.configuration_page_entry_text);
            underDevIcon = v.findViewById(R.id.configuration_page_entry_under_dev_icon);
        }

        public void setIconResource(int iconResource) {
            iconView.setImageResource(iconResource);
            iconView.invalidate();
        }

        public void setText(String text) {
            textView.setText(text);
        }

        /**
         * The listener goes on the whole row, so a tap anywhere in it triggers the entry's action.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.itemView.setOnClickListener(onClickListener);
        }

        public void setUnderDevIconVisible(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden marker takes no space in the row.
            this.underDevIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
