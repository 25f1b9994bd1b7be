package com.gallavio.android.activities.adapter;

import com.gallavio.client.localization.Localization;

/**
 * The timeline section of an item: the month and year of its timestamp (e.g. "March 2019"), as the
 * fast scroller shows it. Items of the same month are in the same section.
 */
public class TimelineSection implements SectionItem.Section {

    private final String title;

    public TimelineSection(Localization localization, long timestamp) {
        this.title = localization.getMonthYear(timestamp);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimelineSection && title.equals(((TimelineSection) o).title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public String toString() {
        return title;
    }
}
