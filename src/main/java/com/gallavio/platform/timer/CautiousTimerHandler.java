/*
 * Runs one-shot timed actions on an Android Handler, the variant AndroidTimerHandler.getInstance
 * returns when wake locks are off. setTimer turns a wall-clock time into the uptime base that
 * Handler.postAtTime expects, and cancelTimer and reset remove posted actions.
 */
package com.gallavio.platform.timer;

import android.os.Handler;
import android.os.SystemClock;

import com.gallavio.util.Log;

public class CautiousTimerHandler extends AndroidTimerHandler {

    private static final String TAG_LOG = "CautiousTimerHandler";

    private Handler handler;

    private static CautiousTimerHandler instance = null;

    private CautiousTimerHandler() {
        // The no-argument Handler binds to the calling thread's Looper, so the first getInstance
        // call must come from a thread that has one, and actions run there.
        this.handler = new Handler();
        Log.trace(TAG_LOG, "Created handler");
    }

    public synchronized static CautiousTimerHandler getInstance() {
        if (instance == null) {
            instance = new CautiousTimerHandler();
        }
        return instance;
    }


    @Override
    public synchronized void setTimer(long time, Runnable action) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "setTimer @" + time + " for " + action);
        }
        // Example: a time 5000 ms ahead of now with uptime 100000 posts at 105000; uptime pauses
        // in deep sleep, delaying the action.
        long uptimeTime = time - System.currentTimeMillis() + SystemClock.uptimeMillis();
        handler.postAtTime(action, uptimeTime);
    }

    @Override
    public synchronized void cancelTimer(Runnable action) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "cancelTimer for " + action);
        }
        handler.removeCallbacks(action);
    }

    @Override
    public void reset() {
        Log.trace(TAG_LOG, "reset");
        // A null token removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
