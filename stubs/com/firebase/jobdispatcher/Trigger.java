// Stand-in for firebase-jobdispatcher's Trigger (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

public final class Trigger {

    private Trigger() {
    }

    /**
     * @param windowStart earliest start, in seconds from scheduling
     * @param windowEnd latest start, in seconds from scheduling
     */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Bad execution window " + windowStart + ".." + windowEnd);
        }
        return new JobTrigger(windowStart, windowEnd);
    }
}
