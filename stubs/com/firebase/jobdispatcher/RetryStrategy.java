// Stand-in for firebase-jobdispatcher's RetryStrategy (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * How a failed job is retried: exponential or linear backoff from an initial delay.
 */
public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(true, 30);

    final boolean exponential;
    final int initialBackoffSeconds;

    private RetryStrategy(boolean exponential, int initialBackoffSeconds) {
        this.exponential = exponential;
        this.initialBackoffSeconds = initialBackoffSeconds;
    }
}
