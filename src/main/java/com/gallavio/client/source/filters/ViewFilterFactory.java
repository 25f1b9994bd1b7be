/*
 * Declares how callers get a ViewFilter for an ID and an untyped parameter.
 */
package com.gallavio.client.source.filters;

public interface ViewFilterFactory {

    ViewFilter createFilter(ViewFilter.ID type, Object param);
}
