/*
 * Keeps one battery watcher for the whole application. Two system broadcasts feed two
 * BehaviorSubjects, one for the low-battery status and one for the battery saver, which callers
 * read directly or subscribe to. The constructor registers both receivers and seeds the status
 * from the sticky battery intent. The subjects then replay the latest value to each new
 * subscriber.
 */
package com.gallavio.client.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.gallavio.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Follows the battery of the device: its level (LOW when at or below 15% and not charging) and
 * the system battery saver.
 */
public class BatteryLevelController {

    private static final String TAG_LOG = "BatteryLevelController";

    /** At or below this percentage the battery is low, unless it is charging. */
    private static final int LOW_BATTERY_PERCENTAGE = 15;

    public enum BatteryStatus {
        OK,
        LOW
    }

    public enum BatterySaverStatus {
        ON,
        OFF
    }

    private static BatteryLevelController instance;

    private final Context context;
    /**
     * It starts at OK, so without any battery intent the status stays OK.
     */
    private final BehaviorSubject<BatteryStatus> batteryStatus = BehaviorSubject.createDefault(BatteryStatus.OK);
    private final BehaviorSubject<BatterySaverStatus> batterySaverStatus;

    /** One controller for the application, listening to battery changes from its first use. */
    public static synchronized BatteryLevelController from(Context context) {
        if (instance == null) {
            // Only the application context is kept by the singleton.
            instance = new BatteryLevelController(context.getApplicationContext());
        }
        return instance;
    }

    private BatteryLevelController(Context context) {
        this.context = context;
        // Registering for the sticky ACTION_BATTERY_CHANGED returns the last broadcast at once,
        // which sets the status before any subscriber reads it.
        Intent sticky = context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(intent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
        batterySaverStatus = BehaviorSubject.createDefault(getBatterySaverStatus());
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                batterySaverStatus.onNext(getBatterySaverStatus());
            }
        }, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }

    private void update(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        BatteryStatus status = BatteryStatus.OK;
        // The level is turned into a percentage of scale with integer division. Any plugged
        // source, or a missing level or scale, keeps the status OK. Example: level 31 of scale 200
        // gives 3100/200 = 15, which is LOW when unplugged.
        if (level >= 0 && scale > 0 && plugged == 0 && level * 100 / scale <= LOW_BATTERY_PERCENTAGE) {
            status = BatteryStatus.LOW;
        }
        // Only a change is logged and emitted, so repeated broadcasts at the same level stay
        // silent.
        if (status != batteryStatus.getValue()) {
            Log.info(TAG_LOG, "Battery status is now " + status);
            batteryStatus.onNext(status);
        }
    }

    public BatteryStatus getLastBatteryStatus() {
        return batteryStatus.getValue();
    }

    /** Emits the current status and every change. */
    public Observable<BatteryStatus> getBatteryStatusObserver() {
        return batteryStatus.distinctUntilChanged();
    }

    /** Emits the current battery saver status and every change. */
    public Observable<BatterySaverStatus> getBatterySaverStatusObserver() {
        return batterySaverStatus.distinctUntilChanged();
    }

    public BatterySaverStatus getBatterySaverStatus() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode() ? BatterySaverStatus.ON : BatterySaverStatus.OFF;
    }
}
