/*
 * Filter limiting items to a date range; identifies itself as DATE_RANGE and shows the default
 * icon.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.engine.DateRange;

public class DateRangeFilter extends AndroidViewFilter<DateRange> {

    public DateRangeFilter(DateRange filter) {
        super(filter);
    }

    @Override
    public ID getFilterId() {
        return ID.DATE_RANGE;
    }
}
