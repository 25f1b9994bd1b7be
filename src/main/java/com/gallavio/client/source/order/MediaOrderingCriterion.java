/*
 * Immutable pair of an order column and a direction that views use to build their sort clause. The
 * column may be a whole SQL expression that carries its own direction, as in MusicOrderedView.
 */
package com.gallavio.client.source.order;

public class MediaOrderingCriterion {

    private final String orderColumn;
    private final String orderDirection;

    public MediaOrderingCriterion(String orderColumn) {
        // The direction is empty here, so toString gives for example "MediaOrderingCriterion using
        // uploaded " with a trailing space.
        this(orderColumn, "");
    }

    public MediaOrderingCriterion(String orderColumn, String orderDirection) {
        this.orderColumn = orderColumn;
        this.orderDirection = orderDirection;
    }

    public String getOrderColumn() {
        return orderColumn;
    }

    public String getOrderDirection() {
        return orderDirection;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(MediaOrderingCriterion.class.getSimpleName())
            .append(" using ").append(orderColumn)
            .append(" ").append(orderDirection);
        return sb.toString();
    }
}
