// Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * Builds jobs and hands them to its driver.
 */
public final class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * @return 0 when the job was scheduled (or an equal-tagged job is kept in its place)
     */
    public int schedule(Job job) {
        // Hands every job straight on, while the library first returns a no-driver result when its
        // driver is unavailable.
        return driver.schedule(job);
    }
}
