/*
 * Aggregates per-source results: getSpace sums the sizes and getCount sums the item counts, both
 * recomputed from the stored list on every call. An empty list gives 0 for both, and the list is
 * kept as passed, not copied.
 */
package com.gallavio.client.controller;

import java.util.List;

public class SpaceSaverInfo {

    private List<SpaceSaverSourceStatistics> statistics;

    public SpaceSaverInfo(List<SpaceSaverSourceStatistics> statistics) {
        this.statistics = statistics;
    }

    public long getSpace() {
        long total = 0;
        for (SpaceSaverSourceStatistics current : statistics) {
            total += current.getSize();
        }

        return total;
    }

    public int getCount() {
        int total = 0;
        for (SpaceSaverSourceStatistics current : statistics) {
            total += current.getCount();
        }

        return total;
    }

    public List<SpaceSaverSourceStatistics> getSourcesStatistics() {
        return statistics;
    }
}
