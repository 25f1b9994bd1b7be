// Stand-in for firebase-jobdispatcher's JobTrigger (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * When a job may run: between windowStart and windowEnd seconds after it is scheduled.
 */
public class JobTrigger {
    final int windowStart;
    final int windowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }
}
