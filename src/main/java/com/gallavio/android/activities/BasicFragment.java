package com.gallavio.android.activities;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.monitor.Monitor;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Widget;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app fragments (tabs and panes of the screens). As a Widget it is resumed, paused and
 * destroyed by its container; it gives access to the hosting activity and to the global display
 * manager and localization.
 */
public abstract class BasicFragment extends Fragment implements Widget {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Holds the subscriptions the fragment makes while shown (in onStart/onResume and later);
     * they are disposed when the fragment stops.
     */
    protected CompositeDisposable cd() {
        return compositeDisposable;
    }

    @Override
    public void onStop() {
        compositeDisposable.clear();
        super.onStop();
    }

    /**
     * The hosting activity, or null while the fragment is not attached.
     */
    public AppCompatActivity getContainerActivity() {
        Activity activity = getActivity();
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    @Override
    public Object getContainerUiScreen() {
        return getActivity();
    }

    protected DisplayManager getDisplayManager() {
        return Controller.getInstance().getDisplayManager();
    }

    protected Localization getLocalization() {
        return Controller.getInstance().getLocalization();
    }

    protected Monitor getMonitor() {
        return Analytics.monitor;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }
}
