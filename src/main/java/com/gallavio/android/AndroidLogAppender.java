/*
 * Maps the app's log levels onto android.util.Log calls, writing every message under the tag given
 * to the constructor.
 */
package com.gallavio.android;

import com.gallavio.util.Appender;
import com.gallavio.util.Log;
import com.gallavio.util.LogContent;

/**
 * Writes the log messages to logcat under one tag, at the matching logcat priority. It keeps no
 * log content.
 */
public class AndroidLogAppender implements Appender {

    private final String tag;

    public AndroidLogAppender(String tag) {
        this.tag = tag;
    }

    @Override
    public void writeLogMessage(int level, String message) {
        switch (level) {
            case Log.ERROR:
                android.util.Log.e(tag, message);
                break;
            case Log.INFO:
                android.util.Log.i(tag, message);
                break;
            case Log.DEBUG:
                android.util.Log.d(tag, message);
                break;
            // Any other level, including values this switch does not list, is written at verbose
            // priority.
            default:
                android.util.Log.v(tag, message);
                break;
        }
    }

    @Override
    public LogContent getLogContent() {
        // Null, since messages go only to logcat.
        return null;
    }
}
