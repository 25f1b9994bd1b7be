/*
 * Evaluates a Callable; if it throws any checked or runtime exception, the exception is logged as
 * an error and the caller's fallback is returned instead.
 */
package com.gallavio.util;

import java.util.concurrent.Callable;

/**
 * Small Java helpers.
 */
public class JavaUtils {

    private static final String TAG_LOG = "JavaUtils";

    private JavaUtils() {
    }

    /** The value of the supplier, or defaultValue if the supplier throws. */
    public static <T> T supplyOrDefault(Callable<T> supplier, T defaultValue) {
        try {
            return supplier.call();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Supplier failed, using the default value", e);
            return defaultValue;
        }
    }
}
