/*
 * Filter flagging whether items were already uploaded; reports the ALREADY_UPLOADED id and uses
 * the default icon.
 */
package com.gallavio.android.source.filters;

public class AlreadyUploadedFilter extends AndroidViewFilter<Boolean> {

    public AlreadyUploadedFilter(boolean filter) {
        super(filter);
    }

    @Override
    public ID getFilterId() {
        return ID.ALREADY_UPLOADED;
    }
}
