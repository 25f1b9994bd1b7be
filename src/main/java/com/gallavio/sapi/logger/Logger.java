package com.gallavio.sapi.logger;

/**
 * A logger whose methods do nothing.
 */
public class Logger {
    /**
     * Calls compile and run but produce no output.
     */
    public static void error(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
}
}
