package com.gallavio.util;

import io.reactivex.functions.Action;

/**
 * TimeIt utility that logs timing information about code execution.
 */
public class TimeIt {

    private static final String TAG_LOG = TimeIt.class.getSimpleName();

    /**
     * Calculates execution time in milliseconds of the given runnable and logs it.
     */
    public static Runnable runnable(Runnable runnable) {
        // Create a wrapper to log the runnable.
        return () -> {
            long start = System.currentTimeMillis();
            runnable.run();
            long end = System.currentTimeMillis();
            logTimings(start, end);
        };
    }

    public static void execRunnable(Runnable runnable) {
        runnable(runnable).run();
    }

    /**
     * Wraps an action like runnable, logging its timing and rethrowing
     * any exception it raised.
     */
    public static Action action(Action action) {
        // The exception is held until after finally so that the time is logged even when the
        // action fails, and the exception is then rethrown as it was.
        return () -> {
            long start = System.currentTimeMillis();
            Exception exception = null;
            try {
                action.run();
            } catch (Exception e) {
                exception = e;
            } finally {
                long end = System.currentTimeMillis();
                logTimings(start, end);
            }
            if (exception != null) {
                throw exception;
            }
        };
    }

    /**
     * Runs the given action wrapped with timing logging.
     */
    public static void execAction(Action action) throws Exception {
        action(action).run();
    }

    private static void logTimings(long start, long end) {
        long timeElapsed = end - start;
        Log.debug(TAG_LOG, "Method executed: " + timeElapsed + " milliseconds");
    }
}
