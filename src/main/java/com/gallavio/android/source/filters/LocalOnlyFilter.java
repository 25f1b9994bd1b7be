/*
 * Boolean filter limiting items to local-only ones, identified as LOCAL_ONLY with the default
 * icon.
 */
package com.gallavio.android.source.filters;

public class LocalOnlyFilter extends AndroidViewFilter<Boolean> {

    public LocalOnlyFilter(boolean filter) {
        super(filter);
    }

    @Override
    public ID getFilterId() {
        return ID.LOCAL_ONLY;
    }
}
