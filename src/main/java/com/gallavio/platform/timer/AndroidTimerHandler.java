package com.gallavio.platform.timer;

import android.content.Context;

import com.gallavio.platform.TimerHandler;
import com.gallavio.util.Log;

/**
 * Utility class to handle timers.
 *
 * In Android it's possible to start a timer running in background by means
 * of RTC_WAKEUP. When it fires, it invokes a broadcast that must be received
 * by a class extending BroadcastReceiver to run an action and start a new timer.
 */
public abstract class AndroidTimerHandler implements TimerHandler {
    
    private static final String TAG_LOG = "AndroidTimerHandler";

    protected Context context;

    private static Boolean useWakeLock;

    /**
     * Returns null until initialize has chosen an implementation; the flag picks the
     * AlarmManager-based handler (true) or the Handler-based one (false).
     */
    public synchronized static AndroidTimerHandler getInstance() {
        if (useWakeLock == null) {
            Log.error(TAG_LOG, "Fatal error: uninitialized TimerHandler");
            return null;
        } else if (useWakeLock) {
            return AggressiveTimerHandler.getInstance();
        } else {
            return CautiousTimerHandler.getInstance();
        }
    }

    /**
     * Must run before any getInstance call, and the flag must be set before the lookup, or
     * getInstance returns null and setContext throws NullPointerException.
     */
    public static void initialize(Context context, boolean useWL) {
        useWakeLock = useWL;
        AndroidTimerHandler instance = getInstance();
        instance.setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
