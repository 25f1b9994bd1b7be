package com.gallavio.client.engine;

/**
 * This class represents the progress of an operation. It has:
 *
 * <ul>
 * <li>the total size</li>
 * <li>part of the total size already completed</li>
 * <li>a percentage of completion which is computed from the previous two
 * values</li>
 * </ul>
 */
public class Progress {

    private long total = 0;
    private long partial = 0;
    private int percentage = 0;

    public Progress(long partialCompleted, long totalSize) {
        this.partial = partialCompleted;
        this.total = totalSize;

        if (total > 0) {
            // Multiplies before dividing to keep integer precision: 250 of 1000 gives 25. Zero or
            // negative totals give 0.
            percentage = (int)((partial*100) / total);
        } else {
            percentage = 0;
        }
        // Clamps to 0..100, so a partial above the total, such as 1500 of 1000, reports 100.
        if (percentage < 0) {
            percentage = 0;
        }
        if (percentage > 100) {
            percentage = 100;
        }
    }

    public int getPercentage() {
        return percentage;
    }

    public long getPartialSize() {
        return partial;
    }

    public long getTotalSize() {
        return total;
    }

    /**
     * True once partial reaches the total, or exceeds it because of the clamp.
     */
    public boolean isCompleted() {
        return percentage == 100;
    }

    @Override
    public String toString() {
        return partial + "/" + total + " (" + percentage + "%)";
    }

    /**
     * Equality compares only the percentage, so 10/100 equals 1/10; hashCode is not overridden to
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Progress progress = (Progress) o;

        if (percentage != progress.percentage) return false;

        return true;
    }

}
