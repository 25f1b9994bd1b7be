/*
 * Catches exceptions that no thread handles, by replacing the process-wide default handler and
 * keeping the previous one. On a crash it logs the thread, the exception and the Java and native
 * heap figures. If a Configuration was supplied through setConfiguration, it saves a dated stack
 * trace as the last crash report. It then hands the exception to the previous handler.
 * setConfiguration must run before a crash for the report to be saved.
 */
package com.gallavio.android;

import android.os.Debug;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class AppDefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG_LOG = "AppDefaultUncaughtExceptionHandler";

    private Thread.UncaughtExceptionHandler oldHandler;
    private Configuration configuration;

    public AppDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler oldHandler) {
        this.oldHandler = oldHandler;
    }

    public static AppDefaultUncaughtExceptionHandler installHandler() {
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installing twice returns the existing instance instead of wrapping it again, so the
        // handler never delegates to itself.
        if (!(oldHandler instanceof AppDefaultUncaughtExceptionHandler)) {
            AppDefaultUncaughtExceptionHandler newHandler = new AppDefaultUncaughtExceptionHandler(oldHandler);
            Thread.setDefaultUncaughtExceptionHandler(newHandler);
            return newHandler;
        }
        return (AppDefaultUncaughtExceptionHandler)oldHandler;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.error(TAG_LOG, () -> "Caught unhandled exception in thread " + thread, ex);
            Log.error(TAG_LOG, () -> "****** MEMORY INFO ******");
            Log.error(TAG_LOG, () -> "Heap max memory:" + Runtime.getRuntime().maxMemory());
            Log.error(TAG_LOG, () -> "Heap total memory:" + Runtime.getRuntime().totalMemory());
            Log.error(TAG_LOG, () -> "Heap free memory:" + Runtime.getRuntime().freeMemory());

            Log.error(TAG_LOG, () -> "Native heap size:" + Debug.getNativeHeapSize());
            Log.error(TAG_LOG, () -> "Native heap allocated size:" + Debug.getNativeHeapAllocatedSize());
            Log.error(TAG_LOG, () -> "Native heap free size:" + Debug.getNativeHeapFreeSize());
            try {
                StringWriter sw = new StringWriter();
                // The report holds a local date line followed by the full stack trace.
                sw.append("local date: ").append(new Date().toString()).append("\n");
                ex.printStackTrace(new PrintWriter(sw));
                if (configuration != null) {
                    configuration.setLastCrashReport(sw.toString());
                    configuration.save();
                }
            } catch (Throwable th) {
                // ignore
            }
            // The inner catch means a failure while building or saving the report still lets the
            // previous handler run.
            oldHandler.uncaughtException(thread, ex);
        } catch (Throwable th) {
            // ignore
        }
    }
}
