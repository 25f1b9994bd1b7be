// Stand-in for firebase-jobdispatcher's JobParameters (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * What a running job is told about itself.
 */
public interface JobParameters {
}
