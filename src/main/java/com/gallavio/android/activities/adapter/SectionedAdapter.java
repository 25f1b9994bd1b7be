/*
 * Combines a ListAdapter with per-position section lookup in one type.
 */
package com.gallavio.android.activities.adapter;

import android.widget.ListAdapter;

public interface SectionedAdapter extends ListAdapter, SectionItem {
}
