package com.gallavio.android.activities;

import android.app.Activity;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.monitor.Monitor;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.ScreenController;
import com.gallavio.client.ui.Screen;
import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.util.Log;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app screens: an activity that is a client Screen. It keeps the display manager's
 * stacks of living and visible screens up to date and forwards the lifecycle to the screen
 * controller that the subclass sets in screenController (onResume runs on a separate thread when the
 * controller asks for it).
 */
public abstract class ScreenBasicFragmentActivity extends BasicFragmentActivity implements Screen {

    private static final String TAG_LOG = ScreenBasicFragmentActivity.class.getSimpleName();

    /**
     * The controller of this screen, if the subclass has one that follows the screen lifecycle.
     */
    protected ScreenController screenController;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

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
