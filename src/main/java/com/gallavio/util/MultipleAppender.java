/*
 * Composite appender: writing fans out to every held appender in insertion order, and reading the
 * log content asks them in the same order.
 */
package com.gallavio.util;

import java.util.Vector;

/**
 * Forwards every message to all the appenders it holds.
 */
public class MultipleAppender implements Appender {

    private final Vector<Appender> appenders = new Vector<Appender>();

    public void addAppender(Appender appender) {
        appenders.addElement(appender);
    }

    /**
     * removeElement drops only the first occurrence; an appender added twice receives every
     * message twice until it is removed twice.
     */
    public void removeAppender(Appender appender) {
        appenders.removeElement(appender);
    }

    public Vector<Appender> getAppenders() {
        // Returns a copy, so iterating callers are unaffected by appenders added or removed
        // meanwhile.
        return new Vector<Appender>(appenders);
    }

    @Override
    public void writeLogMessage(int level, String message) {
        for (Appender appender : getAppenders()) {
            appender.writeLogMessage(level, message);
        }
    }

    /** The content of the first appender that keeps one. */
    @Override
    public LogContent getLogContent() {
        for (Appender appender : getAppenders()) {
            LogContent content = appender.getLogContent();
            if (content != null) {
                return content;
            }
        }
        return null;
    }
}
