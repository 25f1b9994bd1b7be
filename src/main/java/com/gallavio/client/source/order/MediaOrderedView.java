/*
 * Contract for views that return media items as a QueryResult, narrowed by media types, filters,
 * search text, label, folder and service. Each view also reports its ordering criterion and the
 * filters it accepts. Callers query through getItems and then call close().
 */
package com.gallavio.client.source.order;

import com.gallavio.client.engine.DateRange;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.Folder;
import com.gallavio.client.source.Label;
import com.gallavio.storage.QueryResult;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface MediaOrderedView {

    QueryResult getItems(String[] mediaTypes, Map<String, String> mediaFilters,
            String searchText, Label label, Folder folder, Service service,
            String columnAlias, String columnAliasSideAlert)
            throws IOException;

    /**
     * Takes the arguments of the shorter overload, plus start and end date column aliases, flags
     * for whether null dates are kept, and a bucketD range with its own column and flags.
     */
    QueryResult getItems(String[] mediaTypes, Map<String, String> mediaFilters,
            String searchText, Label label, Folder folder, Service service,
            String columnAlias, String columnAliasSideAlert,
            String columnAliasStartDate, boolean includeStartDateNull,
            String columnAliasEndDate, boolean includeEndDateNull,
            String columnAliasBucketD, boolean filterByBucketD,
            DateRange bucketD, boolean includeBucketDateNull) throws IOException;

    MediaOrderingCriterion getMediaOrderingCriterion();

    void close() throws IOException;

    /**
     * Returns the filter keys that this view accepts for the given service.
     */
    List<String> getAvailableFilters(Service service);
}
