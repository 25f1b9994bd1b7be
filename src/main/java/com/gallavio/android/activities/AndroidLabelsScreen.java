package com.gallavio.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.LabelsScreen;

/**
 * The labels of one source and origin (LABELS_SCREEN, "more" of the search suggestions): hosts
 * LabelsFragment, whose arguments are the screen's extras under the fragment's names.
 */
public class AndroidLabelsScreen extends FragmentHostScreen implements LabelsScreen {

    @Override
    protected Fragment createFragment() {
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.putInt("REFRESHABLE_PLUGIN_ID_PARAM", getIntent().getIntExtra(EXTRA_REFRESHABLE_PLUGIN_ID, 0));
        args.putStringArray(LabelsFragment.EXTRA_LABELS_VIEW_ORIGINS, new String[]{getIntent().getStringExtra(EXTRA_ORIGIN)});
        // people (face origin) get the face labels list, with its "disable face recognition" item
        Fragment fragment = Labels.Origin.FACE.toString().equals(getIntent().getStringExtra(EXTRA_ORIGIN))
                ? new FaceLabelsFragment() : new LabelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.LABELS_SCREEN;
    }
}
