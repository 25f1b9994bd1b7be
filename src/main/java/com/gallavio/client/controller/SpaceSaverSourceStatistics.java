/*
 * Holds one source's outcome, set only in the constructor: the plugin id given as
 * sourcePluginType, a summed size and an item count. SpaceSaverController fills these from
 * plugin.getId() and its query totals.
 */
package com.gallavio.client.controller;

public class SpaceSaverSourceStatistics {

    private int sourcePluginType = 0;
    private long size = 0;
    private int count = 0;

    public SpaceSaverSourceStatistics(int sourcePluginType, long space, int count) {
        this.size = space;
        this.count = count;
        this.sourcePluginType = sourcePluginType;
    }

    public int getSourcePluginType() {
        return sourcePluginType;
    }

    public long getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "(sourcePluginType" + sourcePluginType + ", size : "
                + size + ", count: " + count + ")";
    }

}
