/*
 * Fragment that hosts a single contacts settings view and keeps it current. The settings view is
 * created once on demand and survives view recreation, so onCreateView detaches it from any old
 * parent before adding it to the new frame. While resumed, the fragment listens on the bus for
 * configuration changes and reloads the settings on the UI thread each time one arrives, as it
 * also does on every resume.
 */
package com.gallavio.android.source.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.BasicFragment;
import com.gallavio.android.activities.settings.AndroidSourceSettingsView;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

/**
 * A contact view
 * This fragment shows the settings of the contacts source
 */
public class ContactView extends BasicFragment implements BusMessageHandler {

    /**
     * Created by getSourceSettingsView on first use and reused for the fragment's whole life.
     */
    protected AndroidSourceSettingsView sourceSettingsView;


    public ContactView() {
        setHasOptionsMenu(true);
    }

    /**
     * Lazily creates the source settings view
     */
    public AndroidSourceSettingsView getSourceSettingsView() {
        if (sourceSettingsView == null) {
            sourceSettingsView = new ContactSourceSettingsViewAlternate(getActivity());
            sourceSettingsView.setAutoSave(true);
        }
        return sourceSettingsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with removal in onPause, so configuration messages are
        // handled only while the fragment is resumed.
        Bus.getInstance().registerMessageHandler(Configuration.ConfigurationChangeMessage.class, this);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSourceSettingsView().loadSettings(
                        AppInitializer.i(getActivity()).getConfiguration(), true);
            }
        });
    }

    @Override
    public void onPause() {
        Bus.getInstance().unregisterMessageHandler(Configuration.ConfigurationChangeMessage.class, this);
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sourceSettingsView = getSourceSettingsView();
    }

    @Override
    public void onDestroy() { // not onDestroyView();
        super.onDestroy();
        sourceSettingsView.onDestroyView();
    }

    @Override
    public void receiveMessage(BusMessage message) {

        // getActivity is checked because a message can arrive while the fragment has no activity;
        // without the check the runOnUiThread call would throw.
        if (message instanceof Configuration.ConfigurationChangeMessage
                && getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSourceSettingsView().loadSettings(
                            AppInitializer.i(getActivity()).getConfiguration(), true);
                }
            });

        }
    }

    /**
     * Run the given runnable on the Ui Thread
     */
    public void runOnUIThread(final  Runnable r) {
        // The runnable is dropped when there is no container activity.
        if (getContainerActivity() != null) {
            getContainerActivity().runOnUiThread(r);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.frapimsource, container, false);
        AndroidSourceSettingsView settingsView = getSourceSettingsView();
        // A view can have only one parent, so the reused settings view is removed from the frame
        // it was in before being added here.
        if (settingsView.getParent() instanceof ViewGroup) {
            ((ViewGroup) settingsView.getParent()).removeView(settingsView);
        }
        view.addView(settingsView);
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The cast menu entry is removed for this screen whenever it is present.
        if (menu.findItem(R.id.media_route_menu_item_chromecast) != null) {
            menu.removeItem(R.id.media_route_menu_item_chromecast);
        }
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

}
