package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.monitor.Monitor;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.ScreenController;
import com.gallavio.client.ui.RunnableOnActivityResult;
import com.gallavio.client.ui.Screen;
import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.util.Log;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app screens: an activity that is a client Screen. It keeps the display manager's
 * stacks of living and visible screens up to date and forwards the lifecycle to the screen
 * controller that the subclass sets in screenController (onResume runs on a separate thread when the
 * controller asks for it). An action waiting on a screen opened for result runs when that screen
 * returns RESULT_OK.
 */
public abstract class ScreenBasicFragmentActivity extends BasicFragmentActivity implements Screen,
        RunnableOnActivityResult {

    private static final String TAG_LOG = ScreenBasicFragmentActivity.class.getSimpleName();

    /**
     * The controller of this screen, if the subclass has one that follows the screen lifecycle.
     */
    protected ScreenController screenController;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The actions waiting on a screen opened for result, by request code.
     */
    private final SparseArray<Runnable> runnablesForResult = new SparseArray<>();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidDisplayManager displayManager = getAndroidDisplayManager();
        if (displayManager != null) {
            displayManager.addActivityOnStack(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidDisplayManager displayManager = getAndroidDisplayManager();
        if (displayManager != null) {
            displayManager.addVisibleActivityOnStack(this);
        }
        final ScreenController sc = screenController;
        if (sc != null) {
            if (sc.runOnSeparateThread()) {
                new Thread(() -> sc.onResume(ScreenBasicFragmentActivity.this)).start();
            } else {
                sc.onResume(this);
            }
        }
        reportSessionToMonitor(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidDisplayManager displayManager = getAndroidDisplayManager();
        if (displayManager != null) {
            displayManager.removeVisibleActivityFromStack(this);
        }
        if (screenController != null) {
            screenController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidDisplayManager displayManager = getAndroidDisplayManager();
        if (displayManager != null) {
            displayManager.removeActivityFromStack(this);
        }
        if (screenController != null) {
            screenController.onDestroy();
        }
        compositeDisposable.clear();
    }

    @Override
    public void setRunnableForResult(Runnable runnable, int requestCode) {
        runnablesForResult.put(requestCode, runnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Runnable runnable = runnablesForResult.get(requestCode);
        if (runnable != null) {
            runnablesForResult.remove(requestCode);
            if (resultCode == RESULT_OK) {
                runnable.run();
            }
        }
    }

    /**
     * Holds the subscriptions the screen makes; they are disposed when the screen is destroyed.
     */
    protected CompositeDisposable cd() {
        return compositeDisposable;
    }

    protected Monitor getMonitor() {
        return Analytics.monitor;
    }

    /**
     * The activity showing this screen: the screen itself.
     */
    @Override
    public Activity getUiScreen() {
        return this;
    }

    /**
     * Reports the session of this screen to the analytics monitor; screens that report one
     * override it.
     */
    protected void reportSessionToMonitor(Activity activity) {
    }

    private AndroidDisplayManager getAndroidDisplayManager() {
        try {
            return AppInitializer.i(this).getDisplayManager();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot get the display manager", e);
            return null;
        }
    }
}
