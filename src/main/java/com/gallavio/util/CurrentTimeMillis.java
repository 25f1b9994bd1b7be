/*
 * One shared instance returns the system clock; get is an overridable instance method, and the
 * constructor is protected so subclasses may exist.
 */
package com.gallavio.util;

/**
 * Supplies the current time in milliseconds; a seam to set the time in tests.
 */
public class CurrentTimeMillis {

    private static final CurrentTimeMillis INSTANCE = new CurrentTimeMillis();

    protected CurrentTimeMillis() {
    }

    public static CurrentTimeMillis getInstance() {
        return INSTANCE;
    }

    public long get() {
        return System.currentTimeMillis();
    }
}
