package com.gallavio.platform.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * A class to manage timers. Android framework doesn't allow to wakeup
 * a thread while it is sleeping to perform a timed action.
 * When the application is paused, it is not possible to start a timer
 * (it will be set anyway, but it will not work).
 * This class handles this workaround creating an alarm that will trigger
 * the run of the action in background, even when the application
 * is paused (or stopped).
 * The actions to perform are stored in an HashMap and whenever the
 * alarm is triggered (via onReceive), the proper action can be performed.
 */
public class AggressiveTimerHandler extends AndroidTimerHandler {

    /**
     * Action string of every broadcast intent built in setTimer; a receiver must be registered for
     * it so that timerElapsed gets called.
     */
    public final static String ACTION = "com.gallavio.android.TIMER";

    private static final String ACTION_ID = "ACTION_ID";

    public static final int AUTO_SYNC_PENDING_INTENT_ID = 0;

    public static final int DISPLAY_MANAGER_PENDING_INTENT_ID = 1;

    private HashMap<Integer, Runnable> intentActionMap = new HashMap<Integer, Runnable>();
    private HashMap<Runnable, PendingIntent> actionPendingIntentMap = new HashMap<Runnable, PendingIntent>();

    /**
     * Next request code and ACTION_ID; it starts at 1000 so alarm ids never collide with the fixed
     * pending intent ids 0 and 1 above.
     */
    private int id = 1000;

    private static AggressiveTimerHandler instance = null;

    private AggressiveTimerHandler() {
    }

    public synchronized static AggressiveTimerHandler getInstance() {
        if (instance == null) {
            instance = new AggressiveTimerHandler();
        }
        return instance;
    }

    /**
     * Sets an alarm that runs the action once at the given time
     * @param time the wall clock time at which the action runs
     * @param action the action to execute
     */
    public synchronized void setTimer(long time, Runnable action) {
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(ACTION);
        intent.putExtra(ACTION_ID, id);
        // Each call uses a fresh request code, so every alarm gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT never overwrites an earlier timer.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        intentActionMap.put(id, action);
        // We need to store also the PendingIntent, in case we want to delete it
        actionPendingIntentMap.put(action, pendingIntent);

        // RTC_WAKEUP takes wall clock milliseconds and wakes the device; the alarm fires once.
        mgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

        // Incremented only after the maps are filled, so the id stored in the intent matches the
        // map key.
        id++;
    }

    /**
     * Cancels a timer
     * @param action the action to which the timer was assigned
     */
    public synchronized void cancelTimer(Runnable action) {

        PendingIntent pendingIntent = actionPendingIntentMap.get(action);
        if (pendingIntent != null) {
            // Cancel the alarm bound to this pending intent
            AlarmManager service = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            service.cancel(pendingIntent);

            actionPendingIntentMap.remove(action);
        }

        // Runs even when no PendingIntent was found, so a stale id entry for the action is still
        // dropped.
        cleanAction(action);
    }

    /**
     * Removes all the timers set.
     */
    public void reset() {
        intentActionMap.clear();
        actionPendingIntentMap.clear();
    }

    /**
     * Removes only the first id mapped to this exact instance (identity, not equals). The break is
     * required, because removing during the keySet iteration and then continuing would throw
     * ConcurrentModificationException.
     */
    private void cleanAction(Runnable action) {
        for (int key : intentActionMap.keySet()) {
            Runnable target = intentActionMap.get(key);
            if (target == action) {
                intentActionMap.remove(key);
                break;
            }
        }
    }

    /**
     * Called when a timer event is received. This finds the
     * corresponding action and runs it in a new thread.
     * @param intent
     */
    public synchronized void timerElapsed(Intent intent) {

        // -1 marks a broadcast without ACTION_ID; ids handed out start at 1000, so it never
        // clashes.
        int actionId = intent.getIntExtra(ACTION_ID, -1);
        if (actionId != -1) {
            Runnable action = intentActionMap.get(actionId);
            if (action != null) {
                // Entries are removed before the run, so each alarm runs its action at most once.
                cleanAction(action);
                actionPendingIntentMap.remove(action);

                // The action runs on a new thread so the receiver's onReceive returns quickly.
                new Thread(action).start();
            }
        }
    }
}
