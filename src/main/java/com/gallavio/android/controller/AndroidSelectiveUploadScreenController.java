/*
 * Android side of the selective upload screen: showing the widget hands FragmentHelper a fixed
 * fragment id, this controller as the FragmentGenerator and the screen as the host activity. As
 * generator, this controller supplies the source plugin's selective upload widget as the fragment
 * and the plugin's tag as the fragment tag.
 */
package com.gallavio.android.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gallavio.android.activities.FragmentGenerator;
import com.gallavio.android.activities.FragmentHelper;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SelectiveUploadScreenController;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.SelectiveUploadScreen;
import com.gallavio.client.ui.Widget;

/**
 * This class is responsible for the user interaction with the Android selective
 * upload screen.
 *
 */
public class AndroidSelectiveUploadScreenController extends SelectiveUploadScreenController implements FragmentGenerator{
    private static final String TAG_LOG = "AndroidSelectiveUploadScreenController";
    /**
     * The only id this generator recognises; any other id yields a null fragment and a null tag.
     */
    private static final int SELECTIVE_UPLOAD_FRAGMENT_ID = 1000;

    public AndroidSelectiveUploadScreenController(SelectiveUploadScreen screen, Controller controller, SourcePlugin plugin, PendingUploadRepository uploadRepository) {
        super(screen, controller, plugin, uploadRepository);
    }

    @Override
    protected Widget showWidgetPlatform() {
        // The screen must be a FragmentActivity and the shown object must implement Widget, or the
        // casts throw ClassCastException.
        return (Widget) FragmentHelper.showFragment(SELECTIVE_UPLOAD_FRAGMENT_ID, this, (FragmentActivity) screen);
    }

    @Override
    public Fragment createFragment(int id) {
        Fragment fragment = null;
        switch (id) {
            case SELECTIVE_UPLOAD_FRAGMENT_ID:
                // The plugin's widget is cast to Fragment, so the plugin must return a Fragment
                // subclass.
                fragment = (Fragment) getSourcePlugin().createSourceSelectiveUploadWidget();
                break;
        }
        return fragment;
    }

    @Override
    public String getFragmentTag(int id) {
        String tag = null;
        switch (id) {
            case SELECTIVE_UPLOAD_FRAGMENT_ID:
                RefreshablePlugin sourcePlugin = getSourcePlugin();
                // A missing source plugin gives a null tag instead of an exception.
                if (sourcePlugin != null) {
                    tag = sourcePlugin.getTag();
                }
                break;
        }
        return tag;
    }
}
