package com.gallavio.platform.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavio.util.Log;

/**
 * Receives the alarm set by the timer, and calls the corresponding
 * timer event so that the correct actions can be performed.
 */
public class TimerReceiver extends BroadcastReceiver {

    private static final String TAG = "TimerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG, "Intent Received - Run corresponding action");
        }
        // Always sends to the aggressive handler, even if initialize picked the cautious one.
        AggressiveTimerHandler.getInstance().timerElapsed(intent);
    }
}
