// Stand-in for firebase-jobdispatcher's Driver (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * Hands a job on to a scheduler.
 */
public interface Driver {

    /**
     * @return 0 when the job was handed on
     */
    int schedule(Job job);
}
