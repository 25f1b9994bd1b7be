package com.gallavio.util;

/**
 * A destination for the messages written through {@link Log}.
 */
public interface Appender {

    /** Writes one already formatted message logged at the given level. */
    void writeLogMessage(int level, String message);

    /** The current log content, or null if this appender keeps none. */
    LogContent getLogContent();
}
