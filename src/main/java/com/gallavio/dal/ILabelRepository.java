package com.gallavio.dal;

import io.reactivex.Observable;

/**
 * Server-side label queries.
 */
public interface ILabelRepository {
    /**
     * Gets the remote count of the labels filtered by origin
     *
     * @param origin, label origin
     * @return Number of remote labels
     */
    Observable<Integer> getLabelRemoteCount(String origin);
}
