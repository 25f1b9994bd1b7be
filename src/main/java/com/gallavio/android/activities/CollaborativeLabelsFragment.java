package com.gallavio.android.activities;

import android.os.Bundle;

import com.gallavio.android.activities.adapter.CollaborativeLabelsRVAdapter;
import com.gallavio.android.activities.adapter.LabelsRVAdapter;
import com.gallavio.client.controller.CollaborativeLabelsViewController;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.Screen;
import com.gallavio.montage.MontagePlayer;

/**
 * The shared (collaborative) albums of the gallery: the labels of origin shared, joined ones
 * included.
 */
public class CollaborativeLabelsFragment extends LabelsFragment {

    private static final int GALLERY_PLUGIN_ID = 2048;

    public static CollaborativeLabelsFragment getNewInstance() {
        Bundle args = new Bundle();
        args.putInt("REFRESHABLE_PLUGIN_ID_PARAM", GALLERY_PLUGIN_ID);
        args.putStringArray(EXTRA_LABELS_VIEW_ORIGINS, new String[]{Labels.Origin.SHARED.toString()});
        args.putBoolean(EXTRA_LABELS_INCLUDE_JOINED_COLLABORATIVE, true);
        CollaborativeLabelsFragment fragment = new CollaborativeLabelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LabelsViewController createLabelsViewController() {
        return CollaborativeLabelsViewController.getNewDefaultInstance(this, (Screen) getContainerUiScreen(),
                "name", true, MontagePlayer.from(this));
    }

    @Override
    protected LabelsRVAdapter createAdapter() {
        return new CollaborativeLabelsRVAdapter((Screen) getContainerUiScreen(), labelsViewController);
    }
}
