/*
 * Static log front end: every error, info, debug and trace overload funnels into one formatter.
 * That formatter checks the level, stamps the time, adds the level name, optional tag and stack
 * trace, and hands the line to the current appender. The appender, the level and the lock flag are
 * static state shared by all threads, and the setters and getters synchronize on the class.
 * Nothing is written until initLog has set an appender.
 */
package com.gallavio.util;

import com.gallavio.functional.Supplier;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application log. Messages go to the appender set with {@link #initLog} when their level
 * is at most the current log level (ERROR &lt; INFO &lt; DEBUG &lt; TRACE).
 */
public class Log {

    public static final int DISABLED = -1;
    public static final int ERROR = 0;
    public static final int INFO = 1;
    public static final int DEBUG = 2;
    public static final int TRACE = 3;

    private static Appender appender;
    /**
     * Starts at INFO, so debug and trace messages are dropped until the level is raised.
     */
    private static int level = INFO;
    /**
     * While true, setLogLevel is ignored; only lockLogLevel and initLog change the level.
     */
    private static boolean levelLocked = false;

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private Log() {
    }

    /** Sets the appender and the log level (an earlier lock is released). */
    public static synchronized void initLog(Appender newAppender, int newLevel) {
        appender = newAppender;
        // The lock is cleared before the new level is set, so a fresh initialization always takes
        // effect.
        levelLocked = false;
        level = newLevel;
    }

    public static synchronized Appender getAppender() {
        return appender;
    }

    /** Sets the level unless it was locked with {@link #lockLogLevel}. */
    public static synchronized void setLogLevel(int newLevel) {
        if (!levelLocked) {
            level = newLevel;
        }
    }

    /** Sets the level and keeps it until the next {@link #initLog}. */
    public static synchronized void lockLogLevel(int newLevel) {
        level = newLevel;
        levelLocked = true;
    }

    public static synchronized int getLogLevel() {
        return level;
    }

    public static boolean isLoggable(int msgLevel) {
        // A message passes when its level is not above the current one. With level DEBUG, ERROR
        // (0) and DEBUG (2) pass and TRACE (3) does not; with DISABLED nothing passes.
        return msgLevel <= level && level != DISABLED;
    }

    /** The content of the current log, or null if the appender keeps none. */
    public static LogContent getCurrentLogContent() {
        // Read once into a local, so a concurrent initLog cannot swap the appender between the
        // null check and the call.
        Appender a = getAppender();
        return a != null ? a.getLogContent() : null;
    }

    // ---------------------------------------------------------------- error

    public static void error(String msg) {
        // Overloads without a tag pass null, so the written line has no [tag] part.
        write(ERROR, null, msg, null);
    }

    public static void error(Supplier<String> msg) {
        write(ERROR, null, msg, null);
    }

    public static void error(String tag, String msg) {
        write(ERROR, tag, msg, null);
    }

    public static void error(String tag, Supplier<String> msg) {
        write(ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        write(ERROR, tag, msg, t);
    }

    public static void error(String tag, Supplier<String> msg, Throwable t) {
        write(ERROR, tag, msg, t);
    }

    // ---------------------------------------------------------------- info

    public static void info(String msg) {
        write(INFO, null, msg, null);
    }

    public static void info(Supplier<String> msg) {
        write(INFO, null, msg, null);
    }

    public static void info(String tag, String msg) {
        write(INFO, tag, msg, null);
    }

    public static void info(String tag, Supplier<String> msg) {
        write(INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        write(INFO, tag, msg, t);
    }

    public static void info(String tag, Supplier<String> msg, Throwable t) {
        write(INFO, tag, msg, t);
    }

    // ---------------------------------------------------------------- debug

    public static void debug(String msg) {
        write(DEBUG, null, msg, null);
    }

    public static void debug(String tag, String msg) {
        write(DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Supplier<String> msg) {
        write(DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        write(DEBUG, tag, msg, t);
    }

    // ---------------------------------------------------------------- trace

    public static void trace(String msg) {
        write(TRACE, null, msg, null);
    }

    public static void trace(String tag, String msg) {
        write(TRACE, tag, msg, null);
    }

    public static void trace(String tag, Supplier<String> msg) {
        write(TRACE, tag, msg, null);
    }

    public static void trace(String tag, String msg, Throwable t) {
        write(TRACE, tag, msg, t);
    }

    // ---------------------------------------------------------------- writing

    private static void write(int msgLevel, String tag, Supplier<String> msg, Throwable t) {
        // The supplier is only evaluated when the message is written
        if (isLoggable(msgLevel) && getAppender() != null) {
            write(msgLevel, tag, msg != null ? msg.get() : null, t);
        }
    }

    private static void write(int msgLevel, String tag, String msg, Throwable t) {
        // This path checks level and appender again because the String overloads call it directly.
        Appender a = getAppender();
        if (a == null || !isLoggable(msgLevel)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // SimpleDateFormat keeps mutable state, so the shared formatter is used under its own
        // lock.
        synchronized (DATE_FORMAT) {
            sb.append(DATE_FORMAT.format(new Date()));
        }
        sb.append(" [").append(levelName(msgLevel)).append("] ");
        if (tag != null) {
            sb.append('[').append(tag).append("] ");
        }
        // A line looks like "<timestamp> [INFO] [HttpUtil] text", followed by the throwable and
        // one "\n\tat" line per stack frame; a null message is written as null.
        sb.append(msg);
        if (t != null) {
            sb.append(" - ").append(t.toString());
            for (StackTraceElement e : t.getStackTrace()) {
                sb.append("\n\tat ").append(e);
            }
        }
        a.writeLogMessage(msgLevel, sb.toString());
    }

    private static String levelName(int msgLevel) {
        switch (msgLevel) {
            case ERROR: return "ERROR";
            case INFO: return "INFO";
            case DEBUG: return "DEBUG";
            // Any value other than 0, 1 or 2 is labelled TRACE.
            default: return "TRACE";
        }
    }
}
